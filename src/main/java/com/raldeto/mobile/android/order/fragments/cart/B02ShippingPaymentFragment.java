/*
 * Runs the checkout step where the cart order's customer, delivery type, recipient, shipping
 * method and pickup time are chosen, then requests a quote and handles what comes back. On resume
 * it posts a read request. The read response stores the cart order and the previous order, draws
 * them into five pickers, and then applies any result a picker screen left behind, posting a
 * modify request for the changed order. goToPicker writes the same extra keys that
 * processPickerResult reads back. quote() validates the pickers, asks for confirmation and posts a
 * quote request. The success handler sorts validation errors, then runs the APF prompt, the
 * promotion queue and navigation to placing the order.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import static com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent.Action.GET_QUANTITY;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.models.Sku;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.constants.DeliveryTimeValues;
import com.raldeto.mobile.android.order.constants.DeliveryTypeValues;
import com.raldeto.mobile.android.order.constants.LabeledValues;
import com.raldeto.mobile.android.order.constants.ShippingMethodValues;
import com.raldeto.mobile.android.order.events.AbstractCrudEvent.ACTION;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.OrderRequestEvent;
import com.raldeto.mobile.android.order.events.OrderResponseSuccessEvent;
import com.raldeto.mobile.android.order.events.QuoteCreateRequestEvent;
import com.raldeto.mobile.android.order.events.QuoteCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuoteCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.ShowFreeItemsRequestFragmentEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment.PickerItem;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.fragments.orders.D02OrderDetailsFragment;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.CustomerManager;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.raldeto.mobile.android.order.models.order.Donation;
import com.raldeto.mobile.android.order.models.order.DualOrderMonth;
import com.raldeto.mobile.android.order.models.order.FreeItem;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.models.order.QuotedOrder;
import com.raldeto.mobile.android.order.models.order.Recipient;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.Shipping.DeliveryType;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.order.models.quote.Promotion;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.widgets.FieldValuePicker;
import com.raldeto.mobile.android.util.StringUtil;
import com.raldeto.mobile.android.validator.ValidatorResolver;
import com.tl.uic.Tealeaf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the click listener for the copy checkbox and all five pickers when not read-only;
 * onClick dispatches on the clicked view's id.
 */
public class B02ShippingPaymentFragment extends HlAbstractProtectedFragment implements View.OnClickListener {

    public static final String TAG = B02ShippingPaymentFragment.class.getName();
    /**
     * Error codes compared with the code of a failed request or of a quote validation error. Each
     * handler below uses exact string equality, so any code not listed falls through to the
     * generic error display.
     */
    public static final String ERROR_ORDER_STATUS_APPROVED = "111555";
    public static String ERROR_ORDER_ALREADY_COMPLETED = "109999";
    public static String ERROR_OUT_OF_STOCK = "101301";
    public static String ERROR_INSUFFICIENT_STOCK = "101305";
    public static String ERROR_EXCEDDED_VOLUME_POINTS = "110418";
    public static String ERROR_ORDER_QUOTE_FAIL = "100416";
    public static String ERROR_UNSUPORTED_SHIPPING = "101304";
    public static String ERROR_PROMO_STOCK = "101306";


    /**
     * Holds the same string as TAG, the fully qualified class name.
     */
    public static final String ORDER_SHIPPING_STATE = B02ShippingPaymentFragment.class.getName();

    /**
     * Marker written into a picker when nothing is chosen; validateOrderCompositionUI and
     * getCurrentValue both treat a picker holding it as unselected.
     */
    private static final String DEFAULT_UNSELECTED_VALUE = "";

    /**
     * Either of these two codes makes the failed-quote handler show the pending-order dialog
     * instead of the generic error response.
     */
    public static String ERROR_ORDER_PENDING_1 = "110406";
    public static String ERROR_ORDER_PENDING_2 = "110407";

    /**
     * Cart order being edited. It is replaced by the read response, by quote() from the order
     * manager, by the clean quote payload, after the APF item is added, and after a cart quantity
     * change or product removal.
     */
    Order order = null;


    /**
     * Shipping the order had before the first copy from the last order, kept so unticking the copy
     * checkbox can put it back. It is cleared at the end of every processPickerResult call, which
     * runs on each read response, so it only survives until the next resume.
     */
    Shipping backUpShipping = null;
    /**
     * Previous order delivered with the read response; copyShipping takes its customer, shipping
     * and handling info.
     */
    Order lastOrder = null;

    /**
     * Set only by validateOrderCompositionUI and reset in onCreateView.
     */
    boolean validOrder = false;
    /**
     * Read only in onCreateView, so setReadOnly must be called before the view is built for the
     * pickers to be locked.
     */
    boolean readOnly = false;
    /**
     * Queue of promotions still to show. processPromotions fills it only when it is empty and pops
     * one entry per call; onCreateView clears it.
     */
    List<Promotion> promotionsList = new ArrayList<Promotion>();
    private LinearLayout copyFromLayout;
    private CheckBox copyFromCheck;
    private FieldValuePicker orderTypePicker;
    /**
     * Pickers keyed by field. The LinkedHashMap keeps insertion order, which fixes the order in
     * which validation checks the fields.
     */
    private Map<OrderValues, FieldValuePicker> dataView;
    private FieldValuePicker orderDeliveryType;
    private FieldValuePicker orderShipBy;
    private FieldValuePicker orderRecipient;
    private FieldValuePicker orderPickupTime;
    private String pickupAddress;

    private Map<String, PickerItem> selectedItems;
    private OrderValues lastRequestedValue;
    /**
     * Item-added promotions applied since the last summary dialog; while it is non-empty,
     * processPromotions shows one summary message before moving on.
     */
    private List<Promotion> promotionsItemAdded  = new ArrayList<Promotion>();;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A non-null view from the superclass is reused, so the lookups in the inflate branch run
        // only on first creation and the picker fields keep their earlier references afterwards.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Empties the promotion queue so entries left from an earlier quote are not replayed by
        // processPromotions.
        promotionsList.clear();
        // If we are recreating the view, we don't need to inflate again

        if(rootView == null){
            rootView = inflater.inflate(R.layout.b02_shipping_payment_fragment, container, false);
            copyFromCheck = (CheckBox) rootView.findViewById(R.id.copyFromCheck);
            copyFromCheck.setOnClickListener(this);
            copyFromLayout = (LinearLayout) rootView.findViewById(R.id.copyFromLayout);

            LinearLayout optionsLayout = (LinearLayout) rootView.findViewById(R.id.optionsLayout);
            orderTypePicker = (FieldValuePicker) rootView.findViewById(R.id.orderTypePicker);
            orderDeliveryType = (FieldValuePicker) rootView.findViewById(R.id.orderDeliveryType);
            orderShipBy = (FieldValuePicker) rootView.findViewById(R.id.orderShipBy);
            orderRecipient = (FieldValuePicker) rootView.findViewById(R.id.orderRecipient);
            orderPickupTime = (FieldValuePicker) rootView.findViewById(R.id.orderPickupTime);

            // Ship-by and pickup time start hidden; showViewByDeliveryTypeSelected reveals them
            // only once the delivery type is SHIPPING.
            orderShipBy.setVisibility(View.GONE);
            orderPickupTime.setVisibility(View.GONE);

        } else {
            //if fragment not wrappred by container
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        // When not read-only the pickers forward clicks here. In read-only mode they are disabled
        // and the copy option is hidden instead.
        if(!readOnly){
            orderTypePicker.setOnClickListener(this);
            orderDeliveryType.setOnClickListener(this);
            orderShipBy.setOnClickListener(this);
            orderRecipient.setOnClickListener(this);
            orderPickupTime.setOnClickListener(this);
        } else {

            orderTypePicker.enablePicker(false);
            orderDeliveryType.enablePicker(false);
            orderShipBy.enablePicker(false);
            orderRecipient.enablePicker(false);
            orderPickupTime.enablePicker(false);

            copyFromLayout.setVisibility(View.GONE);

        }

        // The order-type picker is hidden when the logged user reports isCustomer(), and shown
        // otherwise.
        if(getNavigationActivity().getLoggedUser().isCustomer()){
            orderTypePicker.setVisibility(View.GONE);
        } else {
            orderTypePicker.setVisibility(View.VISIBLE);
        }

        // Built after the pickers are found; renderData, goToPicker and validation reach the
        // pickers through this map.
        mapDataToView();
        validOrder = false;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks for the cart order and, through setRequestLast, the previous order. The answer
        // arrives in the OrderResponseSuccessEvent handler, which draws the order and then applies
        // any picker result, so every return from a picker screen is handled through this read.
        OrderRequestEvent event = new OrderRequestEvent(ACTION.READ);
        event.setRequestLast(true);
        getEventBus().post(event);
    }

    private void mapDataToView() {

        dataView = new LinkedHashMap<OrderValues, FieldValuePicker>();

        dataView.put(OrderValues.ORDER_TYPE, orderTypePicker);
        dataView.put(OrderValues.DELIVERY_TYPE, orderDeliveryType);
        dataView.put(OrderValues.RECIPIENT, orderRecipient);
        dataView.put(OrderValues.PICKUP_TIME, orderPickupTime);
        dataView.put(OrderValues.SHIP_BY, orderShipBy);
    }

    /**
     * Only READ responses are handled. The order and the previous order are both taken from the
     * event before anything is drawn.
     */
    public void onEventMainThread(OrderResponseSuccessEvent event) {

        switch (event.getAction()) {
            case READ:
                order = event.getOrder();
                lastOrder = event.getLastOrder();

                if (order != null) {
                    renderData();
                }

                // Runs after renderData so a freshly picked value overwrites the text renderData
                // drew from the stored order.
                processPickerResult();

                break;
            default:
                break;
        }

    }

    /**
     * Draws the order into the pickers, starting from a cleared state so fields the order lacks
     * show as unselected rather than keeping text from earlier.
     */
    private void renderData() {

        restoreUISate();

        // load order type depending of either it is mysef or a customer
        // from customer manager
        if (order.getCustomer() != null) {

            // A customer object on the order wins; otherwise the logged user and the order ids
            // decide the label.
            dataView.get(OrderValues.ORDER_TYPE).setFieldValueText(order.getCustomer().getName());

        } else {

            HlUser user = getApplicationActivity().getLoggedUser();

            // When the logged user is the order's customer, the member id is set to that user and
            // the label gets the B02_Me suffix in brackets, for example "Name (Me)".
            if (user != null && user.getId().equals(order.getCustomerId())) {

                order.setMemberId(user.getId());

                Customer meAsCustomer = Customer.toCustomer(user);
                orderTypePicker.setFieldValueText(meAsCustomer.getName() + " (" + getString(R.string.B02_Me) + ")");

            } else if (order.getMemberId() != null && order.getCustomerId() != null) {

                // Otherwise the order's customer id is looked up in the customer list. The label
                // is set only when that lookup finds someone, and the customer id is then
                // rewritten to the found customer's member id.
                CustomerManager customerManager = getApplicationContext().getCustomerManager();
                Customer customer = customerManager.getCustomerByMemberId(order.getCustomerId());

                order.setMemberId(user.getId());

                if (customer != null) {
                    order.setCustomerId(customer.getMemberId());
                    orderTypePicker.setFieldValueText(customer.getName());
                }
            }

        }

        // The delivery type is stored as the enum's name; valueOf turns it back into the enum so
        // its labeled value can be looked up.
        if (order.getShipping() != null && order.getShipping().getDeliveryType() != null) {

            // delivery type label and description
            DeliveryTypeValues deliveryTypeValues = DeliveryTypeValues.getLabeledValues(getApplicationContext());
            LabeledValues.LabeledValue<DeliveryType> deliveryTypeLabeledValue = deliveryTypeValues.getByValue(Shipping.DeliveryType.valueOf(order
                    .getShipping().getDeliveryType()));

            dataView.get(OrderValues.DELIVERY_TYPE).setFieldValueText(deliveryTypeLabeledValue.toString());

            if (order.getShipping().getDeliveryTypeDesc() != null &&
                    !order.getShipping().getDeliveryTypeDesc().isEmpty()) {
                dataView.get(OrderValues.DELIVERY_TYPE).
                        setFieldDescText(order.getShipping().getDeliveryTypeDesc());
            }

            // clearData false keeps the ship-by and pickup-time values drawn below; only their
            // visibility follows the delivery type.
            showViewByDeliveryTypeSelected(
                    Shipping.DeliveryType.valueOf(deliveryTypeLabeledValue.getValue().toString()),
                    false);
        }

        // recipient
        if (order.getShipping() != null && order.getShipping().getRecipient() != null &&
                    order.getShipping().getPhone() != null && order.getShipping().getPhone().length() > 0) {

            // The recipient is drawn only when a non-empty phone is stored. The description shows
            // the phone and, when present, the identification number on a second line.
            orderRecipient.setFieldValueText(order.getShipping().getRecipient());

            StringBuilder phoneAndId = new StringBuilder();
            phoneAndId.append(getResources().getString(R.string.GBL_Phone) + ":" + order.getShipping().getPhone());

            if(order.getShipping().getRecipientIdentification()!=null) {
                phoneAndId.append("\n" + getResources().getString(R.string.B17_IdNum) + ":" + order.getShipping().getRecipientIdentification());
            }
            orderRecipient.setFieldDescText(phoneAndId.toString());
        }


        // The ship-by label is looked up from the shipping method id, and only when an address is
        // present; an id with no labeled value leaves the picker blank.
        if (order.getShipping() != null && order.getShipping().getShippingMethodId() != null &&
                order.getShipping().getAddress() != null){
            ShippingMethodValues shippingMethodValues = ShippingMethodValues.getLabeledValues(getApplicationContext());
            LabeledValues.LabeledValue<String> shippingMethodValuesByValue;
             shippingMethodValuesByValue = shippingMethodValues.getByValue(order
                    .getShipping().getShippingMethodId());
            if (shippingMethodValuesByValue!= null){
                orderShipBy.setFieldValueText(shippingMethodValuesByValue.getLabel());
            }
        }

        // The pickup time is stored as a label in the shipping instructions, so it is matched with
        // getByLabel rather than getByValue.
        if (order.getShipping() != null && order.getShipping().getDeliveryType()!=null &&
                order.getHandlingInfo()!=null && order.getHandlingInfo().getShippingInstructions()!=null){
            DeliveryTimeValues deliveryTimeValues = DeliveryTimeValues.getLabeledValues(getApplicationContext());
            LabeledValues.LabeledValue<String> deliveryTimeValuesByValue;
            deliveryTimeValuesByValue = deliveryTimeValues.getByLabel(order
                    .getHandlingInfo().getShippingInstructions());
            if (deliveryTimeValuesByValue!= null){
                orderPickupTime.setFieldValueText(deliveryTimeValuesByValue.getLabel());
            }
        }

    }

    /**
     * Resets delivery type, ship-by, pickup time and recipient text and hides the two pickers that
     * only SHIPPING shows. The order-type picker is left untouched.
     */
    private void restoreUISate() {

        orderDeliveryType.setFieldValueText(DEFAULT_UNSELECTED_VALUE);

        orderShipBy.setVisibility(View.GONE);
        orderShipBy.setFieldValueText(DEFAULT_UNSELECTED_VALUE);
        orderPickupTime.setVisibility(View.GONE);
        orderPickupTime.setFieldValueText(DEFAULT_UNSELECTED_VALUE);

        orderRecipient.setFieldValueText(DEFAULT_UNSELECTED_VALUE);

    }

    /**
     * load data from the recently closed picker
     */

    @SuppressWarnings("unchecked")
    private boolean processPickerResult() {

        // Returns true whenever the navigation activity holds a SELECTED_ITEM, even when its type
        // or value cannot be handled.
        boolean selected = false;
        FragmentIntent fragmentIntent = getNavigationActivity().getFragmentIntent();
        // No pending result: the backup of copied shipping is dropped and the order is left as it
        // is.
        if (fragmentIntent == null || fragmentIntent.get("SELECTED_ITEM") == null) {
            backUpShipping = null;
            return selected;
        }

        selected = true;

        // if picker item was selected, result is a pickeritem
        if (fragmentIntent.get("SELECTED_ITEM") instanceof HLAbstractPickerFragment.PickerItem) {
            HLAbstractPickerFragment.PickerItem selectedItem = (HLAbstractPickerFragment.PickerItem) fragmentIntent
                    .get("SELECTED_ITEM");
            OrderValues resultValueType = (OrderValues) fragmentIntent.get("SELECTED_ITEM_TYPE");
            // Both a field type and a non-null value are needed; otherwise the result is ignored
            // apart from clearing the backup.
            if (resultValueType != null && (selectedItem != null && selectedItem.getValue() != null)) {

                switch (resultValueType) {
                    // order picker
                    case ORDER_TYPE:
                        if (fragmentIntent.get("SELECTED_ITEM") != null) {
                            // EXTRA_DATA true takes the HlUser under CURRENT_SELECTED_ITEM and
                            // makes it both member and customer, labeled with the B02_Me suffix.
                            Boolean me = (Boolean) fragmentIntent
                                    .get("EXTRA_DATA");
                            if (me != null && me) {

                                HlUser user = (HlUser) fragmentIntent
                                        .get("CURRENT_SELECTED_ITEM");

                                order.setMemberId(user.getId());

                                Customer meAsCustomer = Customer.toCustomer(user);
                                order.setCustomerId(meAsCustomer.getMemberId());
                                orderTypePicker.setFieldValueText(meAsCustomer.getName() + " ("
                                        + getString(R.string.B02_Me) + ")");
                            } else {
                                // Otherwise the picked Customer is attached to the order, the
                                // logged user becomes the member, and the customer's member id
                                // becomes the customer id.
                                HlUser loggedUser = getApplicationActivity().getLoggedUser();

                                Customer customer = (Customer) selectedItem.getValue();
                                order.setCustomer(customer);
                                order.setMemberId(loggedUser.getId());
                                order.setCustomerId(customer.getMemberId());
                                orderTypePicker.setFieldValueText(customer.getName());
                            }

                            // Posting MODIFY with the changed order follows each handled case, so
                            // the picked value is stored and not only shown.
                            getEventBus().post(
                                    new OrderRequestEvent(ACTION.MODIFY, order));
                        }

                        break;
                    case DELIVERY_TYPE: {

                        if (order != null) {
                            // A fresh Shipping replaces the old one, carrying over only its cloud
                            // id and recipient fields, so switching delivery type drops the
                            // previous address, warehouse, method and store name. The method id
                            // set next is overwritten only in the store branch.
                            Shipping shipping = getNewShipping();
                            shipping.setShippingMethodId("0");
                            // The class of the picked value selects the delivery type:
                            // PickupLocation gives PICKUP, StoreLocation gives PICKUPFROMCOURIER,
                            // and anything else is cast to Address and gives SHIPPING.
                            if (selectedItem.getValue() instanceof PickupLocation) {

                                PickupLocation selectedPickupLocation = (PickupLocation) selectedItem.getValue();
                                // The location's address fields are copied one by one into a new
                                // Address object.
                                Address addr = new Address();
                                addr.setLine1(selectedPickupLocation.getLine1());
                                addr.setCity(selectedPickupLocation.getCity());
                                addr.setCounty(selectedPickupLocation.getCountyDistrict());
                                addr.setState(selectedPickupLocation.getStateProvince());
                                addr.setCountry(selectedPickupLocation.getCountryCode());
                                addr.setPostalCode(selectedPickupLocation.getPostalCode());
                                // the pickup location's address is not one of the member's own
                                addr.setVisible(false);

                                shipping.setAddress(addr);

                                // The same warehouse code fills both the warehouse code and the
                                // delivery option id.
                                shipping.setWarehouseCode(selectedPickupLocation.getWarehouseCode());

                                shipping.setDeliveryOptionId(selectedPickupLocation.getWarehouseCode());

                                shipping.setDeliveryType(DeliveryType.PICKUP.toString());
                                shipping.setFreightVariant(Shipping.FreightVariant.SD.toString());

                                // location title - line 1
                                shipping.setDeliveryTypeDesc(selectedPickupLocation.getTitle() + "-" + selectedPickupLocation.getLine1());

                                // Pickup orders carry no handling info, so a pickup time chosen
                                // earlier for shipping is dropped.
                                order.setHandlingInfo(null);

                            }
                            else if (selectedItem.getValue() instanceof StoreLocation) {
                                //if pickup from courier..
                                StoreLocation storeLocation = (StoreLocation) selectedItem.getValue();

                                // The store's own address and warehouse are used, its id becomes
                                // the shipping method id, and the delivery option id is blanked.
                                shipping.setAddress(storeLocation.getAddress());
                                shipping.setDeliveryType(DeliveryType.PICKUPFROMCOURIER.toString());
                                shipping.setFreightVariant(Shipping.FreightVariant.PUCA.toString());
                                shipping.setDeliveryOptionId("");
                                shipping.setWarehouseCode(storeLocation.getWarehouse());
                                shipping.setShippingMethodId(storeLocation.getId());
                                //see location - name - description
                                shipping.setDeliveryTypeDesc(storeLocation.getName() + "-" + storeLocation.getDescription());

                                shipping.setStoreName(storeLocation.getName());

                                // As for a pickup location, any handling info is removed from the
                                // order.
                                order.setHandlingInfo(null);


                            }
                            else {

                                // The address branch leaves handling info alone, so a pickup time
                                // chosen earlier survives a change back to SHIPPING. Its
                                // description is the address's toString, when an address exists.
                                Address address = (Address) selectedItem.getValue();
                                shipping.setAddress(address);

                                shipping.setFreightVariant(Shipping.FreightVariant.EXP.toString());
                                shipping.setDeliveryType(Shipping.DeliveryType.SHIPPING.toString());

                                if(shipping.getAddress()!=null) {
                                    shipping.setDeliveryTypeDesc(shipping.getAddress().toString());
                                }
                            }

                            HLValidationManager.getInstance(getApplicationContext());

                            // pickups need a recipient identification
                            if (!order.getShipping().getDeliveryType().equals(Shipping.DeliveryType.SHIPPING.name())
                                    && StringUtil.hasLenght(order.getShipping().getRecipient())
                                    && !StringUtil.hasLenght(order.getShipping().getRecipientIdentification())) {
                                // A pickup with a named recipient but no identification loses the
                                // whole recipient. The picker is marked required and a long toast
                                // shows the validation_recipient_id text. The check reads the
                                // recipient getNewShipping carried over into the new shipping.
                                order.getShipping().setRecipient(null);
                                order.getShipping().setRecipientIdentification(null);
                                order.getShipping().setRecipientIdentificationType(null);
                                order.getShipping().setPhone(null);

                                orderRecipient.setFieldValueText(DEFAULT_UNSELECTED_VALUE);
                                orderRecipient.setError(getString(R.string.GBL_ErrorRequired));
                                getApplicationActivity().showMessage(getString(R.string.validation_recipient_id),Toast.LENGTH_LONG);
                            }

                            // delivery type label and description
                            DeliveryTypeValues deliveryTypeValues = DeliveryTypeValues.getLabeledValues(getApplicationContext());
                            LabeledValues.LabeledValue<DeliveryType> deliveryTypeLabeledValue = deliveryTypeValues.getByValue(Shipping.DeliveryType.valueOf(shipping.getDeliveryType()));

                            dataView.get(OrderValues.DELIVERY_TYPE).setFieldValueText(deliveryTypeLabeledValue.toString());

                            if(shipping.getDeliveryTypeDesc()!=null && !shipping.getDeliveryTypeDesc().isEmpty()) {
                                dataView.get(OrderValues.DELIVERY_TYPE).
                                        setFieldDescText(shipping.getDeliveryTypeDesc());
                            }
                            // clearData true blanks the text that matches what the order just
                            // lost: the ship-by text for SHIPPING, since the method id was reset,
                            // and the pickup-time text for the pickup types, since handling info
                            // was removed.
                            showViewByDeliveryTypeSelected(
                                    Shipping.DeliveryType.valueOf(shipping.getDeliveryType()), true);

                            getEventBus().post(
                                    new OrderRequestEvent(ACTION.MODIFY, order));
                        }
                        break;
                    }
                    case RECIPIENT: {
                        //from recipient picker
                        Shipping shipping = getShipping();
                        Recipient recipient = (Recipient) selectedItem.getValue();
                        shipping.setRecipient(recipient.getRecipientName());
                        shipping.setPhone(recipient.getRecipientPhone());
                        shipping.setRecipientIdentification(recipient.getIdNumber());
                        shipping.setRecipientIdentificationType(recipient.getIdType());

                        getEventBus().post(
                                new OrderRequestEvent(ACTION.MODIFY, order));

                        // The description repeats the layout renderData draws: phone, then
                        // identification number on its own line when present.
                        orderRecipient.setFieldValueText(shipping.getRecipient());

                        StringBuilder phoneAndId = new StringBuilder();
                        phoneAndId.append(getResources().getString(R.string.GBL_Phone) + ":" + recipient.getRecipientPhone());

                        if(recipient.getIdNumber()!=null) {
                            phoneAndId.append("\n" + getResources().getString(R.string.B17_IdNum) + ":" + recipient.getIdNumber());
                        }

                        orderRecipient.setFieldDescText(phoneAndId.toString());


                        break;
                    }
                    case SHIP_BY:
                        if (order != null) {
                            // The label is shown and the picked value's string form becomes the
                            // shipping method id.
                            dataView.get(resultValueType).setFieldValueText(selectedItem.getLabel().toString());
                            Shipping shipping = getShipping();
                            shipping.setShippingMethodId(selectedItem.getValue().toString());

                            getEventBus().post(
                                    new OrderRequestEvent(ACTION.MODIFY, order));
                        }

                        break;
                    case PICKUP_TIME:
                        // Handling info is created when missing and tied to the order's cloud id.
                        // The chosen label, not its value, is stored as shipping instructions,
                        // which renderData and the pickup-time click later match by label.
                        HandlingInfo handlingInfo = order.getHandlingInfo();
                        if (handlingInfo == null){
                            handlingInfo = new HandlingInfo();
                        }
                        handlingInfo.setCloudId(order.getCloudId());
                        handlingInfo.setInvoiceHandlingType("WithPackage");
                        handlingInfo.setOrder(order);

                        handlingInfo.setShippingInstructions(selectedItem.getLabel());
                        order.setHandlingInfo(handlingInfo);

                        orderPickupTime.setFieldValueText(selectedItem.getLabel().toString());
                        getEventBus().post(
                                new OrderRequestEvent(ACTION.MODIFY, order));


                        break;
                }
            }

        }
        // Reached after any SELECTED_ITEM, whether or not a case handled it.
        backUpShipping = null;
        return selected;
    }

    /**
     * Only SHIPPING shows ship-by and pickup time; both pickup types hide them. With clearData
     * true it blanks the text of the one picker the new type resets.
     */
    private void showViewByDeliveryTypeSelected(Shipping.DeliveryType deliveryType, boolean clearData){

        switch (deliveryType) {
            case SHIPPING:
                orderShipBy.setVisibility(View.VISIBLE);
                if(clearData) {
                    orderShipBy.setFieldValueText(DEFAULT_UNSELECTED_VALUE);
                }
                orderPickupTime.setVisibility(View.VISIBLE);

                break;
            case PICKUP:
            case PICKUPFROMCOURIER:
                orderPickupTime.setVisibility(View.GONE);
                if(clearData) {
                    orderPickupTime.setFieldValueText(DEFAULT_UNSELECTED_VALUE);
                }

                orderShipBy.setVisibility(View.GONE);

                break;
        }

    }

    /**
     * Returns the order's shipping, creating an empty one and linking it to the order both ways
     * when absent. Needs a non-null order.
     */
    private Shipping getShipping(){
        Shipping shipping = order.getShipping();
        if (shipping == null){
            shipping = new Shipping();
            order.setShipping(shipping);
            shipping.setOrder(order);
        }
        return shipping;
    }

    /**
     * Like getShipping, but an existing shipping is replaced by a new object that keeps only its
     * cloud id, phone, recipient, identification and identification type.
     */
    private Shipping getNewShipping(){
        Shipping shipping = order.getShipping();
        if (shipping == null){
            shipping = new Shipping();
            order.setShipping(shipping);
            shipping.setOrder(order);
        } else {
            // just replace it
            Shipping newShipping = new Shipping();
            newShipping.setCloudId(order.getShipping().getCloudId());
            newShipping.setPhone(order.getShipping().getPhone());
            newShipping.setRecipient(order.getShipping().getRecipient());
            newShipping.setRecipientIdentification(order.getShipping().getRecipientIdentification());
            newShipping.setRecipientIdentificationType(order.getShipping().getRecipientIdentificationType());
            newShipping.setOrder(order);
            order.setShipping(newShipping);
            shipping = newShipping;

        }
        return shipping;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {

        FragmentIntent fragmentIntent;
        Shipping shipping;
        switch (v.getId()) {
            // Ticking copies shipping from the previous order; unticking puts back the backup
            // taken on the first copy.
            case R.id.copyFromCheck:
                if (copyFromCheck.isChecked()) {
                    copyShipping();
                } else {
                    restoreShipping();
                }
                break;

            case R.id.orderTypePicker:

                // Finds the customer matching the order's member id. When the list has no match
                // and the member is the authenticated user, that user is converted to a Customer.
                // The result, possibly null, goes to the customer picker as CURRENT_SELECTED_ITEM.
                Customer customer = null;

                fragmentIntent = new FragmentIntent<>(B16CustomerPickerFragment.class);

                // add current selected item
                CustomerManager customerManager = getApplicationContext().getCustomerManager();
                if (order.getMemberId() != null) {

                    customer = customerManager.getCustomerByMemberId(order.getMemberId());

                    // the member is not in the customer list but is the logged user
                    if (customer == null && getApplicationContext().getSession().getAuthenticatedUser().getId().equals(order.getMemberId())) {

                        customer = Customer.toCustomer(getApplicationActivity().getLoggedUser());
                    }
                }

                fragmentIntent.putExtra("CURRENT_SELECTED_ITEM", customer);
                getNavigationActivity().startFragment(fragmentIntent);

                break;

            case R.id.orderDeliveryType:
                // The whole shipping is passed as the current item only once a delivery type is
                // set; otherwise the picker opens without one.
                PickerItem<Shipping> pickerItem = null;
                shipping = order.getShipping();
                if (shipping != null && shipping.getDeliveryType() != null) {
                    pickerItem = new PickerItem<Shipping>(OrderValues.DELIVERY_TYPE.toString(), shipping);
                }

                goToPicker(B05DeliveryTypeFragment.class, OrderValues.DELIVERY_TYPE, pickerItem);

                break;
            case R.id.orderRecipient:

                // The recipient picker gets the current name and phone; with no shipping at all
                // the screen is opened by navigation without extras.
                shipping = order.getShipping();
                if(shipping!=null) {
                    Recipient recipient = new Recipient();
                    recipient.setRecipientName(shipping.getRecipient());
                    recipient.setRecipientPhone(shipping.getPhone());

                    PickerItem<Recipient> pickerItemRecip = new PickerItem<Recipient>("RECIPIENT", recipient);
                    goToPicker(B06SelectRecipientFragment.class, OrderValues.ORDER_TYPE, pickerItemRecip);
                } else {
                    getNavigationActivity().navigateToScreen(B06SelectRecipientFragment.class);
                }

                break;
            case R.id.orderPickupTime:
                // The picker takes values while the screen shows labels, so the current label is
                // translated back to its value before being passed; with no label, no item is
                // passed.
                String deliveryTime = "";
                PickerItem<String> pickerItemPT = new PickerItem<String>(OrderValues.PICKUP_TIME.toString(), deliveryTime);

                if (orderPickupTime.getValue() != null && !orderPickupTime.getValue().isEmpty()){
                    DeliveryTimeValues deliveryTimeValues = DeliveryTimeValues.getLabeledValues(getApplicationContext());
                    LabeledValues.LabeledValue<String> deliveryTimeValuesByValue = deliveryTimeValues.getByLabel(orderPickupTime.getValue());
                    pickerItemPT = new PickerItem<String>(OrderValues.PICKUP_TIME.toString(), deliveryTimeValuesByValue.getValue());
                    goToPicker(B20DeliveryTimeFragment.class, OrderValues.PICKUP_TIME, pickerItemPT);
                } else {
                    goToPicker(B20DeliveryTimeFragment.class, OrderValues.PICKUP_TIME, null);
                }
                break;

            case R.id.orderShipBy:
                PickerItem<String> pickerItem1 = null;
                shipping = order.getShipping();
                // The current shipping method id is passed only when one is set.
                if (shipping != null && shipping.getShippingMethodId() != null) {
                    pickerItem1 = new PickerItem<String>(OrderValues.SHIP_BY.toString(),shipping.getShippingMethodId());
                }

                 goToPicker(B08ShippingMethodSelectFragment.class, OrderValues.SHIP_BY, pickerItem1);

                break;
        }

    }

    /**
     * open requested picker and add past item
     * 
     * @param fragmentClass
     *            picker fragment to open
     */

    private <FRAGMENT_TYPE extends HLSimpleFragment, DATA_TYPE> void goToPicker(Class<FRAGMENT_TYPE> fragmentClass,
                                                                                final OrderValues orderValueType, final PickerItem<DATA_TYPE> pickerItem) {
        // CURRENT_SELECTED_ITEM holds the field's displayed text and is added only when non-empty,
        // SELECTED_ITEM only when an item is given. SELECTED_ITEM_TYPE is always set;
        // processPickerResult switches on it when this screen resumes.
        String currentValue = getCurrentValue(orderValueType);
        FragmentIntent<FRAGMENT_TYPE> intent = new FragmentIntent<FRAGMENT_TYPE>(fragmentClass);

        if (StringUtil.hasLenght(currentValue)) {
            intent.putExtra("CURRENT_SELECTED_ITEM", currentValue);
        }

        if (pickerItem != null) {
            intent.putExtra("SELECTED_ITEM", pickerItem);
        }
        intent.putExtra("SELECTED_ITEM_TYPE", orderValueType);

        getNavigationActivity().startFragment(intent);
    }

    private String getCurrentValue(OrderValues orderValueType) {
        // Gives the picker's displayed value, mapping an empty value or the unselected marker to
        // null so callers test a single case.
        String currentValueString = dataView.get(orderValueType).getValue().toString();
        if (currentValueString == null || currentValueString.isEmpty() || currentValueString.equalsIgnoreCase(DEFAULT_UNSELECTED_VALUE)) {
            currentValueString = null;
        }

        return currentValueString;

    }

    /**
     * Replaces the order's shipping with the previous order's one and saves the cart. For SHIPPING
     * it also moves the handling info and drops data that no longer exists, then redraws the
     * screen.
     */
    private void copyShipping() {
        OrderManager orderManager = getApplicationContext().getOrderManager();
        AddressManager addressManager = getApplicationContext().getAddressManagerInstance();
        // Without a previous order nothing is copied, so ticking the checkbox leaves the order
        // unchanged.
        if (lastOrder != null) {
            order.setCustomerId(lastOrder.getCustomerId());
            order.setMemberId(lastOrder.getMemberId());
            order.setCopied(true);

            Shipping shipping = getShipping();
            // Only the first copy stores a backup, so ticking and unticking several times still
            // restores the shipping the order had before any copy.
            if(backUpShipping == null) {
                backUpShipping = shipping;
            }
            Shipping lastShipping = lastOrder.getShipping();
            if (lastShipping != null) {

                // The previous order's Shipping object itself is reused; it takes the current
                // shipping's cloud id and is pointed at this order.
                lastShipping.setCloudId(shipping.getCloudId());
                lastShipping.setOrder(order);
                // For a SHIPPING copy the address must still be found by cloud id in the address
                // manager. A missing address clears both address and delivery type; an absent
                // address or a null-guid id clears the delivery type, so the user must pick again.
                if(lastShipping.getDeliveryType().equals(DeliveryType.SHIPPING.toString())) {
                    if(lastShipping.getAddress()!= null && !StringUtil.isNullGuid(lastShipping.getAddress().getCloudId())) {
                        Address address = addressManager.getAddressById(lastShipping.getAddress().getCloudId());
                        if (address == null) {
                            lastShipping.setAddress(null);
                            lastShipping.setDeliveryType(null);
                        }
                    } else {
                        lastShipping.setDeliveryType(null);
                    }

                    if (lastOrder.getHandlingInfo() != null) {
                        HandlingInfo handlingInfo = lastOrder.getHandlingInfo();
                        // The previous handling info is moved over with this order's handling-info
                        // cloud id when that is a real id, otherwise with a new random UUID.
                        if(order.getHandlingInfo()!=null && order.getHandlingInfo().getCloudId()!=null && !StringUtil.isNullGuid(order.getHandlingInfo().getCloudId())) {
                            handlingInfo.setCloudId(order.getHandlingInfo().getCloudId());
                        } else {
                            handlingInfo.setCloudId(UUID.randomUUID().toString());
                        }
                        handlingInfo.setOrder(order);
                        order.setHandlingInfo(lastOrder.getHandlingInfo());
                    }
                }
                // A recipient not found among saved recipients by name, phone and identification
                // is cleared, including phone and identification type.
                if (lastShipping.getRecipient() != null && !orderManager.recipienExists(lastShipping.getRecipient(),
                        lastShipping.getPhone(), lastShipping.getRecipientIdentification())) {
                    lastShipping.setRecipient(null);
                    lastShipping.setPhone(null);
                    lastShipping.setRecipientIdentification(null);
                    lastShipping.setRecipientIdentificationType(null);
                }

                // Saved straight through the order manager and redrawn; no MODIFY event is posted
                // here, unlike picker results.
                order.setShipping(lastShipping);
                orderManager.saveCartOrder(order);
                renderData();
            }
        }
    }

    private void restoreShipping() {
        OrderManager orderManager = getApplicationContext().getOrderManager();
        // Does nothing when no backup exists, which is the case after any read response since
        // processPickerResult clears it.
        if (backUpShipping !=null) {
            backUpShipping.setOrder(order);
            order.setShipping(backUpShipping);
            order.setCopied(false);
            orderManager.saveCartOrder(order);
            renderData();
        }

    }

    private boolean validateOrderCompositionUI() {

        // Starts invalid so any early return leaves validOrder false.
        validOrder = false;

        // user have not selected all options

        DeliveryTypeValues deliveryTypeValues = DeliveryTypeValues.getLabeledValues(getApplicationContext());

        orderDeliveryType = dataView.get(OrderValues.DELIVERY_TYPE);

        if(orderDeliveryType.getValue() != null && !orderDeliveryType.getValue().equals(""))
            deliveryTypeValues.getByLabel(orderDeliveryType.getValue());

        // Fields are checked in map order: order type, delivery type, recipient, pickup time,
        // ship-by. Pickup time and ship-by are checked only while the delivery picker shows the
        // SHIPPING label. The first unselected picker gets a required error and a short toast, and
        // checking stops there.
        for (OrderValues orderValue : dataView.keySet()) {

            boolean validate = true;
            switch (orderValue) {

                case SHIP_BY:
                    if (!orderDeliveryType.getValue().equals(deliveryTypeValues.getByStringValue(Shipping.DeliveryType.SHIPPING.toString()).getLabel())) {
                        validate = false;
                    }
                    break;

                case PICKUP_TIME:
                    if (!orderDeliveryType.getValue().equals(deliveryTypeValues.getByStringValue(Shipping.DeliveryType.SHIPPING.toString()).getLabel())){
                        validate = false;
                    }
                    break;
            }

            if(!validate) continue;

            FieldValuePicker picker = dataView.get(orderValue);
            if (picker.getValue().equals(DEFAULT_UNSELECTED_VALUE)) {
                picker.setError(getString(R.string.GBL_ErrorRequired));
                Toast.makeText(getApplicationContext(), getString(R.string.GBL_ErrorRequired), Toast.LENGTH_SHORT).show();
                return false;
            }

        }


        //recipient
        HLValidationManager recipientValidationManager = HLValidationManager.getInstance(getApplicationContext());

        // A recipient whose phone fails the phoneNumber rule for Recipient is cleared and the
        // picker marked required; unlike the loop above, no toast is shown.
        if(order.getShipping()!=null && order.getShipping().getPhone()!=null && StringUtil.hasLenght(order.getShipping().getRecipient()) &&
                recipientValidationManager.validateField("phoneNumber",Recipient.class.getSimpleName(), order.getShipping().getPhone()) != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
            order.getShipping().setRecipient(null);
            order.getShipping().setRecipientIdentification(null);
            order.getShipping().setRecipientIdentificationType(null);
            order.getShipping().setPhone(null);

            orderRecipient.setFieldValueText(DEFAULT_UNSELECTED_VALUE);
            orderRecipient.setError(getString(R.string.GBL_ErrorRequired));
            return false;
        }


        //all entries are valid, then
        validOrder = true;

        return validOrder;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void quote() {

        OrderManager orderManager = getApplicationContext().getOrderManager();

        // Nothing happens when validation fails; the failing picker already shows its error.
        if (validateOrderCompositionUI()) {

            // The order is reloaded from the order manager, so the quote is built from the stored
            // cart rather than this field's earlier copy.
            order = orderManager.get();

            // A missing customer id falls back to the member id.
            if (order.getCustomerId() == null) {
                order.setCustomerId(order.getMemberId());
            }

            // Zero or negative donations are dropped; an empty result becomes null. Amounts 0 and
            // 5 leave one donation of 5; a single 0 leaves null.
            if (order.getDonations() != null ){

                List<Donation> donations = new ArrayList<>();
                for  (Donation donation : order.getDonations() ){
                    if (donation.getAmount() > 0 ){
                        donations.add(donation);
                    }
                }
                if (donations.size() >0 ){
                    order.setDonations(donations);
                }else{
                    order.setDonations(null);
                }

            }

            Log.d(TAG,"@GLC B02ShippingPaymentFragment quote ");
            TLHelper.logScreenLayout(getActivity(),TAG);
            TLHelper.logScreenLayout(getActivity(),TAG,500);

            // Shows recipient details for confirmation. The positive button, labeled GBL_Cancel,
            // only closes. The negative button, labeled GBL_Confirmation, shows the wait view and
            // posts the quote request for the order held when it is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
            builder.setMessage(getRecipientInfo(order))
                    .setTitle("")
                    .setPositiveButton(getString(R.string.GBL_Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getString(R.string.GBL_Confirmation), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.SHOW,getString(R.string.GBL_Loading)));
                            getEventBus().post(new QuoteCreateRequestEvent(order));
                        }
                    })
                    .show();

        }

    }

    private String getRecipientInfo(Order myOrder) {

        StringBuilder info = new StringBuilder();

        info.append(getString(R.string.B02_Recipient)+": "+order.getShipping().getRecipient()+"\n" +
                getString(R.string.GBL_Phone)+": "+order.getShipping().getPhone() +"\n");

        if (myOrder.getShipping().getDeliveryType().equalsIgnoreCase(Shipping.DeliveryType.SHIPPING.toString())){
            info.append(getString(R.string.B05_Shipping)+": "+order.getShipping().getAddress().getPostalCode()+", "
                    +order.getShipping().getAddress().getState()+order.getShipping().getAddress().getCity()+
                    order.getShipping().getAddress().getCounty()+order.getShipping().getAddress().getLine1());
        } else {
            info.append(getString(R.string.B17_IdNum)+": "+order.getShipping().getRecipientIdentification()+"\n");
            if (myOrder.getShipping().getDeliveryType().equalsIgnoreCase(Shipping.DeliveryType.PICKUP.toString())){
                info.append(getString(R.string.B05_PickupFromLocation)+": "+order.getShipping().getDeliveryTypeDesc());
            }  else {
                info.append(getString(R.string.B05_PickupFromStore)+": "+order.getShipping().getDeliveryTypeDesc());
            }

        }

        return info.toString();
    }

    public void onEventMainThread(QuoteCreateRequestFailedEvent event){

        hideWaitView();

        // Pending-order codes get a custom dialog with review, learn-more and cancel buttons;
        // every other failure goes to the generic error display.
        if (event.getError().getCode().equals(ERROR_ORDER_PENDING_1) || event.getError().getCode().equals(ERROR_ORDER_PENDING_2)) {

            final Dialog dialog = new Dialog(getApplicationActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

            dialog.setContentView(R.layout.b02_pending_order_dialog_layout);

            TextView reviewButton = (TextView) dialog.findViewById(R.id.reviewButton);
            TLHelper.addFocusAndRegister(reviewButton,getActivity());
            TextView learnButton = (TextView) dialog.findViewById(R.id.learnButton);
            TLHelper.addFocusAndRegister(learnButton,getActivity());
            TextView cancelButton = (TextView) dialog.findViewById(R.id.cancelButton);
            TLHelper.addFocusAndRegister(cancelButton,getActivity());

            reviewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // The pending order's number is read from the error data under orderNumber.
                    // unitializeEventSupport is called before the details screen starts, and
                    // FROM_FRAGMENT names this class.
                    String orderNumber = new String((String) event.getError().getData().get("orderNumber"));

                    unitializeEventSupport();

                    FragmentIntent<D02OrderDetailsFragment> intent = new FragmentIntent<>(D02OrderDetailsFragment.class);

                    intent.putExtra("ORDER_NUMBER", orderNumber);
                    intent.putExtra("FROM_FRAGMENT", B02ShippingPaymentFragment.class.getName());
                    getNavigationActivity().startFragment(intent);

                }
            });

            learnButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    getNavigationActivity().navigateToScreen(B21LearnMoreMessage.class);

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            dialog.show();
        } else {

            getApplicationActivity().showErrorResponse(event.getError());
        }
    }


    /**
     * Where the stock dialog leads after OK: CART when the cart is empty and there is no donation,
     * PAYMENT when only donations remain, PLACE when items remain.
     */
    public enum OutStockNavOpt{
        CART,PLACE,PAYMENT
    }


    public void onEventMainThread(QuoteCreateRequestSuccessEvent event){
        QuotedOrder quotedOrder = null;
        String exceededVolumePoints = null;

        OrderManager orderManager = getApplicationContext().getOrderManager();

        getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.HIDE));

        if (event.getResponse() != null) {
            // The quoted order and dual order month are stored in the order manager; the APF,
            // stock and promotion steps later read them back from there.
            quotedOrder = new QuotedOrder(event.getResponse().getPayload().getOrder(), event.getResponse().getPayload().getDualOrderMonth());
            orderManager.setQuotedOrder(quotedOrder);
        }

        // drop OUT_OF_STOCK errors that carry no SKUs
        if (event.getResponse().getValidationErrors()!=null && event.getResponse().getValidationErrors().size()>0) {
            List<ValidationError> validationErrorsToDelete = new ArrayList<>();
            for (ValidationError validationError : event.getResponse().getValidationErrors()) {

                if (validationError.getCode() != null &&  validationError.getCode().equals(ERROR_OUT_OF_STOCK) && validationError.getSkus()==null)
                {
                    validationErrorsToDelete.add(validationError);
                }
            }
            //delete those validation errors
            if (validationErrorsToDelete.size()>0){
                event.getResponse().getValidationErrors().removeAll(validationErrorsToDelete);
            }


        }

        if (event.getResponse().getValidationErrors() != null && event.getResponse().getValidationErrors().size() > 0) {

            List<Sku> outOfStock = new ArrayList<Sku>();
            List<Sku> insuficientStock = new ArrayList<Sku>();
            // Errors are handled in list order. Quote-fail and already-completed end the handler
            // at once. Out-of-stock and insufficient-stock only change the cart and collect SKUs.
            // The volume-points code only records a message. The two notification codes hand over
            // to a dialog and end.
            for (ValidationError validationError : event.getResponse().getValidationErrors()) {

                if (validationError.getCode() != null && validationError.getCode().equals(ERROR_ORDER_QUOTE_FAIL)) {
                    // updates quantity
                    getEventBus().post(
                        new CartContentChangeResponseEvent(GET_QUANTITY, null, 0, -1));

                    // All validation errors are shown and the app goes to its default screen after
                    // the cart count is refreshed.
                    getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());

                    getNavigationActivity().navigateToDefault();
                    return;
                }
                else
                    if (validationError.getCode() != null && validationError.getCode().equals(ERROR_ORDER_ALREADY_COMPLETED)) {

                    OrderManager om = getApplicationContext().getOrderManager();


                    // 100 ms later, on a Handler of the calling thread, the order is marked
                    // inactive, saved, deleted, and a zero cart count is posted; by then
                    // navigation to the default screen has been requested.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            order.setActive(false);
                            om.saveCartOrder(order);
                            om.delete(order);

                            getEventBus().post(
                                    new CartContentChangeResponseEvent(GET_QUANTITY, null, 0, -1));
                        }
                    }, 100L);

                    getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());
                    getNavigationActivity().navigateToDefault();
                    return;
                    }else if (validationError.getCode() != null && validationError.getCode().equals(ERROR_OUT_OF_STOCK)) {

                        if (validationError.getSkus() != null &&
                                validationError.getSkus() != null) {
                            // Each SKU is removed from the cart, collected for the stock dialog
                            // and reported as an analytic event.
                            for (Sku sku : validationError.getSkus()) {
                                orderManager.removeProduct(sku.getSku());
                                outOfStock.add(sku);

                                if(sku!=null){
                                    sendAnalyticEvent("Cart", "Quote", String.format("Out of Stock %s", sku), 1l);
                                }
                            }
                        }

                    } else
                        if (validationError.getCode() != null && validationError.getCode().equals(ERROR_INSUFFICIENT_STOCK)) {
                            if (validationError.getSkus() != null &&
                                    validationError.getSkus() != null) {
                                for (Sku sku : validationError.getSkus()) {
                                    // The quantity is clamped to the SKU's max quantity, passed as
                                    // both quantity arguments; a line asking for 5 with a max of 2
                                    // becomes 2.
                                    orderManager.setProductQuantity(sku.getSku(),
                                            sku.getMaxQuantity(),
                                            sku.getMaxQuantity());
                                    //to show which is out oc stock and which in partial stock
                                    insuficientStock.add(sku);
                                }
                            }
                        } else
                            if (validationError.getCode() != null && validationError.getCode().equals(ERROR_EXCEDDED_VOLUME_POINTS)) {
                                exceededVolumePoints = getString(R.string.order_volume_point_limit);
                            } else
                                if (validationError.getCode() != null && validationError.getCode().equals(ERROR_UNSUPORTED_SHIPPING) ||
                                        validationError.getCode() != null && validationError.getCode().equals(ERROR_PROMO_STOCK)) {
                                    // Handing the event over stops this pass; the dialog later
                                    // re-runs the handler with the rest of the errors.
                                    processValidationErrorNotification(event, validationError);
                                    return;
                                }

            }

            // no items left in the cart
            if (orderManager.getTotalQty() == 0){
                //for dontations...
                if (orderManager.getDonationTotalAmount()>0){
                    // With nothing left in the cart, a positive donation total leads to PAYMENT
                    // after the stock dialog, otherwise CART.
                    processOutOfStockValidationError(outOfStock,insuficientStock,OutStockNavOpt.PAYMENT);
                    return;
                } else {
                    processOutOfStockValidationError(outOfStock,insuficientStock,OutStockNavOpt.CART);
                    return;
                }
            }
            else if(outOfStock.size()>0 || insuficientStock.size()>0){
                // Items remain but some were removed or reduced: the stock dialog leads to PLACE,
                // which resumes with the stored quoted order.
                processOutOfStockValidationError(outOfStock,insuficientStock,OutStockNavOpt.PLACE);
                return;
            } else {
                // No stock change: only the volume-points dialog is shown when that code appeared,
                // otherwise every remaining validation error is shown.
                if (exceededVolumePoints != null) {
                    processExceededVolumePointsValidationError(exceededVolumePoints);
                } else {
                    getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());
                }

                return;
            }
        } else {
            if (event.getResponse() != null) {
                // Clean quote: the payload order replaces the field, is marked active, and the APF
                // and promotion chain starts with the quoted order stored above.
                order = event.getResponse().getPayload().getOrder();
                order.setActive(true);
                processQuote(quotedOrder,false);
            }
        }

    }

    private void processValidationErrorNotification(final QuoteCreateRequestSuccessEvent event, ValidationError validationError) {
        // Removing the error first lets OK re-run the success handler on the same event without
        // meeting it again; each pass removes one error, so the chain ends. With an
        // unsupported-shipping error followed by an out-of-stock one, the shipping message shows
        // first, then OK handles the stock error.
        event.getResponse().getValidationErrors().remove(validationError);

        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
        // The dialog cannot be cancelled, so OK is the only way on.
        builder.setMessage(validationError.getMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Tealeaf.logScreenLayout(getActivity().getParent(), TAG);
                        Tealeaf.logDialogEvent(dialog, id);
                        onEventMainThread(event);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        Tealeaf.logScreenLayoutSetOnShowListener(getActivity().getParent(),alert);
    }

    private void processExceededVolumePointsValidationError(String message) {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
        // A plain dialog; OK only closes it and the user stays on this screen.
        builderDialog.setMessage(message).setPositiveButton(R.string.GBL_Ok, null);

        AlertDialog alert = builderDialog.create();

        alert.show();
    }

    private void processOutOfStockValidationError(List<Sku> outOfStock, List<Sku> insufficientStock, final OutStockNavOpt navOption) {

        StringBuilder message = null;
        // Shows one list per dialog: out-of-stock first, then insufficient stock, nulling the list
        // already shown. With out-of-stock A and insufficient B, the first dialog lists A; OK
        // calls back with B only and shows B's partial stock with its max quantity; the next OK
        // navigates.
        if (outOfStock != null && outOfStock.size()>0){
            message = new StringBuilder(getString(R.string.order_out_of_stuck,outOfStock.toString()));
            outOfStock = null;
        }else if (insufficientStock != null && insufficientStock.size()>0 ){

            for (Sku sku : insufficientStock){
                if (message != null){
                    message.append("\n");
                }else {
                    message = new StringBuilder();
                }
                message.append(getString(R.string.order_partial_stock,sku.getSku()) +" " +sku.getMaxQuantity());
            }

            insufficientStock = null;

        }

        if (message != null){

            final List<Sku> finalOutOfStock = outOfStock;
            final List<Sku> finalInsufficientStock = insufficientStock;
            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            OrderManager orderManager = getApplicationContext().getOrderManager();
                            // A list still non-empty means another dialog is due. Otherwise the
                            // cart total is posted and navOption picks the next screen.
                            if ((finalOutOfStock != null && finalOutOfStock.size()>0) || (finalInsufficientStock != null && finalInsufficientStock.size()>0)){
                                processOutOfStockValidationError(finalOutOfStock,finalInsufficientStock,navOption);
                            }else {
                                getEventBus().post(
                                        new CartContentChangeResponseEvent(GET_QUANTITY, null, orderManager.getTotalQty(), -1));
                                switch (navOption) {
                                    case CART:
                                        getNavigationActivity().navigateToScreen(HlFragmentNavigationActivity.NULL_STATE);
                                        break;
                                    case PLACE:
                                        processQuote(orderManager.getQuotedOrder(),false);
                                        break;
                                    case PAYMENT:
                                        AlertDialog.Builder builderDialog = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
                                        builderDialog.setMessage(getString(R.string.B02_AllOutOfStockWithDonation))
                                                .setNegativeButton(R.string.GBL_Cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        TLHelper.logDialogEvent(dialog, which);
                                                        getNavigationActivity().navigateToScreen(HlFragmentNavigationActivity.NULL_STATE);
                                                    }
                                                })
                                                .setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        TLHelper.logDialogEvent(dialog, which);
                                                        // The back stack is popped at once before the
                                                        // payment screen starts.
                                                        getSupportFragmentManager().popBackStackImmediate();
                                                        navigateToPayment();
                                                    }
                                                });
                                        AlertDialog alert = builderDialog.create();
                                        alert.show();
                                        break;
                                }
                            }

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            Tealeaf.logScreenLayoutSetOnShowListener(getActivity(),alert);
        }
    }

    private void processQuote(QuotedOrder quotedOrder,boolean apfProccessed) {
        // The APF check runs once; proccessAPF returns true when it showed a blocking dialog,
        // whose OK re-enters here with apfProccessed true so the check is skipped.
        if (!apfProccessed ){
            if (quotedOrder.getOrder().getQuote().getApf() != null){
                if (proccessAPF()) return;
            }
        }
        // Promotions go through the queue, which itself ends in placing the order; with none, the
        // order is placed directly with its dual order month.
        if (quotedOrder.getOrder().getQuote()!=null && quotedOrder.getOrder().getQuote().getPromotions()!=null && quotedOrder.getOrder().getQuote().getPromotions().size() > 0) {
            processPromotions(quotedOrder.getOrder().getQuote().getPromotions());
        } else {
            navigatesToPlaceOrder(quotedOrder.getOrder(), quotedOrder.getDualOrderMonth());
        }


    }

    private boolean proccessAPF() {
        boolean result = false;
        final OrderManager orderManager = getApplicationContext().getOrderManager();
        // An optional APF returns false and the chain continues; a required one shows a
        // non-cancelable dialog and returns true so processQuote stops until OK.
        if (!orderManager.getQuotedOrder().getOrder().getQuote().getApf().isApfOptional()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
            builder.setMessage(getString(R.string.B02_CartShipingAPFDueMessage))
                    .setCancelable(false)
                    .setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // One APF item is added with the APF type, the returned quantity is
                            // posted as the new cart total, the order is reloaded, and
                            // processQuote resumes past the APF check.
                            int qty = orderManager.addProduct(orderManager.getQuotedOrder().getOrder().getQuote().getApf().getSku(),
                                    1, false, null, OrderItem.Type.APF.toString());
                            getEventBus().post(
                                    new CartContentChangeResponseEvent(GET_QUANTITY, null, qty, -1));
                            order = orderManager.get();
                            processQuote(orderManager.getQuotedOrder(), true);

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            result = true;
        }

        return result;
    }

    private void navigatesToPlaceOrder(QuoteCreateRequestSuccessEvent event) {
        // Takes the order and dual order month from the quote response payload and delegates to
        // the two-argument form.
        DualOrderMonth orderMonth = event.getResponse().getPayload().getDualOrderMonth();
        navigatesToPlaceOrder(event.getResponse().getPayload().getOrder(), orderMonth );
    }

    private void navigatesToPlaceOrder(Order order, DualOrderMonth orderMonth ) {
        // The dual order month, when present, gets the application context before it is passed as
        // DUAL_ORDER_MONTH alongside ORDER.
        if (orderMonth!=null){
            orderMonth.setContext(getApplicationContext());
        }
        FragmentIntent<B03PlaceOrderContainerFragment> intent = new FragmentIntent<>(B03PlaceOrderContainerFragment.class);
        intent.putExtra("ORDER",order);
        intent.putExtra("DUAL_ORDER_MONTH",orderMonth);
        getNavigationActivity().startFragment(intent);
    }

    /**
     * Shows or applies one promotion. Each branch ends by calling processPromotions so the queue
     * moves on; choosing "No" on an optional item moves it on without adding the item.
     */
    private void processPromotion(final Promotion promotion){

        if(promotion.getType().equals(Promotion.Type.OPTIONAL_ITEM_ADDED.toString())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
            builder.setMessage(R.string.B02_OptionalPromoMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            TLHelper.logDialogEvent(dialog, id);
                            // The SKU is added with the quantity getQuantity finds for it in the
                            // quoted order, marked optional and promotional with the promotion's
                            // title, asking for a total-quantity notification.
                            CartContentChangeRequestEvent cartRequestEvent = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.ADD_PRODUCT,promotion.getSku(),getQuantity(promotion.getSku()));
                            cartRequestEvent.setNotifyTotalQty(true);

                            if(promotion.getType().equals(Promotion.Type.OPTIONAL_ITEM_ADDED.toString()))
                                cartRequestEvent.setOptional(true);

                            cartRequestEvent.setItemType(OrderItem.Type.PROMOTIONAL.toString());
                            cartRequestEvent.setPromotionTitle(promotion.getTitle());
                            getEventBus().post(cartRequestEvent);

                            processPromotions(promotionsList);
                        }
                    })
                    .setNegativeButton(R.string.GBL_No, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            processPromotions(promotionsList);
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
            Tealeaf.logScreenLayoutSetOnShowListener(getActivity(), alert);
        }else if (promotion.getType().equals(Promotion.Type.MESSAGE.toString())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
            builder.setMessage(promotion.getTitle())
                    .setCancelable(false)
                    .setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            processPromotions(promotionsList);
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
            Tealeaf.logScreenLayoutSetOnShowListener(getActivity(),alert);
        }else if (promotion.getType().equals(Promotion.Type.ITEM_ADDED.toString())){

            // An ITEM_ADDED promotion is applied without asking, marked non-optional, with the
            // same quantity rule and promotional type.
            CartContentChangeRequestEvent cartRequestEvent = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.ADD_PRODUCT,promotion.getSku(),getQuantity(promotion.getSku()));
            cartRequestEvent.setNotifyTotalQty(true);

            if(!promotion.getType().equals(Promotion.Type.OPTIONAL_ITEM_ADDED.toString()))
                cartRequestEvent.setOptional(false);

            cartRequestEvent.setItemType(OrderItem.Type.PROMOTIONAL.toString());
            cartRequestEvent.setPromotionTitle(promotion.getTitle());
            getEventBus().post(cartRequestEvent);

            processPromotions(promotionsList);
        }

    }

    private int getQuantity(String sku) {
        OrderManager orderManager = getApplicationContext().getOrderManager();
        // Returns the quantity of the first quoted order item with this SKU, and 1 when there is
        // no quoted order, no items or no match. With quoted items X×3 and Y×1, asking for X gives
        // 3 and asking for Z gives 1.
        if (orderManager != null && orderManager.getQuotedOrder() !=null && orderManager.getQuotedOrder().getOrder()!= null &&
                orderManager.getQuotedOrder().getOrder().getOrderItems() != null &&
                orderManager.getQuotedOrder().getOrder().getOrderItems().size() > 0 ){

            for (OrderItem orderItem : orderManager.getQuotedOrder().getOrder().getOrderItems() ) {
                if(sku.equals(orderItem.getSku())){
                    return orderItem.getQuantity();
                }
            }

        }
        return 1;
    }

    private void processPromotions(List<Promotion> promotions){

        Promotion pickItemPromotion = null;

        // The list is filled from the argument only while it is empty, so callbacks passing
        // promotionsList itself do not duplicate entries.
        if (promotionsList.size() == 0){
            for (Promotion promotion : promotions) {
                promotionsList.add(promotion);
            }
        }

        // PICK_ITEM_TO_ADD entries stay in the queue and the last one seen is remembered. The
        // first other entry is removed and processed, and its dialog or follow-up call continues
        // the queue. With message M, pick P and item-added A, M shows first, then A is added, then
        // the summary dialog, then P's free items.
        for(Promotion promotion: promotionsList) {

            if (promotion.getType().equals(Promotion.Type.PICK_ITEM_TO_ADD.toString())) {

                pickItemPromotion = promotion;
                continue;

            } else
            if(promotion.getType().equals(Promotion.Type.ITEM_ADDED.toString()))
            {
               promotionsItemAdded.add(promotion);
            }


            // The return right after removal ends the loop before the iterator advances, so
            // removing from the list being iterated does not throw.
            promotionsList.remove(promotion);


            processPromotion(promotion);

            return;
        }

        // After item-added promotions, one summary dialog is shown; its OK calls back once the
        // list is cleared, so the summary appears only once.
        if (promotionsItemAdded.size()>0){

            promotionsItemAdded.clear();

            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
            builder.setMessage(getString(R.string.B02_PromoMessage))
                    .setCancelable(false)
                    .setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            processPromotions(promotionsList);
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
            Tealeaf.logScreenLayoutSetOnShowListener(getActivity(),alert);

        } else if (pickItemPromotion != null){
            // A pick-item promotion posts its free items for another screen and ends the chain
            // here; without free items nothing further happens.
            List<FreeItem> freeItems = pickItemPromotion.getFreeItems();
            if (freeItems != null) {
                getEventBus().post(new ShowFreeItemsRequestFragmentEvent(freeItems));
            }
        } else {

            // With no promotion left, the order is placed from the quoted order stored in the
            // order manager.
            OrderManager orderManager = getApplicationContext().getOrderManager();
            navigatesToPlaceOrder(orderManager.getQuotedOrder().getOrder(), orderManager.getQuotedOrder().getDualOrderMonth());

        }

    }


    public void onEventMainThread(OrderCancelRequestFailedEvent event){

        hideWaitView();
        // An error code equal to ERROR_ORDER_STATUS_APPROVED gets a fixed dialog; other codes use
        // the generic error display.
        if (event.getError().getCode().equals(ERROR_ORDER_STATUS_APPROVED)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
            builder.setMessage(R.string.error_cancelling_order)
                    .setCancelable(false)
                    .setPositiveButton(R.string.GBL_Ok, null);
            AlertDialog alert = builder.create();
            alert.show();
            Tealeaf.logScreenLayoutSetOnShowListener(getActivity(),alert);
        } else {

            getApplicationActivity().showErrorResponse(event.getError());
        }
    }

    public void onEventMainThread(OrderCancelRequestSuccessEvent event){

        hideWaitView();
        // Uses an empty order number when the event lacks an order or number.
        String orderNum = "";
        if (event.getOrder() != null && event.getOrder().getOrderNumber() != null){
            orderNum = event.getOrder().getOrderNumber();
        }
        showMessage(getString(R.string.error_cancelling_order,orderNum));

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void navigateToPayment(){
        OrderManager orderManager = getApplicationContext().getOrderManager();
        // Builds a fixed shipping for an order where only donations remain and opens payment; with
        // no stored cart order nothing happens.
        Order order = orderManager.get();

        if (order!=null){
            Shipping shipping = new Shipping();
            shipping.setOrder(order);
            shipping.setDeliveryType(Shipping.DeliveryType.SHIPPING.toString());
            shipping.setCloudId(UUID.randomUUID().toString());
            shipping.setDeliveryOptionId("0");
            shipping.setShippingMethodId("3");
            shipping.setRecipient("HFF");
            shipping.setFreightVariant("SD");
            shipping.setWarehouseCode("888");

            AddressManager addressManager = getApplicationContext().getAddressManagerInstance();
            // The donation default address is used when the address manager has one; otherwise a
            // hidden, non-primary address is built from string resources. Either way it is saved
            // before use.
            Address address = addressManager.getDonationDefaultAddress();

            if (address == null) {

                address = new Address();

                address.setState(getString(R.string.address_state));
                address.setPrimary(false);
                address.setLine1(getString(R.string.address_line_1));
                address.setPostalCode(getString(R.string.address_postal_code));
                address.setCountry(getString(R.string.address_country));
                address.setCounty(getString(R.string.address_county_district));
                address.setCity(getString(R.string.address_city));
                address.setVisible(false);
            }
            shipping.setAddress(address);
            addressManager.save(address);

            order.setShipping(shipping);
            // The authenticated user becomes both member and customer.
            order.setMemberId(getApplicationContext().getSession().getAuthenticatedUser().getId());
            order.setCustomerId(order.getMemberId());
            Date date = new Date();
            // The order month is the current date as a two-digit year followed by a two-digit
            // month.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMM");
            order.setOrderMonth(dateFormat.format(date));
            orderManager.saveCartOrder(order);

            FragmentIntent<B09SelectPaymentMethod> intent = new FragmentIntent<>(B09SelectPaymentMethod.class);
            intent.putExtra("ORDER", order);
            getNavigationActivity().startFragment(intent);
        }

    }

    public void onEventMainThread(CartContentChangeResponseEvent event){
        event.getSku();
        event.getQuantity();
        event.getIndex();

        // After a quantity change or product removal the cart order is reloaded from the order
        // manager; other actions leave it unchanged.
        if (event.getAction() != null) {
            switch (event.getAction()) {
                case SET_QUANTITY:
                case REMOVE_PRODUCT:
                    // reload the cart order after its content changed
                    order = getApplicationContext().getOrderManager().get();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Names the field a picker result belongs to; passed as SELECTED_ITEM_TYPE, switched on in
     * processPickerResult and used as keys of dataView.
     */
    public enum OrderValues {

        ORDER_TYPE,
        DELIVERY_TYPE,
        RECIPIENT,
        SHIP_BY,
        PICKUP_TIME

    }

}
