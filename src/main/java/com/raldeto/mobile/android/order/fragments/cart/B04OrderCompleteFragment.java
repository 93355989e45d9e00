/*
 * Shows the summary of one order after it is placed or opened from elsewhere: number, date, order
 * month, money totals, volume and learning points, and a status header. onCreate reads the order
 * and the FROM_SUBMISSION flag from the fragment intent through getOrder. onCreateView then fills
 * the fields once, colours the header by status and sends analytics events. The same flag later
 * picks the toolbar in onResume and decides whether a cart quantity refresh is requested. The
 * invoice button and the Done toolbar button lead to order details and back navigation.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.adapters.CartProductAdapter;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.fragments.orders.D02OrderDetailsFragment;
import com.raldeto.mobile.android.order.listeners.BackPressedListener;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Order complete fragment.
 */
public class B04OrderCompleteFragment extends HlAbstractProtectedFragment implements BackPressedListener {
    /**
     * Key in the fragment intent whose Boolean value sets fromSubmission; when true the screen
     * shows the Done toolbar and posts a cart quantity request each time its view is created.
     */
    public static final String FROM_SUBMISSION = "FROM_SUBMISSION";
    public static final String TAG = B04OrderCompleteFragment.class.getName();
    CartProductAdapter adapter;
    LinearLayout trackShipLayout, learningPointsLayout;
    /**
     * Input pattern for the raw order month, a two-digit year followed by a two-digit month;
     * ORDER_MONTH_FORMAT_OUT rewrites it as a four-digit year, a space and the month.
     */
    public static final String ORDER_MONTH_FORMAT_IN = "yyMM";
    public static final String ORDER_MONTH_FORMAT_OUT = "yyyy MM";
    OrderManager orderManager;
    CatalogManager catalogManager;
    TextView headerText;
    /**
     * Read from the "ORDER" extra in onCreate; null when there is no intent or no order, in which
     * case every order-dependent block in onCreateView is skipped and the fields keep their layout
     * defaults.
     */
    Order currentOrder;
    boolean fromSubmission = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getOrder must run here, before any view is built, because it also sets fromSubmission,
        // which onCreateView and onResume read.
        currentOrder = getOrder();
        orderManager = getApplicationContext().getOrderManager();
        catalogManager = getApplicationContext().getCatalogManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A non-null view from the superclass is a view built earlier; it is not refilled, only
        // detached from its old parent so the container can add it again.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.b04_order_complete, container, false);

            headerText = (TextView) view.findViewById(R.id.headerText);
            trackShipLayout = (LinearLayout) view.findViewById(R.id.trackShipLayout);
            learningPointsLayout = (LinearLayout) view.findViewById(R.id.learning_points_layout);
            TextView numberValue = (TextView) view.findViewById(R.id.number_value);
            TextView dateValue = (TextView) view.findViewById(R.id.date_value);
            TextView orderMonthValue = (TextView) view.findViewById(R.id.order_month_value);
            TextView subtotalValue = (TextView) view.findViewById(R.id.subtotal_value);
            TextView shippingValue = (TextView) view.findViewById(R.id.shipping_value);
            TextView discountValue = (TextView) view.findViewById(R.id.discount_value);
            TextView donationValue = (TextView) view.findViewById(R.id.donation_value);
            TextView totalValue = (TextView) view.findViewById(R.id.total_value);            
            TextView volumeValue = (TextView) view.findViewById(R.id.volume_value);
            TextView learningPointsValue = (TextView) view.findViewById(R.id.learning_points_value);
            LinearLayout volumeLayout = (LinearLayout) view.findViewById(R.id.volumeLayout);

            Button viewInvoiceButton = (Button) view.findViewById(R.id.viewInvoiceButton);

            // The listener checks currentOrder when tapped, not when attached, and does nothing if
            // it is null; otherwise it opens order details with the order, its number and the
            // B02ShippingPaymentFragment class name as the origin.
            viewInvoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentOrder != null) {
                        FragmentIntent<D02OrderDetailsFragment> intent = new FragmentIntent<>(D02OrderDetailsFragment.class);
                        intent.putExtra("ORDER", currentOrder);
                        intent.putExtra("ORDER_NUMBER", currentOrder.getOrderNumber());
                        intent.putExtra("FROM_FRAGMENT", B02ShippingPaymentFragment.class.getName());
                        getNavigationActivity().startFragment(intent);
                    }
                }
            });

            // isEmpty is called on the order number, so this block needs a non-null number.
            if (currentOrder != null) {
                if (!currentOrder.getOrderNumber().isEmpty()) {
                    numberValue.setText(currentOrder.getOrderNumber());
                } else {
                    numberValue.setText(currentOrder.getOrderNumber());
                }
            }

            // The creation date is preferred and the last-updated date is the fallback; with
            // neither, or with no order, the date field is left as laid out.
            String date = null;

            if (currentOrder != null) {

                if (currentOrder.getCreatedDate() != null) {

                    date = currentOrder.getCreatedDate();
                } else {
                    date = currentOrder.getLastUpdatedDate();
                }
            }

            if (date != null) {

                // The stored value is parsed as an ISO date and reformatted with the localized
                // short_date_format string resource.
                Date d = DateUtils.parseISODate(date);
                String formattedDate = DateUtils.formatShortDate(d, getString(R.string.short_date_format));
                dateValue.setText(formattedDate);
            }

            // A null month leaves the field untouched; a value that does not parse with yyMM logs
            // its stack trace and shows "-".
            if (currentOrder != null && currentOrder.getOrderMonth() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(ORDER_MONTH_FORMAT_IN);
                SimpleDateFormat sdfo = new SimpleDateFormat(ORDER_MONTH_FORMAT_OUT);
                try {
                    Date dualOrderMonth = sdf.parse(currentOrder.getOrderMonth());
                    orderMonthValue.setText(sdfo.format(dualOrderMonth));
                } catch (ParseException e) {
                    e.printStackTrace();
                    orderMonthValue.setText("-");
                }
            }

            // String.format with "%.2f" uses the default locale, so the decimal separator follows
            // the device; for example an items total of 12.5 shows as "12.50" on an English
            // locale.
            if (currentOrder != null && currentOrder.getQuote() != null) {
                subtotalValue.setText(String.format("%.2f", currentOrder.getQuote().getItemsTotal()));
                discountValue.setText(String.format("%.2f", currentOrder.getQuote().getDiscountAmount()));
                
                // The donation row is hidden unless the total is positive; a positive total is
                // printed with Float.toString, so 5 shows as "5.0" rather than with two fixed
                // decimals.
                float donationFloat = currentOrder.getDonationTotal();
                if(donationFloat > 0) {
                	donationValue.setText(Float.toString(donationFloat));
                }else {
                	view.findViewById(R.id.donation_layout).setVisibility(View.GONE);
                }                
                
                shippingValue.setText(String.format("%.2f", currentOrder.getQuote().getChargeFreightAmount()));
                totalValue.setText(String.format("%.2f", currentOrder.getQuote().getAmountDue()));
                // Logged-in customers never see the volume row; other users see volume points with
                // two decimals.
                if (getNavigationActivity().getLoggedUser().isCustomer()) {
                    volumeLayout.setVisibility(View.GONE);
                } else {
                    volumeValue.setText(String.format("%.2f", currentOrder.getQuote().getVolumePoints()));
                }
            }
            /** LEARNING POINTS **/
            if (currentOrder != null && currentOrder.getPcLearningPointOffSet() > 0) {
                learningPointsLayout.setVisibility(View.VISIBLE);
                try {
                    learningPointsValue.setText(String.format("%.2f", (float) currentOrder.getPcLearningPointOffSet()));
                } catch (Exception e) {
                    learningPointsValue.setText(String.format("%.2f", 0f));
                }
            }

            if (currentOrder != null) {
                //default pending
                Order.OrderStatus status;

                try {
                    // The status text is upper-cased and matched to the enum, so "completed"
                    // becomes COMPLETED; a null status or a name with no matching constant throws
                    // and falls back to PENDING.
                    status = Order.OrderStatus.valueOf(currentOrder.getStatus().toUpperCase());
                } catch (Exception e) {
                    status = Order.OrderStatus.PENDING;
                }
                // OPEN and COMPLETED share the Completed text but get yellow and green headers;
                // FAILED shows red and also hides the track-shipment layout; UNKNOWN and PENDING
                // share the orange Pending header.
                switch (status) {

                    case OPEN:
                        headerText.setText(getString(R.string.D01_Completed));
                        headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_yellow_header));
                        break;
                    case FAILED:
                        headerText.setText(getString(R.string.D01_Failed));
                        headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_red_header));
                        trackShipLayout.setVisibility(View.GONE);
                        break;
                    case COMPLETED:
                        headerText.setText(getString(R.string.D01_Completed));
                        headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_green_header));
                        break;
                    case UNKNOWN:
                    case PENDING:
                        headerText.setText(getString(R.string.D01_Pending));
                        headerText.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.common_orange_header));
                        break;
                    default:
                        break;
                }

                //track event with amount due
                if (currentOrder != null && currentOrder.getQuote() != null) {

                    try {
                        // Each value is cast to long, which drops the fraction, so an amount due
                        // of 49.99 is sent as 49; the donation event is sent only for a positive
                        // donation, and any exception is logged instead of stopping the view from
                        // being built.
                        sendAnalyticEvent("Cart", "Place Order", status.toString(), (long) currentOrder.getQuote().getAmountDue());
                        sendAnalyticEvent("Cart", "Place Order", status.toString() + "_VP", (long) currentOrder.getQuote().getVolumePoints());
                        if (currentOrder.getDonationTotal() > 0) {
                            sendAnalyticEvent("Cart", "Place Order", status.toString() + "_HFF", (long) currentOrder.getDonationTotal());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error sending event to google analytics");
                    }
                }
            }
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // This sits outside the build branch, so it runs on every onCreateView, including when a
        // cached view is reused.
        if (fromSubmission) {
            getEventBus().post(new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY));
        }

        return view;
    }

    /**
     * Initializes toolbar info.
     */
    @Override
    public ToolBarContent onInitToolBarInfo() {
        // Same content that onResume sets after a submission: no menu, the order-details title, a
        // Done label and the next icon.
        return new ToolBarContent(Menu.NONE, getString(R.string.D01_OrderDetails), getString(R.string.GBL_Done),
                                  R.drawable.icon_next);
    }

    @Override
    public void onClickToolBarButton(int id) {
        // The toolbar button is routed through the activity's back handling, so it reaches
        // onBackPressed below.
        getNavigationActivity().onBackPressed();
    }

	@Override
	public void onResume() {
		super.onResume();

        // Only a screen reached from a submission gets the Done toolbar; any other entry clears
        // the toolbar info by passing null.
        if(fromSubmission) {
            getNavigationActivity().setToolBarInfo(
                    new ToolBarContent(Menu.NONE, getString(R.string.D01_OrderDetails), getString(R.string.GBL_Done),
                            R.drawable.icon_next));
        }
        else{
            getNavigationActivity().setToolBarInfo(null);
        }

        setTitle(R.string.D01_OrderDetails);
        TLHelper.logScreenLayout(getActivity(), TAG);
        TLHelper.logScreenLayout(getActivity(), TAG, 500);
	}

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    /**
     * Returns null and leaves fromSubmission false when there is no fragment intent; the casts
     * throw ClassCastException if the extras hold other types.
     */
    private Order getOrder() {
        Order order = null;

        FragmentIntent intent = getFragmentIntent();
        if (intent != null && intent.get(FROM_SUBMISSION) != null) {
            fromSubmission = (Boolean) intent.get(FROM_SUBMISSION);
        }
        
        if (intent != null) {
            order = (Order) intent.get("ORDER");
        }
        return order;
    }

    @Override
    public boolean onBackPressed() {
        // Sets the activity's navigate-to-default flag before returning true.
        getNavigationActivity().setNavigateToDeafault(true);
        return true;
    }

    /**
     * Clearing the menu removes any option items added by the activity or other fragments while
     * this screen is shown.
     */
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /* Clear menu */
        menu.clear();
	}
    @Override
    protected String getScreenName() {
        return getString(R.string.B04OrderComplete);
    }
}
