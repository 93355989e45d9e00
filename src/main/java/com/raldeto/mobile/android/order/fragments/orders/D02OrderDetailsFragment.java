/*
 * Shows the details of one order and lets the user refresh, cancel or copy it. onCreateView binds
 * the views once, and onResume takes the Order from the fragment intent or asks for it by number
 * over the event bus. A successful fetch of a shipped order first requests tracking; the success
 * and failure handlers for tracking and fetch then call renderOrder, which sets the toolbar and
 * fills every view. The toolbar handler reads the same currentOrder and fragmentFrom that setMenu
 * used, so both must agree on which status and origin mean cancel and which mean copy.
 */
package com.raldeto.mobile.android.order.fragments.orders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.OrderFetchRequestEvent;
import com.raldeto.mobile.android.order.events.OrderFetchRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderFetchRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.OrderTrackingFailedEvent;
import com.raldeto.mobile.android.order.events.OrderTrackingRequestEvent;
import com.raldeto.mobile.android.order.events.OrderTrackingSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.cart.B02ShippingPaymentFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.fragments.order_history.M01OrderHistoryFragment;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.managers.StoreLocationManager;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.order.Donation;
import com.raldeto.mobile.android.order.models.order.FreeItem;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Order.OrderStatus;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.order.models.quote.LineItem;
import com.raldeto.mobile.android.order.models.quote.Promotion;
import com.raldeto.mobile.android.order.models.tracking.ExpressInfo;
import com.raldeto.mobile.android.order.models.tracking.OrderTracking;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.mobile.android.util.DateUtils;
import com.tl.uic.Tealeaf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The fields below are the views bound in onCreateView and the order state shared by rendering,
 * the toolbar handler and the event handlers.
 */
public class D02OrderDetailsFragment extends HlAbstractProtectedFragment {

	public static final String TAG = D02OrderDetailsFragment.class.getName();
	/**
	 * Intent key read in onResume only when the intent carries no Order under "ORDER"; its value
	 * is posted in an OrderFetchRequestEvent.
	 */
	public static final String ORDER_NUMBER = "ORDER_NUMBER";
	/**
	 * Holds the class name of the screen that opened this one. setMenu and onClickToolBarButton
	 * compare it with B02ShippingPaymentFragment and M01OrderHistoryFragment to choose between
	 * cancel and copy, and it is also passed on to the tracking screen.
	 */
	public static final String FROM_FRAGMENT = "FROM_FRAGMENT";
	/**
	 * Compared with the error code of a failed cancel; a match shows a dedicated dialog that
	 * navigates back instead of the generic error display.
	 */
	public static final String ERROR_ORDER_STATUS_APPROVED = "111555";
	TextView headerText;
	LinearLayout trackShipLayout;
	LinearLayout b01CartListView;
	TextView numberValue;
	TextView dateValue;
	TextView orderMonthValue;
	TextView nameValue;
	TextView addressValue;
	TextView addressStreet;
	TextView shippingInfo;
	TextView shippingExtraInfo;
	TextView donationValue;
	TextView donationOnBehalfValue;
	TextView totalValue;
	TextView totalVolume;
	LinearLayout volumeContainer;
	LinearLayout orderDetailsAbove;
	LinearLayout donationLayout;
	LinearLayout donationOnBehalfLayout;
	String fragmentFrom;
	CatalogManager catalogManager;
	/**
	 * Reused buffer for the rendered line items; it is cleared before each refill so repeated
	 * renders do not duplicate rows.
	 */
	List<LineItem> lineItems = new ArrayList<LineItem>();
	/**
	 * Null until onResume reads it from the intent or a fetch succeeds; read by renderOrder,
	 * setMenu, the toolbar handler and copyOrder.
	 */
	Order currentOrder;
	OrderManager  orderManager;
	/**
	 * Set only by the tracking success event; while null, a shipped order shows no tracking link.
	 */
	OrderTracking orderTracking;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The base class may hand back a view it already holds; only when it returns null is the
		// layout inflated and the view fields bound, so on reuse the fields keep their first
		// references.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		orderManager = getApplicationContext().getOrderManager();
		catalogManager=getApplicationContext().getCatalogManager();
		
		if(view == null){
			// The layout's cart list container, which renderProducts empties and refills.
			view = inflater.inflate(R.layout.d02_order_details, container, false);
			headerText= (TextView) view.findViewById(R.id.headerText);
			trackShipLayout = (LinearLayout)view.findViewById(R.id.trackShipLayout);
			b01CartListView = (LinearLayout)view.findViewById(R.id.b04CartListView);
			numberValue = (TextView) view.findViewById(R.id.number_value);
			dateValue = (TextView) view.findViewById(R.id.date_value);
			orderMonthValue = (TextView) view.findViewById(R.id.order_month_value);
			nameValue = (TextView) view.findViewById(R.id.name_value);
			addressValue = (TextView) view.findViewById(R.id.address_value);
			addressStreet = (TextView) view.findViewById(R.id.address_value_street_cp);
			shippingInfo = (TextView) view.findViewById(R.id.shippingInfo);
			shippingExtraInfo = (TextView) view.findViewById(R.id.shippingExtraInfo);
			donationValue = (TextView) view.findViewById(R.id.donation_value);
			donationOnBehalfValue = (TextView) view.findViewById(R.id.donation_on_behalf_value);
			totalValue = (TextView) view.findViewById(R.id.total_value);
			totalVolume = (TextView) view.findViewById(R.id.total_volume);
			volumeContainer = (LinearLayout) view.findViewById(R.id.volumeContainer);
			orderDetailsAbove = (LinearLayout) view.findViewById(R.id.order_details_above);
			donationLayout = (LinearLayout) view.findViewById(R.id.donation_layout);
			donationOnBehalfLayout = (LinearLayout) view.findViewById(R.id.donation_on_behalf_layout);
			
			
		}else if(view.getParent()!= null){
			((ViewGroup) view.getParent()).removeView(view);
		}
		
		return view;
	}
	
	@SuppressWarnings("deprecation")
	public void renderOrder() {
		setMenu();
		
		OrderStatus status = OrderStatus.PENDING;
		String statusStr = null;
		
		// A null order, a null status or a status string with no matching constant all throw here,
		// and the order is then treated as PENDING.
		try{
			status = OrderStatus.valueOf(currentOrder.getStatus().toUpperCase());
		}catch(Exception e){
			status = OrderStatus.PENDING;
		}		
		
		// FAILED also hides the tracking row; OPEN and COMPLETED use the same text but differ in
		// header colour.
		switch(status){
		case FAILED:
			statusStr = getString(R.string.D01_Failed);
			headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_red_header));
			trackShipLayout.setVisibility(View.GONE);
			break;
		case PENDING:
		case UNKNOWN:
			statusStr = getString(R.string.D01_Pending);
			headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_orange_header));
			break;
		case OPEN:
			statusStr = getString(R.string.D01_Completed);
			headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_yellow_header));
			break;
		case COMPLETED:
			statusStr = getString(R.string.D01_Completed);
			headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_green_header));
			break;
		}		
		
		
		if(currentOrder != null){
			// A display string from the server replaces the locally chosen status text.
			if(currentOrder.getStatusForDisplay()!=null){
				statusStr = currentOrder.getStatusForDisplay();
			}
			headerText.setText(statusStr);
			numberValue.setText( currentOrder.getOrderNumber());
			// The created date is preferred, and the last-updated date is used only when it is
			// null.
			String createdOrUpdatedDate=null;
			if(currentOrder.getCreatedDate()!=null){
				createdOrUpdatedDate=currentOrder.getCreatedDate();
			}else{
				createdOrUpdatedDate=currentOrder.getLastUpdatedDate();
			}
			if(createdOrUpdatedDate!=null){
				Date dd=DateUtils.parseISODate(createdOrUpdatedDate);
				// 8*3600*1000 ms is eight hours, added before formatting, so a parsed time of
				// 20:00 is shown as the next day.
				dd=new Date(dd.getTime()+8*3600*1000);
				String converteDate =DateUtils.formatShortDate(dd,getString(R.string.short_date_format));

				dateValue.setText(converteDate);
			}
			// The month string is tried with two patterns in turn and always written in
			// order_date_info_format; if both fail, "-" is shown.
			if(currentOrder.getOrderMonth()!=null){
				SimpleDateFormat simpleDate= new SimpleDateFormat(getString(R.string.order_date_format));
				SimpleDateFormat simpleDateO= new SimpleDateFormat(getString(R.string.order_date_info_format));
				try{
					Date d=simpleDate.parse(currentOrder.getOrderMonth());
					orderMonthValue.setText(simpleDateO.format(d));
				}catch(ParseException ex){
					
					// try the alternate date format
					simpleDate= new SimpleDateFormat(getString(R.string.order_date_format2));
					try{
						Date d=simpleDate.parse(currentOrder.getOrderMonth());
						orderMonthValue.setText(simpleDateO.format(d));
					}catch(ParseException e){
						orderMonthValue.setText("-");
						e.printStackTrace();
					}					
				}
			}
			if(currentOrder.getShipping()!=null){
				// shipName joins state, county and city with no separators; shipAddress is line1
				// followed by ", " and the postal code, e.g. "Main St" and "X1" give "Main St,
				// X1".
				StringBuffer shipName=new StringBuffer();
				StringBuffer shipAddress=new StringBuffer();
				if(currentOrder.getShipping().getAddress()!=null){
					
					// A null recipient blanks the name rather than leaving earlier text.
					if(currentOrder.getShipping().getRecipient()!=null){
						nameValue.setText(currentOrder.getShipping().getRecipient());
                    }
                    else {
                        nameValue.setText("");
                    }
					
					if(currentOrder.getShipping().getAddress().getState()!=null){
						shipName.append(currentOrder.getShipping().getAddress().getState());
					}
					if(currentOrder.getShipping().getAddress().getCounty()!=null){
						shipName.append(currentOrder.getShipping().getAddress().getCounty());
					}
					if(currentOrder.getShipping().getAddress().getCity()!=null){
						shipName.append(currentOrder.getShipping().getAddress().getCity());
					}
					if(currentOrder.getShipping().getAddress().getLine1()!=null){
						shipAddress.append(currentOrder.getShipping().getAddress().getLine1());
					}
                    if(currentOrder.getShipping().getAddress().getPostalCode() != null) {
                        shipAddress.append(", ");
                        shipAddress.append(currentOrder.getShipping().getAddress().getPostalCode());
                    }
			
					// An empty part hides its view; nothing in this method makes it visible again
					// on a later render.
					if(shipName.length()>0){
						addressValue.setText(shipName.toString());			
					}else
						addressValue.setVisibility(View.GONE);
					if(shipAddress.length()>0){
						addressStreet.setText(shipAddress.toString());
					}else
						addressStreet.setVisibility(View.GONE);
				}
				
				// delivery type
				if(status != OrderStatus.FAILED) setShippingInfo();
			}

			//get total cost - quote 
			if(currentOrder.getQuote()!=null){

				//No line Items
				 if((currentOrder.getQuote().getLineItems()==null||(currentOrder.getQuote().getLineItems()!=null && currentOrder.getQuote().getLineItems().size()==0))){
	                // With no line items, the address and shipping views are hidden even if they
	                // were just filled above.
	                addressValue.setVisibility(View.GONE);
	                shippingInfo.setVisibility(View.GONE);
	                addressStreet.setVisibility(View.GONE);
	                shippingExtraInfo.setVisibility(View.GONE);
	            }
				
				
				// donations
	            if(currentOrder.getDonations() != null) {
	                // Types are matched case-insensitively: the two on-behalf types fill one row
	                // and the two self types the other, and other types are ignored. A later
	                // donation of the same kind overwrites an earlier one. An exception, such as
	                // from a null type, is logged and the remaining donations are still shown.
	                // Amounts print as the currency string plus two decimals, e.g. 12.5 becomes
	                // "12.50" after the prefix.
	                for(Donation donation : currentOrder.getDonations()) {
	                    try {
	                        if(donation.getType().toUpperCase().equals("ONBEHALF") || donation.getType().toUpperCase().equals("HFF_ON_BEHALF")) {
	                            donationOnBehalfLayout.setVisibility(View.VISIBLE);
	                            donationOnBehalfValue.setText(String.format("%s%.2f", getString(R.string.GBL_Currency), donation.getAmount()));
	                        } else if(donation.getType().toUpperCase().equals("SELF") || donation.getType().toUpperCase().equals("HFF")) {
	                            donationLayout.setVisibility(View.VISIBLE);
	                            donationValue.setText(String.format("%s%.2f", getString(R.string.GBL_Currency), donation.getAmount()));
	                        }
	                    } catch (Exception e) {
	                        Log.e(TAG, "Error setting donation");
	                    }
	                }
	            }
				
	            //total volume, hidden for customers
	            if(getNavigationActivity().getLoggedUser().isCustomer()){
	            	// Customers do not see the volume row; other users see the quote's volume
	            	// points with two decimals.
	            	volumeContainer.setVisibility(View.GONE);
	            }else
	            	totalVolume.setText(String.format("%.2f", currentOrder.getQuote().getVolumePoints()));
	           
	            //render the line items
	            if(currentOrder.getQuote().getLineItems()!=null){
	            	// Clear first so the buffer holds only this render's items.
	            	lineItems.clear();
	                lineItems.addAll(currentOrder.getQuote().getLineItems());
	                renderProducts(b01CartListView,lineItems, LayoutInflater.from(getActivity()));
	            }

				// The displayed total is the quote's amount due.
				totalValue.setText(String.format("%s%.2f", getString(R.string.GBL_Currency), currentOrder.getQuote().getAmountDue()));

			}
		}
		// Pairs with hideContentView in onResume; the content stays hidden until a render
		// completes.
		showContentView();
	
	}
	
	
	 /**
	  * Runs only for orders that have shipping and are not FAILED. It compares the delivery type
	  * case-insensitively with each Shipping.DeliveryType name and fills the shipping text, extra
	  * info and tracking link.
	  */
	 private void setShippingInfo() {
		 // With no delivery type, the tracking row is hidden and the shipping text is blanked.
		 if (TextUtils.isEmpty(currentOrder.getShipping().getDeliveryType())) {
			 //hides order tracking if delivery type is not available
			 trackShipLayout.setVisibility(View.GONE);
			 shippingInfo.setText("");
		 } else if (Shipping.DeliveryType.PICKUPFROMCOURIER.toString().equalsIgnoreCase(currentOrder.getShipping()
				 .getDeliveryType())) {
			 shippingInfo.setText(getActivity().getString(R.string.B05_PickupFromStore));
			 // Courier pickup: the store is looked up by warehouse code, and the detail is its
			 // information, a newline, then its phone. If the information is null, only the phone
			 // is shown; if no store is found, the detail is empty.
			 StoreLocationManager storeLocationManager = getApplicationContext().getStoreLocationManager();
			 
			 StoreLocation storeLocation = storeLocationManager.getStoreLocationByWarehouse(currentOrder
					 .getShipping().getWarehouseCode());
			 String storeLocationDetail = "";
			 if (null != storeLocation) {
				 if (null != storeLocation.getInformation()) {
					 storeLocationDetail += storeLocation.getInformation();
				 }

				 if (storeLocationDetail.length() > 0) {
					 storeLocationDetail += "\n";
				 }
			 	storeLocationDetail += storeLocation.getPhone();
			 	
			 }

			 shippingExtraInfo.setText(storeLocationDetail);
		 } else if (Shipping.DeliveryType.PICKUP.toString().equalsIgnoreCase(currentOrder.getShipping().getDeliveryType())) {
			 shippingInfo.setText(getActivity().getString(R.string.B05_PickupFromLocation));
			 // Store pickup: the first location whose warehouse code matches supplies title and
			 // phone; if none matches, shippingExtraInfo keeps its previous text.
			 List<PickupLocation> pickupLocations = catalogManager.getPickupLocations();

			 for (PickupLocation p : pickupLocations) {

				 if (p.getWarehouseCode().equalsIgnoreCase(currentOrder.getShipping().getWarehouseCode())) {

					 shippingExtraInfo.setText(p.getTitle() + "\n" + p.getPhone());
					 break;
				 }
			 }
		 } else if (Shipping.DeliveryType.SHIPPING.toString().equalsIgnoreCase(currentOrder.getShipping()
				 .getDeliveryType())) {
			 // Home shipping shows tracking only when the tracking response has at least one entry
			 // with tracking data. The company name comes from the first entry alone, because the
			 // loop breaks at once.
			 if (null != orderTracking && hasAtLeastOneTrackingValid(orderTracking.getExpressInfo())) {
				 String expressCompanyName = null;
				 for (ExpressInfo ei : orderTracking.getExpressInfo()) {
					 expressCompanyName = ei.getExpressCompanyName();
					 break;
				 }

				 // Without a company name, the shipping line itself becomes a blue, clickable
				 // link. Otherwise the extra-info line shows the name and is the clickable part.
				 // Both open the tracking screen.
				 if (TextUtils.isEmpty(expressCompanyName)) {
					 // display link
					 shippingInfo.setTextColor(getResources().getColor(R.color.common_blue));
					 shippingInfo.setText(getActivity().getString(R.string.B04_TrackShipment) + " >");
					 shippingInfo.setOnClickListener(getOrderTrackingOnClickListener());
					 shippingInfo.setClickable(true);
					 shippingExtraInfo.setText("");
				 } else {
					 shippingInfo.setText(getActivity().getString(R.string.B04_TrackShipment));
					 shippingExtraInfo.setText(expressCompanyName + " >");
					 shippingExtraInfo.setOnClickListener(getOrderTrackingOnClickListener());
					 shippingExtraInfo.setClickable(true);
				 }

				 trackShipLayout.setVisibility(View.VISIBLE);
			 } else {
				 shippingInfo.setText("");
			 }
		 } else {
			 shippingInfo.setText("");
		 }
	}
	 
	/**
	 * Returns true at the first entry whose express tracking is non-null; a null collection or
	 * all-null entries give false.
	 */
	private boolean hasAtLeastOneTrackingValid(Collection<ExpressInfo> expressInfo) {
		if (null != expressInfo) {
			for (ExpressInfo ei : expressInfo) {
				if (null != ei.getExpressTracking()) {
					return true;
				}
			}
	    }
	    return false;
	}
	 
	 

	@Override
	public void onClickToolBarButton(int id) {
		Log.d(TAG, "@GLC D02OrderDetailsFragment onClickToolBarButton");
		TLHelper.logScreenLayout(getActivity(), TAG);
        TLHelper.logScreenLayout(getActivity(), TAG, 500);
		
		OrderStatus status = OrderStatus.PENDING;
		switch (id) {
			case R.id.rightBtn:
				try{
					status = OrderStatus.valueOf(currentOrder.getStatus().toUpperCase());
				}catch(Exception e){
					status = OrderStatus.PENDING;
				}
				
				switch(status){
				case PENDING:
				case UNKNOWN:
					if(currentOrder!= null && currentOrder.getOrderNumber() != null){
						showWaitView();
						getEventBus().post(new OrderFetchRequestEvent(currentOrder.getOrderNumber()));
					}else{
						Log.e(TAG, "either current Order or order number is null");
					}
					break;
				
				}
			break;
			case R.id.rightImageIcon2:
			case R.id.rightText:
				
				// Mirrors setMenu: UNKNOWN always cancels, PENDING cancels only when opened from
				// the shipping and payment screen, and every other case copies.
				boolean isDelete = false;
				
				try{
					status = OrderStatus.valueOf(currentOrder.getStatus().toUpperCase());
				}catch(Exception e){
					status = OrderStatus.PENDING;
				}
				
				switch(status){
				case UNKNOWN:
					isDelete = true;
					break;
				case PENDING:
					if(fragmentFrom !=null && fragmentFrom.equals(B02ShippingPaymentFragment.class.getName())){
						isDelete = true;
					}
					break;
				default:
					isDelete = false;
					break;
				}
				
				if(isDelete){
					
					if(currentOrder != null && currentOrder.getOrderNumber() != null){

						// Yes shows the wait view and posts the cancel request; the cancel success
						// and failure handlers below finish the flow.
						AlertDialog.Builder builder1 = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
						builder1.setMessage(R.string.D02_AreYouSureCancel)
								.setCancelable(false)
								.setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										Tealeaf.logScreenLayout(getActivity().getParent(), TAG);
										Tealeaf.logDialogEvent(dialog, id);
										showWaitView();
										getEventBus().post(new OrderCancelRequestEvent(currentOrder.getOrderNumber()));
									};
								})
								.setNegativeButton(R.string.GBL_No, null);

						AlertDialog alert11 = builder1.create();
						Tealeaf.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert11);
						alert11.show();

					}else{
						Log.e(TAG, "either current Order or order number is null");
					}
					
				}else{

					//copy order
					final List<String> valSkus = orderManager.getValidSkus(currentOrder);
					// Splits the order's SKUs into valid and discontinued. If nothing is valid and
					// something is discontinued, only an OK notice is shown and nothing is copied.
					final List<String> descSkus = orderManager.getdDiscontinued(currentOrder);
					if ( valSkus.size()==0 && descSkus.size()>0){
						AlertDialog.Builder builder1 = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
						builder1.setMessage(getString(R.string.D02_CopyAllDiscontinued))
								.setCancelable(false)
								.setPositiveButton(R.string.GBL_Ok, null);
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}else{
					
						AlertDialog.Builder builder1 = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
						builder1.setMessage(getString(R.string.D02_CopyConfirmation))
								.setCancelable(false)
								.setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // After the first Yes, any discontinued SKUs trigger a
                                        // second confirmation that names them, and only its Yes
                                        // copies.
                                        if (descSkus.size() > 0) {
                                            StringBuilder msg = new StringBuilder();
                                            // Joins the SKUs with commas, e.g. ["A","B"] becomes
                                            // "A,B", which is then formatted into the resource
                                            // message.
                                            for (String s : descSkus) {
                                                if (msg.length() > 0) {
                                                    msg.append(",");
                                                }
                                                msg.append(s);
                                            }

                                            msg = new StringBuilder(String.format(getString(R.string.D02_CopyPartDiscountinued), msg));


                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
                                            builder1.setMessage(msg.toString())
                                                    .setCancelable(false)
                                                    .setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            Tealeaf.logScreenLayout(getActivity().getParent(), TAG);
                                                            Tealeaf.logDialogEvent(dialog, id);
                                                            copyOrder();
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.GBL_No, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });
                                            AlertDialog alert11 = builder1.create();
                                            Tealeaf.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert11);
                                            alert11.show();
                                        } else {
                                            // With no discontinued SKUs, the first confirmation is
                                            // enough to copy.
                                            copyOrder();
                                        }

                                    }
                                }
                        )
								.setNegativeButton(R.string.GBL_No, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										
									}
								});
						
						AlertDialog alert11 = builder1.create();
						Tealeaf.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert11);
						alert11.show();
					}
				}
				break;
	
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        hideContentView();
		FragmentIntent intent = getFragmentIntent();

		if(intent != null){
			fragmentFrom = (String) intent.get(FROM_FRAGMENT);

			currentOrder =  (Order)intent.get("ORDER");
		}
		
		if(currentOrder == null){
			//load order
			if(intent != null){
				String orderNumber = (String) intent.get(ORDER_NUMBER);
				
				if(orderNumber != null){
					getEventBus().post(new OrderFetchRequestEvent(orderNumber));
					showWaitView();
				}else{
					Log.e(TAG, "Error getting order because the order number is null");
				}
			}else{
				Log.e(TAG, "Error getting intent ");
			}
		}else{
			//show order
			renderOrder();
		}
	}
	
	/**
	 * Builds the toolbar from status and origin. UNKNOWN, or PENDING opened from the shipping and
	 * payment screen, gets a Cancel label. PENDING opened from history with copy enabled gets Copy
	 * plus the refresh icon, and any other PENDING gets only the refresh icon. Other statuses get
	 * Copy only when opened from history with copy enabled; otherwise null content is passed.
	 */
	private void setMenu(){
		// Set Menu
		OrderStatus status = OrderStatus.PENDING;
		ToolBarContent toolBarCont = null;
		try{
			// valueOf is static, so calling it through the variable behaves like
			// OrderStatus.valueOf, with the same fallback to PENDING.
			status = status.valueOf(currentOrder.getStatus().toUpperCase());
		}catch(Exception e){
			status = OrderStatus.PENDING;
		}
		
		
		switch(status){
		case UNKNOWN:
			toolBarCont = new ToolBarContent(0, getString(R.string.D01_OrderDetails), getString(R.string.GBL_Cancel), 0, 0);
			break;
		case PENDING:
				if(fragmentFrom !=null && fragmentFrom.equals(B02ShippingPaymentFragment.class.getName())){
					toolBarCont = new ToolBarContent(0, getString(R.string.D01_OrderDetails), getString(R.string.GBL_Cancel), 0, 0);
				}else if(fragmentFrom !=null && fragmentFrom.equals(M01OrderHistoryFragment.class.getName()) && currentOrder != null && currentOrder.isCopyEnabled()){
					toolBarCont = new ToolBarContent(0, getString(R.string.D01_OrderDetails), getString(R.string.D02_CopyButton), R.drawable.icn_nav_refresh, 0);
				}else{
					toolBarCont = new ToolBarContent(0, getString(R.string.D01_OrderDetails), null, R.drawable.icn_nav_refresh, 0);
				}

			break;
		default:
			if(fragmentFrom !=null && fragmentFrom.equals(M01OrderHistoryFragment.class.getName()) && currentOrder != null && currentOrder.isCopyEnabled()){
				toolBarCont = new ToolBarContent(0, getString(R.string.D01_OrderDetails), getString(R.string.D02_CopyButton), 0, 0);
			}
			break;
		}
		
		setToolBarContent(toolBarCont);
	}
	
			
	@SuppressWarnings("unused")
	private boolean existsAtLeastOneOnCatalog() {
		CatalogManager catalogManager = getApplicationContext().getCatalogManager();
		
		Product product = null;

		if ((null != currentOrder) && (null != currentOrder.getOrderItems()) && (currentOrder.getOrderItems().size() > 0)) {
			for (OrderItem orderItem : currentOrder.getOrderItems()) {
				product = catalogManager.getProductBySKU(orderItem.getSku());
				if ((null != product) &&
					(!product.getProductType().toUpperCase().equals("PromoAccessory".toUpperCase()))) {
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}
	
	
	/**
	 * Empties the container, then inflates and adds one row per line item. If the catalog knows
	 * the SKU, the row shows catalog SKU and title with the item's quantity and retail price.
	 * Otherwise, if the quote has promotions, any promotion with a free item for the SKU fills the
	 * row with price "0.0", and a later match overwrites an earlier one. Without promotions,
	 * matching quote line items fill it with "-" as the description.
	 */
	private void renderProducts(LinearLayout parent ,List<LineItem> orderProducts,
			LayoutInflater inflater){
		
						
		CatalogManager catalogManager = getApplicationContext().getCatalogManager();
		parent.removeAllViews();
		
	
		if(orderProducts!= null){
			for (LineItem op : orderProducts) {
				Product tmp = catalogManager.getProductBySKU(op.getSku());
				View v = inflater.inflate(R.layout.d02_product_hor_detail, null);
				TextView skuText= (TextView)v.findViewById(R.id.product_sku_text);
				TextView quantityText= (TextView)v.findViewById(R.id.product_quantity_text);
				TextView descriptionText= (TextView)v.findViewById(R.id.product_description_text);
				TextView volumeText = (TextView) v.findViewById(R.id.product_price_text);
				if(tmp!=null){
					skuText.setText(tmp.getSKU());
					quantityText.setText(Integer.toString(op.getQuantity()));
					descriptionText.setText(tmp.getTitle());
					volumeText.setText(String.format("%s%.2f", getString(R.string.GBL_Currency), op.getRetailPrice()));

				}
				//for free item, we might not have the normal structure, so we need to display it differently
				//check if the item is a promo item
				
				else if(currentOrder.getQuote()!=null && currentOrder.getQuote().getPromotions()!=null && currentOrder.getQuote().getPromotions().size()>0){
					
					for (Promotion p: currentOrder.getQuote().getPromotions()){
						
						FreeItem fi = p.getFreeItem(op.getSku());
						if(fi!=null){
							skuText.setText(op.getSku());
							quantityText.setText(Integer.toString(op.getQuantity()));
							descriptionText.setText(fi.getTitle());
							volumeText.setText("0.0");

						}
						
					}
				}else if (currentOrder.getQuote()!=null){//get just the display line items 
					
					// renderOrder passes the quote's own line items here, so this loop finds the
					// same item again by SKU.
					for(LineItem li: currentOrder.getQuote().getLineItems()){
						if (li!=null && li.getSku().equals(op.getSku())){
							skuText.setText(li.getSku());
							quantityText.setText(Integer.toString(li.getQuantity()));
							descriptionText.setText("-");
							volumeText.setText(String.format("%s%.2f", getString(R.string.GBL_Currency), li.getRetailPrice()));
							
						}
					}
					
				}
	
	
				// A row is added even when no branch matched, leaving the layout's default texts.
				parent.addView(v);
			}
		}
	

	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes all options-menu items, so only the toolbar offers actions.
        menu.clear();
    }
	 
	 
	
	// ***********************************
		// Events
		// ***********************************
	
	
	public void onEventMainThread(OrderFetchRequestFailedEvent orderFetchRequestFailedEvent) {
		// A failed fetch removes the wait view and shows the server error; the content stays
		// hidden.
		hideWaitView();
		getApplicationActivity().showErrorResponse(orderFetchRequestFailedEvent.getError());
	}

	/**
	 * A shipped order triggers a tracking request, and rendering waits for the tracking handlers;
	 * other orders render at once. A null order shows a not-found error.
	 */
	public void onEventMainThread(OrderFetchRequestSuccessEvent orderFetchRequestSuccessEvent) {

		hideWaitView();
		currentOrder = orderFetchRequestSuccessEvent.getOrder();
		
		if(currentOrder != null){
			if(currentOrder.getShipping() != null
					&& Shipping.DeliveryType.SHIPPING.toString().equalsIgnoreCase(currentOrder.getShipping().getDeliveryType())) {
				getEventBus().post(new OrderTrackingRequestEvent(currentOrder.getOrderNumber(), getApplicationActivity().getLoggedUser().getId()));
			} else {
				renderOrder();
			}
		}else{
			ErrorResponse errorResponse = new ErrorResponse("120404", 
					getString(R.string.order_submit_order_not_found));
			getApplicationActivity().showErrorResponse(errorResponse);
		}
	}
	
	
	public void onEventMainThread(OrderCancelRequestFailedEvent orderCancelRequestFailedEvent) {

		hideWaitView();
		
		// Only this specific code gets the dialog that navigates back; any other error uses the
		// generic display.
		if(orderCancelRequestFailedEvent.getError().getCode().equals(ERROR_ORDER_STATUS_APPROVED)){
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
			builder1.setMessage(R.string.error_cancelling_order)
					.setCancelable(false)
					.setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							TLHelper.logDialogEvent(dialog, id);
							getNavigationActivity().onBackPressed();
						}
					});
			
			AlertDialog alert11 = builder1.create();
			alert11.show();
			// The logging listener is attached after show() has been called.
			Tealeaf.logScreenLayoutSetOnShowListener(getActivity(), alert11);
			
			
		}else{
			getApplicationActivity().showErrorResponse(orderCancelRequestFailedEvent.getError());	
		}
	}
	

	public void onEventMainThread(OrderCancelRequestSuccessEvent orderCancelRequestSuccessEvent) {

		hideWaitView();
		// A successful cancel leaves the screen by simulating Back.
		getNavigationActivity().onBackPressed();

	}
	
	
	/**
	 * Copies with the logged user. On success, the first navigation-bar button is selected; a null
	 * copy shows a generic server error.
	 */
	private void copyOrder(){
		
		if(currentOrder!=null){
			Order orderCpy = orderManager.copyOrder(currentOrder,getApplicationActivity().getLoggedUser());
			if(orderCpy !=null){
				getNavigationActivity().getNavigationBar().setCheckedButton(0, true);
			}else{
				ErrorResponse errorResponse = new ErrorResponse("000002", 
						getString(R.string.unknown_server_error));
				getApplicationActivity().showErrorResponse(errorResponse);
			}
		}
	}

	@Override
	protected String getScreenName() {
		return getString(R.string.D02OrderDetails);
	}
	
	/**
	 * The listener reads orderTracking when clicked, so it passes the latest tracking data to the
	 * tracking screen.
	 */
	private View.OnClickListener getOrderTrackingOnClickListener() {
    	return new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			FragmentIntent<D03OrderTrackingFragment> orderTrackingIntent =
    					new FragmentIntent<D03OrderTrackingFragment>(D03OrderTrackingFragment.class);
    			orderTrackingIntent.putExtra(FROM_FRAGMENT, D02OrderDetailsFragment.class.getName());
    			orderTrackingIntent.putExtra("ORDER_TRACKING", orderTracking);
    		    getNavigationActivity().startFragment(orderTrackingIntent);
    		}
    	};
	}
	
	
	/**
	 * By the event-bus naming convention this runs on a background thread, so the tracking is
	 * stored here and views are touched only inside runOnUiThread. The field is assigned before
	 * posting, so renderOrder sees it.
	 */
	public void onEventAsync(OrderTrackingSuccessEvent orderTrackingSuccessEvent) {
		orderTracking = orderTrackingSuccessEvent.getOrderTracking();
		getApplicationActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(currentOrder != null){
					renderOrder();
				}
				hideWaitView();
			}
		});
	}
	
	
	/**
	 * Without tracking, the order still renders; orderTracking keeps any earlier value, and if it
	 * is null, the shipping line is left blank.
	 */
	public void onEventAsync(OrderTrackingFailedEvent orderTrackingFailedEvent) {
		getApplicationActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(currentOrder != null){
					renderOrder();
				}
				hideWaitView();
			}
		});
	}
}
