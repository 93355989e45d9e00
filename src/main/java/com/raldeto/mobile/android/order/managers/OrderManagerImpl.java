/*
 * Keeps the shopping cart and past orders in a per-user ORMLite database and connects them to
 * server sync strategies. A single static instance serves every caller: getInstance swaps in the
 * database helper for the given user and language, and initManager then rebuilds every DAO field
 * from it. The cart is the row whose active column is true. Cart calls go through
 * getCurrentActiveOrder, which creates that row on first use, change it in memory and write the
 * item and order rows back. Child records (items, shipping, handling info, donations, and a quote
 * with its line items) sit in separate tables keyed by the order cloud id, and
 * setOrderChildInfoToOrder reattaches them on load. Server orders come in through
 * saveCurrentIfNewer and saveSyncOrder, while saveCartToServer sends a dirty cart only when more
 * than five seconds have passed since the last send.
 */
package com.raldeto.mobile.android.order.managers;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.mobile.android.order.models.order.Donation;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Order.OrderStatus;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.models.order.PaymentMethod;
import com.raldeto.mobile.android.order.models.order.QuotedOrder;
import com.raldeto.mobile.android.order.models.order.Recipient;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.Summary;
import com.raldeto.mobile.android.order.models.quote.LineItem;
import com.raldeto.mobile.android.order.models.quote.Quote;
import com.raldeto.mobile.android.order.services.requests.CurrentOrderFetchRequest;
import com.raldeto.mobile.android.order.services.requests.OrderSaveRequest;
import com.raldeto.mobile.android.order.services.requests.OrderSummaryFetchRequest;
import com.raldeto.mobile.android.order.services.requests.listeners.CurrentOrderLoadListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderSaveRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderSummaryFetchRequestListener;
import com.raldeto.mobile.android.order.services.responses.CurrentOrderResponse;
import com.raldeto.mobile.android.order.services.responses.OrderSaveResponse;
import com.raldeto.mobile.android.order.services.responses.OrderSummaryFetchResponse;
import com.raldeto.mobile.android.util.DateUtils;
import com.raldeto.mobile.android.util.StringUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.springframework.util.Assert;

/**
 * Relies on AbstractManager for the context field and for getStrategy and executeStrategy, which
 * look up the strategies built by getSyncStrategies under the three key constants below. The
 * context is cast to HlMainApplication throughout, so it must be an instance of that class or each
 * cast throws ClassCastException.
 */
public class OrderManagerImpl extends AbstractManager implements OrderManager {

    private static final String TAG = OrderManagerImpl.class.getName();

    /**
     * Keys of the strategy map returned by getSyncStrategies; executeStrategy and getStrategy find
     * strategies by these exact strings, so the map keys and the lookups must stay identical.
     */
    public static final String SERVICE_ORDER_SUMMARY_FETCH = "SERVICE_ORDER_SUMMARY_FETCH";
    public static final String CURRENT_ORDER_FETCH = "CURRENT_ORDER_FETCH";
    public static final String SAVE_ORDER_CART = "SAVE_ORDER_CART";

    /**
     * Value of userId that marks the guest database; copyActiveOrderFromGuestIfExist compares
     * against it and also opens the guest helper under it.
     */
    public static final String GUEST_USER = "GUEST_USER";

    public static final String ORDER_COMPLETED_CAPITAL = "Completed";

    /**
     * Shared singleton written only by getInstance; getDonationAmount, copyOrder and
     * hasDonationValue call through this field instead of this, which is the same object once
     * getInstance has run.
     */
    static OrderManagerImpl orderManager = null;

    /**
     * Replaced by getInstance and swapped out for a while in copyActiveOrderFromGuestIfExist;
     * after any change, initManager must run again, or the DAO fields keep reading and writing the
     * previous database.
     */
    OrderDatabaseHelper databaseHelper;
    /**
     * Held only in memory; no DAO stores it, so it is lost when the process ends.
     */
    PaymentMethod paymentMethod;

    RuntimeExceptionDao<Order, String> orderDao;
    RuntimeExceptionDao<OrderItem, String> orderItemDao;
    RuntimeExceptionDao<Recipient, String> recipientDao;
    RuntimeExceptionDao<Shipping, String> shippingDao;
    RuntimeExceptionDao<HandlingInfo, String> handlingInfoDao;
    RuntimeExceptionDao<Donation, String> donationDao;
    RuntimeExceptionDao<Quote, String> quoteDao;
    RuntimeExceptionDao<LineItem, String> lineItemDao;
    RuntimeExceptionDao<Address, String> addressDao;
    String userId;

    /**
     * One Summary object is reused by every getSummary call; its four lists are replaced each
     * time, so callers holding it see the newest lists.
     */
    Summary summary = null;
    /**
     * Starts at construction time, so isTimeToSaveOnServer refuses a send in the first five
     * seconds after the instance is created; saveCartToServer resets it after each send.
     */
    Date lastLocalDateUpdated = new Date();
    /**
     * Held in memory only and passed through the setter and getter unchanged.
     */
    QuotedOrder quotedOrder;

    /**
     * Private, so instances come only from getInstance; the DAOs are built at once from the given
     * helper.
     */
    private OrderManagerImpl(final Context context, final OrderDatabaseHelper databaseHelper) {
        super(context);
        this.databaseHelper = databaseHelper;
        initManager();
    }

    /**
     * Fetches a helper for the user and language on every call. The first call builds the
     * instance; later calls reuse it, install the new helper and user id, and rerun initManager so
     * all DAOs point at that user's database. Callers switching users must therefore go through
     * here rather than setDatabaseHelper alone.
     */
    public static OrderManagerImpl getInstance(final Context context, final String userId,
                                               final String languageTag) {
        OrderDatabaseHelper databaseHelper = null;
        databaseHelper = OrderDatabaseHelper.getHelper(context, userId, languageTag);
        if (orderManager == null) {
            orderManager = new OrderManagerImpl(context, databaseHelper);
            orderManager.setUserId(userId);
        } else {
            orderManager.setDatabaseHelper(databaseHelper);
            orderManager.setUserId(userId);
            orderManager.initManager();
        }

        return orderManager;
    }

    /**
     * Asks the helper for one runtime DAO per entity, each keyed by a String id. On SQLException
     * the trace is printed and the method stops: fields assigned before the failing call already
     * use the new helper, later ones keep their old value, which is null on first construction.
     */
    private void initManager() {
        try {
            orderDao = databaseHelper.getRuntimeDaoByType(
                    Order.class, String.class);
            orderItemDao = databaseHelper.getRuntimeDaoByType(
                    OrderItem.class, String.class);
            recipientDao = databaseHelper.getRuntimeDaoByType(
                    Recipient.class, String.class);
            shippingDao = databaseHelper.getRuntimeDaoByType(
                    Shipping.class, String.class);
            handlingInfoDao = databaseHelper.getRuntimeDaoByType(
                    HandlingInfo.class, String.class);
            donationDao = databaseHelper.getRuntimeDaoByType(
                    Donation.class, String.class);
            quoteDao = databaseHelper.getRuntimeDaoByType(
                    Quote.class, String.class);
            addressDao = databaseHelper.getRuntimeDaoByType(
                    Address.class, String.class);
            lineItemDao = databaseHelper.getRuntimeDaoByType(
                    LineItem.class, String.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three sync strategies. The summary strategy carries a request object built here,
     * which getSummary later fetches with getStrategy and fills before executing. The
     * current-order and save strategies get a null request, so loadCurrentOrder and
     * saveCartToServer pass a fresh request to executeStrategy. Each listener receives the
     * application event bus.
     */
    @Override
    protected Map<String, SyncStrategy> getSyncStrategies() {
        Map<String, SyncStrategy> strategyMap = new HashMap<String, SyncStrategy>();

        OrderSummaryFetchRequest request = new OrderSummaryFetchRequest(
                OrderSummaryFetchResponse.class);
        OrderSummaryFetchRequestListener listener = new OrderSummaryFetchRequestListener(
                context, this);
        listener.setEventBus(((HlMainApplication) context).getEventBus());
        SyncStrategy<String, OrderSummaryFetchResponse, OrderSummaryFetchRequest> symmarySyncStrategy =
                new SyncStrategy<String, OrderSummaryFetchResponse, OrderSummaryFetchRequest>(
                        ((HlMainApplication) context), SERVICE_ORDER_SUMMARY_FETCH, request, listener);
        strategyMap.put(SERVICE_ORDER_SUMMARY_FETCH, symmarySyncStrategy);

        CurrentOrderLoadListener currentOrderListener = new CurrentOrderLoadListener(
                ((HlMainApplication) context).getEventBus(), this);
        currentOrderListener.setEventBus(((HlMainApplication) context).getEventBus());
        SyncStrategy<Void, CurrentOrderResponse, CurrentOrderFetchRequest> currentOrderSync =
                new SyncStrategy<Void, CurrentOrderResponse, CurrentOrderFetchRequest>(
                        ((HlMainApplication) context), CURRENT_ORDER_FETCH, null,
                        currentOrderListener);

        strategyMap.put(CURRENT_ORDER_FETCH, currentOrderSync);

        OrderSaveRequestListener orderSaveListener = new OrderSaveRequestListener(this);
        orderSaveListener.setEventBus(((HlMainApplication) context).getEventBus());
        SyncStrategy<Order, OrderSaveResponse, OrderSaveRequest> orderSaveSyncStrategy =
                new SyncStrategy<Order, OrderSaveResponse, OrderSaveRequest>(
                        ((HlMainApplication) context), SAVE_ORDER_CART, null, orderSaveListener);
        strategyMap.put(SAVE_ORDER_CART, orderSaveSyncStrategy);
        return strategyMap;
    }

    @Override
    public int addProduct(String sku, int quantity) {
        return this.addProduct(sku, quantity, false, null, null);
    }

    /**
     * The item returned by Order.addProduct is linked to the cart, flagged optional or not, given
     * the promotion title, and typed REGULAR when itemType is null. The item row is written first,
     * then the order is flagged dirty and written, so saveCartToServer will consider it. The
     * result is the item's quantity as Order.addProduct leaves it. Since getCurrentActiveOrder
     * creates a cart when none exists, the -1 start value is returned only if that method yields
     * null.
     */
    @Override
    public int addProduct(String sku, int quantity, boolean isOptional,
                          String promotionTitle, String itemType) {
        Order currentOrder = getCurrentActiveOrder();
        int quantityAdded = -1;

        if (currentOrder != null) {
            OrderItem orderItem = currentOrder.addProduct(sku, quantity, itemType);
            orderItem.setParentOrder(currentOrder);
            orderItem.setOptional(isOptional);
            orderItem.setPromotionTitle(promotionTitle);
            if (itemType == null) {
                orderItem.setItemType(OrderItem.Type.REGULAR.toString());
            } else {
                orderItem.setItemType(itemType);
            }
            orderItemDao.createOrUpdate(orderItem);

            // The dirty flag is set before the order row is written so the flag is stored;
            // getActiveOrder restores the stored value after loading children.
            currentOrder.setDirty(true);
            orderDao.createOrUpdate(currentOrder);

            quantityAdded = orderItem.getQuantity();
        }

        return quantityAdded;
    }

    /**
     * Returns the quantity the removed item had, or 0 when the SKU was not in the cart. Only the
     * item row is deleted here; the order row and its dirty flag are not written.
     */
    @Override
    public int removeProduct(String sku) {
        int qty = 0;
        Order currentOrder = getCurrentActiveOrder();
        if (currentOrder != null) {
            OrderItem lineItem = currentOrder.removeProduct(sku);
            if (lineItem != null) {
                qty = lineItem.getQuantity();
                orderItemDao.delete(lineItem);
            }
        }
        return qty;
    }

    /**
     * The item list is read and its rows deleted before removeAll runs, so the rows removed are
     * exactly those loaded with the cart.
     */
    @Override
    public void removeAllProducts() {
        Order currentOrder = getCurrentActiveOrder();
        if (currentOrder != null) {
            orderItemDao.delete(currentOrder.getOrderItems());
            currentOrder.removeAll();
        }
    }

    /**
     * Asks the database rather than the in-memory items: true only if a row has this cart's cloud
     * id, this SKU and optional set to true. A SQLException is logged and reported as false.
     */
    @Override
    public boolean isOptional(String sku) {
        Order currentOrder = getCurrentActiveOrder();
        OrderItem item;
        if (currentOrder != null) {
            QueryBuilder<OrderItem, String> queryBuilder = orderItemDao.queryBuilder();
            try {
                queryBuilder.where().eq("order_cloud_id",
                        currentOrder.getCloudId()).and().eq("sku", sku).and().eq("optional", true);
                item = orderItemDao.queryForFirst(queryBuilder.prepare());

                if (item != null) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e(TAG, "Error getting if optional item ");
            }
        }

        return false;
    }

    /**
     * Reads the in-memory items of a freshly loaded cart. Because getCurrentActiveOrder inserts an
     * empty cart when none exists, even this read can create an order row.
     */
    @Override
    public int getQuantity(String sku) {
        Order currentOrder = getCurrentActiveOrder();
        return (currentOrder != null) ? currentOrder.getProductQuantity(sku) : 0;
    }

    @Override
    public boolean hasSku(String sku) {
        return (getQuantity(sku) > 0);
    }

    @Override
    public void setProductQuantity(String sku, int qty) {

        this.setProductQuantity(sku, qty, 0);

    }

    /**
     * A SKU with quantity 0 is treated as new and goes to the short addProduct overload, so it
     * becomes a non-optional REGULAR item without a promotion title and maxQuantityStock is not
     * applied. Otherwise Order.setProductQuantity applies the new quantity with the stock cap,
     * which is 0 from the two-argument overload. The item row is saved only if that call returns
     * an item, but the order is flagged dirty and written in either case.
     */
    @Override
    public void setProductQuantity(String sku, int qty, int maxQuantityStock) {

        Order currentOrder = getCurrentActiveOrder();

        if (currentOrder != null) {
            if (currentOrder.getProductQuantity(sku) == 0) {
                this.addProduct(sku, qty);
            } else {
                OrderItem lineItem = currentOrder.setProductQuantity(sku, qty, maxQuantityStock);
                if (lineItem != null) {
                    orderItemDao.createOrUpdate(lineItem);
                }

                currentOrder.setDirty(true);
                orderDao.createOrUpdate(currentOrder);
            }


        }
    }

    /**
     * Returns the list loaded with the cart, which is null when the item query failed or when the
     * cart has no cloud id, because setOrderChildInfoToOrder then skips loading children.
     */
    @Override
    public List<OrderItem> getProducts() {

        Order currentOrder = getCurrentActiveOrder();

        return currentOrder.getOrderItems();
    }

    @Override
    public int getTotalQty() {
        return getTotalQty(false);
    }

    /**
     * Sums item quantities, leaving out PROMOTIONAL and APF items unless the flag is set. Example:
     * REGULAR 2, PROMOTIONAL 1 and APF 1 give 2 by default and 4 with the flag. getItemType is
     * dereferenced, so each item needs a non-null type; addProduct always sets one.
     */
    @Override
    public int getTotalQty(boolean include_prom_apf) {
        Order currentOrder = getCurrentActiveOrder();
        int qty = 0;
        if (currentOrder != null && currentOrder.getOrderItems() != null) {
            for (OrderItem item : currentOrder.getOrderItems()) {
                if (include_prom_apf ||
                        !(item.getItemType().equals(OrderItem.Type.PROMOTIONAL.toString()) ||
                        item.getItemType().equals(OrderItem.Type.APF.toString()))) {
                    qty += item.getQuantity();
                }
            }
        }

        return qty;
    }


    @Override
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    @Override
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }


    public OrderDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void setDatabaseHelper(OrderDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public Order getActiveOrder() {
        return getActiveOrder(true);
    }

    /**
     * Takes the first row whose active column is true; if several rows are active, the database
     * decides which one comes first. With deepQuery, children and customer are attached. The
     * stored dirty flag is captured first and put back at the end on both the deep and the shallow
     * path.
     */
    private Order getActiveOrder(boolean deepQuery) {
        Order order = null;
        Boolean isDirty = false;
        QueryBuilder<Order, String> queryBuilder = orderDao.queryBuilder();

        try {
            queryBuilder.where().eq("active", true);
            PreparedQuery<Order> preparedQuery = queryBuilder.prepare();
            order = orderDao.queryForFirst(preparedQuery);

            if (order != null) {
                // loading child info may change the dirty flag, so keep the stored value
                isDirty = order.isDirty();
            }

            if (order != null && deepQuery) {
                setOrderChildInfoToOrder(order);
            } else {
                Log.i(TAG, "OrderManager:getActiveOrder():Order was not found");
            }

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Order");
        }

        if (order != null) {
            order.setDirty(isDirty);
        }

        return order;
    }

    /**
     * The customer is looked up only when a customer id is present and a CustomerManager exists.
     * Every child query filters on the order's cloud id, so children are loaded only when that id
     * is set. Each loader returns null on SQLException, so any child field may end up null.
     */
    private void setOrderChildInfoToOrder(Order order) {
        if (order.getCustomerId() != null) {
            CustomerManager customerManager = ((HlMainApplication) context).getCustomerManager();

            if (customerManager != null) {
                order.setCustomer(customerManager.getCustomer(order.getCustomerId()));
            }
        }

        if (order.getCloudId() != null) {
            order.setOrderItems(getOrderItems(order));
            order.setShipping(getShipping(order));
            order.setDonations(getHffDonationInfo(order));
            order.setQuote(getQuoteInfo(order));
            order.setHandlingInfo(getHandlingInfo(order));
        }
    }

    /**
     * Matches on the order_cloud_id column; returns the rows found, possibly an empty list, or
     * null after a logged SQLException.
     */
    private List<OrderItem> getOrderItems(Order order) {
        QueryBuilder<OrderItem, String> queryBuilder = orderItemDao.queryBuilder();
        List<OrderItem> orderItems = null;
        try {

            queryBuilder.where().eq("order_cloud_id", order.getCloudId());
            orderItems = orderItemDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Order Items");
        }
        return orderItems;
    }

    /**
     * Returns the stored cart or creates and inserts an OPEN, active one. The customer and member
     * ids come from the session's authenticated user, so this path needs a signed-in user. The
     * locale tag joins language and country with a hyphen; for language es and country MX it
     * stores es-MX and country of processing MX. The creation date is an ISO string. A newly
     * created cart is not deep-loaded, so its item list is whatever the Order constructor
     * provides.
     */
    private Order getCurrentActiveOrder() {
        Order currentOrder = getActiveOrder();

        if (currentOrder == null) {
            currentOrder = new Order();
            currentOrder.setEnumStatus(OrderStatus.OPEN);
            currentOrder.setActive(true);
            Locale currentLocale = context.getResources().getConfiguration().locale;
            currentOrder.setCustomerId(
                    ((HlMainApplication) context.getApplicationContext())
                            .getSession().getAuthenticatedUser().getId());
            currentOrder.setMemberId(currentOrder.getCustomerId());
            currentOrder.setLocale(currentLocale.getLanguage() + "-" + currentLocale.getCountry());
            currentOrder.setCountryOfProcessing(currentLocale.getCountry());
            currentOrder.setCreatedDate(DateUtils.formatISODate(new Date()));
            orderDao.create(currentOrder);
        }

        return currentOrder;
    }

    /**
     * Does nothing without a signed-in user. Otherwise it sends the user id as member id and this
     * order's order id through the current-order strategy, whose CurrentOrderLoadListener handles
     * the response.
     */
    @Override
    public void loadCurrentOrder(Order order) {
        CurrentOrderFetchRequest currentOrderRequest = new CurrentOrderFetchRequest(
                CurrentOrderResponse.class);
        User authenticatedUser = ((HlMainApplication) context).getSession().getAuthenticatedUser();

        if (authenticatedUser != null) {
            currentOrderRequest.setMemberId(authenticatedUser.getId());
            currentOrderRequest.setOrderId(order.getOrderId());
            executeStrategy(CURRENT_ORDER_FETCH, currentOrderRequest);
        }
    }

    /**
     * Writes an order received from the server into the local database. A missing customer id is
     * filled from the member id so customer lookup and the saveCartToServer checks work. The order
     * row is written before the items that reference it and again after them. Shipping is written
     * only for the two known delivery types, and cleanPromotions then prunes whichever order is
     * now active.
     */
    private void saveSyncOrder(Order order) {

        if (order.getMemberId() != null && (order.getCustomerId() == null)) {
            order.setCustomerId(order.getMemberId());
        }

        orderDao.createOrUpdate(order);

        if (order.getOrderItems() != null) {
            for (OrderItem lineItem : order.getOrderItems()) {
                lineItem.setParentOrder(order);
                orderItemDao.createOrUpdate(lineItem);
            }
        }

        orderDao.createOrUpdate(order);

        if (order.getShipping() != null) {

            // A shipping record without a real id borrows the order's cloud id, so its row id
            // matches the order it belongs to.
            if (StringUtil.isNullGuid(order.getShipping().getCloudId())) {
                order.getShipping().setCloudId(order.getCloudId());
            }

            if (order.getShipping().getOrder() == null) {
                order.getShipping().setOrder(order);
            }

            // The delivery type is upper-cased before comparing with the enum text, so a value
            // such as shipping in lower case still matches SHIPPING.
            if (order.getShipping().getDeliveryType() != null &&
                    order.getShipping().getDeliveryType().toUpperCase().equals(
                            Shipping.DeliveryType.SHIPPING.toString()
                            )
                    ) {

                if (order.getShipping().getAddress() != null &&
                        StringUtil.isNullGuid(order.getShipping().getAddress().getCloudId())) {
                    //now we have only address with null guid but we need an id
                    order.getShipping().setAddress(null);
                    order.getShipping().setDeliveryType(null);
                } else if (order.getShipping().getAddress() != null) {
                    // An address id that is not in the local address table is treated like a
                    // missing id: address and delivery type are cleared. A known address is marked
                    // as the selected one through the address manager.
                    Address addrTmp = addressDao.queryForId(order.getShipping().getAddress().getCloudId());

                    if (addrTmp == null) {
                        order.getShipping().setAddress(null);
                        order.getShipping().setDeliveryType(null);
                    } else {
                        ((HlMainApplication) context).getAddressManagerInstance().saveSelected(addrTmp.getCloudId());
                    }

                }

                // The description shown for a shipping delivery is the address's toString text;
                // when the address was cleared above, the previous description stays.
                if (order.getShipping().getAddress() != null) {
                    order.getShipping().setDeliveryTypeDesc(order.getShipping().getAddress().toString());
                }
                shippingDao.createOrUpdate(order.getShipping());
            } else if (order.getShipping().getDeliveryType() != null &&
                    order.getShipping().getDeliveryType().toUpperCase().equals(
                            Shipping.DeliveryType.PICKUP.toString()
                            )
                    ) {
                CatalogManager catalogManager =
                        ((HlMainApplication) context).getCatalogManager();
                List<PickupLocation> pickupLocations = catalogManager.getPickupLocations();

                // The description becomes the title of the catalog pickup location with the same
                // warehouse code. The shipping row is saved only when such a location is found;
                // with no match or no locations it is not written.
                if (pickupLocations != null) {
                    for (PickupLocation pickupLocation : pickupLocations) {
                        if (pickupLocation.getWarehouseCode() != null && order.getShipping().getWarehouseCode() != null &&
                                pickupLocation.getWarehouseCode().equals(order.getShipping().getWarehouseCode())) {
                            order.getShipping().setDeliveryTypeDesc(pickupLocation.getTitle());
                            shippingDao.createOrUpdate(order.getShipping());
                            break;
                        }
                    }
                }
            }
        }

        cleanPromotions();

    }


    /**
     * Only orders with at least one item are considered; otherwise null is returned. One locally
     * held field is copied from the current cart onto the incoming order so saving it does not
     * drop that value. The incoming order wins when either date is missing or the local date is
     * strictly earlier: local 10:00 and incoming 10:05 saves the incoming order, while equal times
     * keep the local order. When the winner has a different cloud id, the old cart and its loaded
     * children are deleted, so the local order needs a non-null cloud id there.
     */
    @Override
    public Order saveCurrentIfNewer(Order order) {
        Order newOrder = null;
        Order localOrder = getActiveOrder();
        Date localOrderLastUpdatedDate = null;
        if (order != null && order.getOrderItems() != null && order.getOrderItems().size() > 0) {

            if (localOrder != null) {
                order.setWechatOrderNumber(localOrder.getWechatOrderNumber());
                localOrderLastUpdatedDate = DateUtils.parseISODate(localOrder.getLastUpdatedDate());
            }

            Date orderLastUpdatedDate = DateUtils.parseISODate(order.getLastUpdatedDate());
            if (orderLastUpdatedDate == null) {
                Log.d(TAG, "orderLastUpdatedDate is NULL");
            }
            //get the newest

            if (localOrderLastUpdatedDate == null || orderLastUpdatedDate == null ||
                    localOrderLastUpdatedDate.before(orderLastUpdatedDate)) {
                order.setActive(true);
                saveSyncOrder(order);
                newOrder = order;
                if (localOrder != null && !localOrder.getCloudId().equals(order.getCloudId())) {
                    delete(localOrder);
                }
            } else {
                newOrder = localOrder;
            }


        }
        return newOrder;
    }

    /**
     * userId must be non-null, since equals is called on it. The helper is swapped to the guest
     * database, built with the current locale tag, so the DAOs can read the guest cart. The
     * original helper and DAOs are restored before saveSyncOrder runs, so the guest cart is
     * written into the signed-in user's database. A guest cart without items is not copied.
     */
    @Override
    public void copyActiveOrderFromGuestIfExist() {
        //refresh just to be sure the current order is fine
        getActiveOrder();
        if (!userId.equals(GUEST_USER)) {
            Order order;
            OrderDatabaseHelper currentDatabaseHelper = databaseHelper;
            Locale currentLocale = context.getResources().getConfiguration().locale;
            databaseHelper = OrderDatabaseHelper.getHelper(context, OrderManagerImpl.GUEST_USER,
                    currentLocale.getLanguage() + "-" + currentLocale.getCountry());
            initManager();
            order = getActiveOrder();
            databaseHelper = currentDatabaseHelper;
            initManager();

            if (order != null && order.getOrderItems() != null &&
                    order.getOrderItems().size() > 0) {

                saveSyncOrder(order);
            }
        }

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    @Override
    public void saveRecipient(Recipient recipient) {
        // Recipients are stored apart from orders; no order id links them here.
        recipientDao.createOrUpdate(recipient);
    }

    @Override
    public void removeRecipient(Recipient recipient) {
        recipientDao.delete(recipient);
    }

    @Override
    public List<Recipient> getRecipients() {
        return recipientDao.queryForAll();
    }

    /**
     * Rows are first matched by name in the database, then phone and id number are compared in
     * memory, where two nulls count as equal. Example: a stored row with a null phone matches a
     * null phone argument but not an empty string. Returns false when no row has the name.
     */
    @Override
    public boolean recipienExists(String name, String phone, String identification) {
        boolean exists;

        List<Recipient> recipientList = recipientDao.queryForEq("recipient_name", name);
        if (recipientList != null && recipientList.size() > 0) {
            exists = false;
            for (Recipient recipient : recipientList) {
                if (recipient.getRecipientPhone() == null
                        ? phone == null : recipient.getRecipientPhone().equals(phone)) {
                    if (recipient.getIdNumber() == null
                            ? identification == null : recipient.getIdNumber().equals(identification)) {
                        exists = true;
                        break;
                    }
                }

            }

        } else {

            return false;
        }
        return exists;
    }

    @Override
    public long getRecipientCountOf() {
        return recipientDao.countOf();
    }

    /**
     * A null id routes to getActiveOrder, so this returns the deep-loaded cart or null.
     */
    @Override
    public Order get() {
        return get(null);
    }

    /**
     * Loads by primary key with its children, whether or not the order is active; returns null
     * when the id is unknown.
     */
    @Override
    public Order get(String orderCloudId) {

        Order order = null;
        if (orderCloudId != null) {
            order = orderDao.queryForId(orderCloudId);
            if (order != null) {
                setOrderChildInfoToOrder(order);
            }
        } else {
            order = getActiveOrder();
        }

        return order;
    }

    /**
     * Returns the first matching row without children attached, or null when nothing matches or
     * the query fails.
     */
    @Override
    public Order getByOrderNumber(String order_number) {
        Order order = null;
        QueryBuilder<Order, String> queryBuilder = orderDao.queryBuilder();

        try {

            queryBuilder.where().eq("order_number", order_number);
            order = orderDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Order");
        }
        return order;
    }

    /**
     * Matches completed orders stored with either form of the status text and takes the newest by
     * created_date. If that newest order lacks shipping or a delivery type, the result is null;
     * older completed orders are not tried.
     */
    @Override
    public Order getLast() {
        Order order = null;
        QueryBuilder<Order, String> queryBuilder = orderDao.queryBuilder();
        try {

            queryBuilder.where().eq("status", OrderStatus.COMPLETED.toString())
                    .or().eq("status", OrderStatus.COMPLETED.getCapitalized());

            queryBuilder.orderBy("created_date", false);

            order = orderDao.queryForFirst(queryBuilder.prepare());
            if (order != null) {
                setOrderChildInfoToOrder(order);
                if (order.getShipping() == null || order.getShipping().getDeliveryType() == null) {
                    order = null;
                }
            } else {
                Log.i(TAG, "OrderManager:getLast():Order was not found");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Order");
        }
        return order;
    }

    /**
     * Assert.notNull throws IllegalArgumentException for a null order. When several shipping rows
     * share the order id, the last one in the query result is returned.
     */
    @Override
    public Shipping getShipping(Order order) {
        Assert.notNull(order, "Cant load Shipping of a null order");

        Shipping shipping = null;

        if (order != null) {
            QueryBuilder<Shipping, String> queryBuilder = shippingDao.queryBuilder();
            try {

                queryBuilder.where().eq("order_id", order.getCloudId());
                List<Shipping> shipppingList = shippingDao.query(queryBuilder.prepare());
                if (shipppingList != null) {
                    int size = shipppingList.size();
                    if (size > 0) {
                        shipping = shipppingList.get(size - 1);
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
                Log.e(TAG, "Error getting Shipping");
            }
        }

        return shipping;
    }

    /**
     * Writes an order and all its children, returning the same object with ids filled in. An order
     * lacking a real cloud id gets a random UUID, but if its order number already exists locally
     * the stored row's id is reused, so the save updates that row instead of adding a copy.
     * Children are then tied to that id.
     */
    @Override
    public Order save(Order order) {
        if (order.getCloudId() == null || StringUtil.isNullGuid(order.getCloudId())) {
            order.setCloudId(UUID.randomUUID().toString());

            if (order.getOrderNumber() != null) {
                Order orderGet = getByOrderNumber(order.getOrderNumber());
                if (orderGet != null) {
                    order.setCloudId(orderGet.getCloudId());
                }
            }
        }

        orderDao.createOrUpdate(order);

        // Shipping is written once so it exists, then again after its address may have been given
        // an id, so the stored shipping row refers to the saved address.
        if (order.getShipping() != null) {
            if (StringUtil.isNullGuid(order.getShipping().getCloudId())) {
                order.getShipping().setCloudId(order.getCloudId());
            }

            if (order.getShipping().getOrder() == null) {
                order.getShipping().setOrder(order);
            }

            shippingDao.createOrUpdate(order.getShipping());

            if (order.getShipping().getAddress() != null) {
                // An address without a real id is stored under the order's cloud id and marked not
                // visible; cleanDatabase later deletes invisible addresses whose id is not a kept
                // order id.
                if (StringUtil.isNullGuid(order.getShipping().getAddress().getCloudId())) {
                    order.getShipping().getAddress().setCloudId(order.getCloudId());
                    order.getShipping().getAddress().setVisible(false);
                    addressDao.createOrUpdate(order.getShipping().getAddress());
                }

                shippingDao.createOrUpdate(order.getShipping());
            }
        }

        if (order.getHandlingInfo() != null) {
            order.getHandlingInfo().setOrder(order);
            handlingInfoDao.createOrUpdate(order.getHandlingInfo());
        }

        // All donations of the order are deleted and the given list is inserted again, so the list
        // replaces what was stored; an order with a null list ends up with no donations.
        deleteDonation(order.getCloudId());
        if (order.getDonations() != null) {
            for (Donation donation : order.getDonations()) {
                if (donation.getOrder() == null) {
                    donation.setOrder(order);
                }
                // A donation of type HFF with no name is given the name HFF, which is the name
                // getDonationByName looks up by default.
                if (donation.getName() == null &&
                        donation.getType() != null &&
                        donation.getType().equals("HFF")) {
                    donation.setName("HFF");
                }
                donationDao.create(donation);
            }
        }

        if (order.getOrderItems() != null) {
            for (OrderItem lineItem : order.getOrderItems()) {
                lineItem.setParentOrder(order);
                // Reusing the stored id of the item with the same SKU in this order makes
                // createOrUpdate update that row rather than insert a second row for the SKU.
                OrderItem orderItem = getOrderItemByOrder(lineItem.getSku(), order.getCloudId());
                if (orderItem != null) {
                    lineItem.setCloudId(orderItem.getCloudId());
                }
                orderItemDao.createOrUpdate(lineItem);
            }
        }

        if (order.getQuote() != null) {
            // The quote is stored under the order's cloud id, so one quote row exists per order;
            // its line items reuse the stored id for the same quote and SKU or get a fresh UUID.
            order.getQuote().setCloudId(order.getCloudId());
            order.getQuote().setOrder(order);
            quoteDao.createOrUpdate(order.getQuote());

            if (order.getQuote().getLineItems() != null) {
                for (LineItem lineItem : order.getQuote().getLineItems()) {

                    LineItem lineItemExists = getLineItemByQuoteAndSku(order.getQuote().getCloudId(), lineItem.getSku());

                    if (lineItemExists == null) {
                        lineItem.setCloudId(UUID.randomUUID().toString());
                    } else {
                        lineItem.setCloudId(lineItemExists.getCloudId());
                    }
                    lineItem.setQuote(order.getQuote());
                    lineItemDao.createOrUpdate(lineItem);
                }
            }
        }

        return order;
    }

    private LineItem getLineItemByQuoteAndSku(String quote_id, String sku) {
        LineItem item = null;
        QueryBuilder<LineItem, String> queryBuilder = lineItemDao.queryBuilder();
        try {

            queryBuilder.where().eq("quote_id",
                    quote_id).and().eq("sku", sku);
            item = lineItemDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Line Item");
        }

        return item;
    }

    /**
     * Deletes children from what is attached in memory, so an order loaded without children, such
     * as from getByOrderNumber, leaves its child rows behind. Donations are the exception: when
     * the list is non-null, every donation row of the order id is deleted. Quote line items are
     * deleted only from the quote's in-memory list. Orders without a cloud id are ignored.
     */
    @Override
    public void delete(Order order) {
        if (order != null && order.getCloudId() != null) {
            if (order.getShipping() != null && !StringUtil.isNullGuid(order.getShipping().getCloudId())) {
                shippingDao.delete(order.getShipping());
            }

            if (order.getHandlingInfo() != null && !StringUtil.isNullGuid(order.getHandlingInfo().getCloudId())) {
                handlingInfoDao.delete(order.getHandlingInfo());

            }

            if (order.getDonations() != null) {
                deleteDonation(order.getCloudId());
            }

            if (order.getOrderItems() != null) {
                orderItemDao.delete(order.getOrderItems());
            }

            if (order.getQuote() != null && !StringUtil.isNullGuid(order.getQuote().getCloudId())) {
                if (order.getQuote().getLineItems() != null) {
                    lineItemDao.delete(order.getQuote().getLineItems());
                }
                quoteDao.delete(order.getQuote());
            }

            orderDao.delete(order);

        }
    }

    /**
     * Returns the first item with this order id and SKU, or null when there is none or the query
     * fails.
     */
    private OrderItem getOrderItemByOrder(String sku, String order_cloud_id) {
        OrderItem orderItem = null;
        QueryBuilder<OrderItem, String> queryBuilder = orderItemDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_cloud_id",
                    order_cloud_id).and().eq("sku", sku);
            orderItem = orderItemDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Order Item");
        }
        return orderItem;
    }

    @Override
    public void saveShipping(Shipping shipping) {
        shippingDao.createOrUpdate(shipping);
    }

    @Override
    public void saveHandlingInfo(HandlingInfo handlingInfo) {
        handlingInfoDao.createOrUpdate(handlingInfo);
    }

    @Override
    public Summary getSummary(String memberId, long limitRecentOrders) {
        return getSummary(memberId, limitRecentOrders, true);
    }

    /**
     * The four lists are read from the database at call time; completed orders are capped by
     * limitRecentOrders, and 0 means no cap. When callServer is set, the summary strategy's shared
     * request is filled with member id, the current locale string and the limit, then executed.
     * The summary returned holds only the local data read here.
     */
    @Override
    public Summary getSummary(String memberId, long limitRecentOrders, boolean callServer) {
        if (summary == null) {
            summary = new Summary();
        }

        summary.setOpen(getOrderByStatus(OrderStatus.OPEN.toString(), 0));

        summary.setPending(getOrderByStatus(OrderStatus.PENDING.toString(), 0));

        summary.setFailed(getOrderByStatus(OrderStatus.FAILED.toString(), 0));

        //a Limit to bring completed, doesnt modify DB, just the list returned
        summary.setCompleted(getOrderByStatus(OrderStatus.COMPLETED.toString(), limitRecentOrders));

        if (callServer) {
            SyncStrategy<Void, OrderSummaryFetchResponse, OrderSummaryFetchRequest> strategy = getStrategy(SERVICE_ORDER_SUMMARY_FETCH);
            OrderSummaryFetchRequest request = strategy.getRequest();
            request.setMemberId(memberId);
            request.setLocaleId(context.getResources().getConfiguration().locale.toString());
            request.setLimit(limitRecentOrders);
            executeStrategy(SERVICE_ORDER_SUMMARY_FETCH);
        }

        return summary;
    }

    /**
     * Results are newest first by last update; each order gets its children loaded, one query set
     * per order. As in getLast, the capitalized form of the status matches too.
     */
    private List<Order> getOrderByStatus(String status, long limit) {
        // limit 0 or less leaves the query uncapped. Example: limit 5 with 12 completed orders
        // returns the 5 most recently updated.
        List<Order> orders = null;
        QueryBuilder<Order, String> queryBuilder = orderDao.queryBuilder();
        try {

            // OrderStatus.valueOf needs the exact enum constant name, so status must be one.
            queryBuilder.where().eq("status", status)
                    .or().eq("status", OrderStatus.valueOf(status).getCapitalized());

            queryBuilder.orderBy("lastUpdatedDate", false);

            if (limit > 0) {
                queryBuilder.limit(limit);
            }
            orders = orderDao.query(queryBuilder.prepare());
            if (orders != null) {
                for (Order order : orders) {
                    setOrderChildInfoToOrder(order);
                }
            } else {
                Log.i(TAG, "Orders were not found");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting  Orders");
        }
        return orders;

    }

    /**
     * Uses the shallow cart, since only its cloud id is needed. A null type means HFF. Without a
     * cart an empty list is returned; after a SQLException the result is null.
     */
    @Override
    public List<Donation> getDonations(String type) {
        List<Donation> donations = null;
        Order order = getActiveOrder(false);
        if (order == null) {
            return new ArrayList<Donation>();
        }

        if (type == null) {
            type = "HFF";
        }

        QueryBuilder<Donation, String> queryBuilder = donationDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_id",
                    order.getCloudId()).and().eq("type", type);
            donations = donationDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Donation");
        }
        return donations;
    }


    /**
     * Adds the amounts of the cart's donations of the given type; no cart or a failed query gives
     * 0.
     */
    @Override
    public float getDonationAmount(String type) {

        float donationOBHTotal = 0;
        List<Donation> donationList = orderManager.getDonations(type);
        if (donationList != null) {
            for (Donation donation : donationList) {
                donationOBHTotal += donation.getAmount();
            }
        }
        return donationOBHTotal;
    }

    /**
     * Adds the HFF and HFF_ON_BEHALF totals; for example 10.0 and 5.5 give 15.5.
     */
    @Override
    public float getDonationTotalAmount() {
        return getDonationAmount("HFF") + getDonationAmount("HFF_ON_BEHALF");
    }


    @Override
    public Donation getHffDonation() {
        Order order = getActiveOrder(false);
        return (order != null) ? getHffDonation(order) : null;

    }

    /**
     * Returns the first donation of type HFF for the order, or null; order must be non-null since
     * its cloud id is read.
     */
    @Override
    public Donation getHffDonation(Order order) {
        Donation donation = null;
        QueryBuilder<Donation, String> queryBuilder = donationDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_id",
                    order.getCloudId()).and().eq("type", "HFF");
            donation = donationDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Donation");
        }
        return donation;
    }

    @Override
    public Donation getDonationByName(String name) {
        Donation donation = null;
        Order order = getActiveOrder(false);

        if (order != null) {
            donation = getDonationByName(order, name);
        }

        return donation;
    }

    /**
     * Matches on order id and name only, with HFF as the default name; any type matches.
     */
    @Override
    public Donation getDonationByName(Order order, String name) {
        if (name == null) {
            name = "HFF";
        }
        Donation donation = null;
        QueryBuilder<Donation, String> queryBuilder = donationDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_id",
                    order.getCloudId()).and().eq("name", name);
            donation = donationDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Donation");
        }
        return donation;
    }

    /**
     * The name defaults to HFF but the type is used as given.
     */
    @Override
    public Donation getDonationByNameAndType(Order order, String name, String type) {
        if (name == null) {
            name = "HFF";
        }
        Donation donation = null;
        QueryBuilder<Donation, String> queryBuilder = donationDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_id",
                    order.getCloudId()).and().eq("name", name)
            .and().eq("type", type);
            donation = donationDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Donation");
        }
        return donation;
    }

    /**
     * Loads every donation of the order, of any type; this full list is what
     * setOrderChildInfoToOrder attaches.
     */
    private List<Donation> getHffDonationInfo(Order order) {

        List<Donation> donations = null;
        QueryBuilder<Donation, String> queryBuilder = donationDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_id", order.getCloudId());
            donations = donationDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Order");
        }

        return donations;
    }

    /**
     * Attaches the quote's line items before returning it; null when the order has no quote or the
     * query fails.
     */
    private Quote getQuoteInfo(Order order) {
        QueryBuilder<Quote, String> queryBuilder = quoteDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_id", order.getCloudId());
            Quote quote = quoteDao.queryForFirst(queryBuilder.prepare());
            if (quote != null) {
                quote.setLineItems(getLineItemsInfo(quote));
                return quote;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Quote");
        }

        return null;
    }

    /**
     * Returns the first handling info row of the order, or null.
     */
    private HandlingInfo getHandlingInfo(Order order) {

        HandlingInfo handlingInfo = null;
        QueryBuilder<HandlingInfo, String> queryBuilder = handlingInfoDao.queryBuilder();
        try {

            queryBuilder.where().eq("order_id", order.getCloudId());
            handlingInfo = handlingInfoDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Quote");
        }

        return handlingInfo;
    }

    /**
     * Matches line items on the quote's cloud id, the same column save fills through setQuote.
     */
    private List<LineItem> getLineItemsInfo(Quote quote) {

        List<LineItem> items = null;
        QueryBuilder<LineItem, String> queryBuilder = lineItemDao.queryBuilder();
        try {

            queryBuilder.where().eq("quote_id", quote.getCloudId());
            items = lineItemDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Quote Line Items");
        }
        return items;
    }

    /**
     * A donation without an order is attached to the cart; when there is no cart either, nothing
     * is stored. Existing donations of the same type for that order are removed first so only one
     * set per type remains. A null type deletes every donation of the order, since deleteDonation
     * then filters by order id alone.
     */
    @Override
    public void saveHffDonation(Donation hffDonation) {
        if (hffDonation.getOrder() == null) {
            hffDonation.setOrder(getActiveOrder());
        }
        if (hffDonation.getOrder() != null) {
            //delete all donations of type...
            deleteDonation(hffDonation.getOrder().getCloudId(), null, hffDonation.getType());
            if (hffDonation.getName() == null &&
                    hffDonation.getType() != null &&
                    hffDonation.getType().equals("HFF")) {
                hffDonation.setName("HFF");
            }
            Assert.notNull(hffDonation.getOrder(), "Oder has to be assigned to donation before to donate");
            donationDao.create(hffDonation);
        }
    }

    /**
     * When the given order is the active cart order, overwrites the stored cart data
     * (shipping, handling info, donations and items) with the data of the given order.
     */
    @Override
    public void saveCartOrder(Order orderInCartt) {
        // Assert.notNull throws IllegalArgumentException for a null argument. getActiveOrder must
        // also return a cart, because its cloud id is dereferenced here.
        Assert.notNull(orderInCartt);
        Order activeOrder = getActiveOrder();
        if (activeOrder.getCloudId().equals(orderInCartt.getCloudId())) {//same order
            if (orderInCartt.getCloudId() != null) {
                // The order number is cleared and the last-update time set to now. A later
                // saveCurrentIfNewer therefore sees the local cart as changed at this moment.
                orderInCartt.setOrderNumber(null);
                orderInCartt.setLastUpdatedDate(DateUtils.formatISODate(new Date()));
                orderDao.createOrUpdate(orderInCartt);

                // Each child table is cleared for this order id before the new children are
                // written, so children missing from the given order are removed from storage.
                deleteShipping(orderInCartt.getCloudId());
                if (orderInCartt.getShipping() != null) {
                    orderInCartt.getShipping().setOrder(orderInCartt);
                    shippingDao.createOrUpdate(orderInCartt.getShipping());
                }

                deleteHandlingInfo(orderInCartt.getCloudId());
                if (orderInCartt.getHandlingInfo() != null) {
                    orderInCartt.getHandlingInfo().setOrder(orderInCartt);
                    handlingInfoDao.createOrUpdate(orderInCartt.getHandlingInfo());
                }

                deleteDonation(orderInCartt.getCloudId());

                if (orderInCartt.getDonations() != null) {
                    // Donations are inserted as given, without attaching this order, so each must
                    // already reference it for its row to carry the right order id.
                    for (Donation donation : orderInCartt.getDonations()) {
                        donationDao.create(donation);
                    }
                }


                deleteOrderItemsFromOrder(orderInCartt.getCloudId());
                if (orderInCartt.getOrderItems() != null) {
                    for (OrderItem lineItem : orderInCartt.getOrderItems()) {
                        lineItem.setParentOrder(orderInCartt);
                        orderItemDao.createOrUpdate(lineItem);
                    }
                }
            }
        }
    }

    private void deleteShipping(String orderCloudId) {
        DeleteBuilder<Shipping, String> dbShipping = shippingDao.deleteBuilder();
        try {
            dbShipping.where().eq("order_id", orderCloudId);
            shippingDao.delete(dbShipping.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteHandlingInfo(String orderCloudId) {
        DeleteBuilder<HandlingInfo, String> dbHandlingInfo = handlingInfoDao.deleteBuilder();
        try {
            dbHandlingInfo.where().eq("order_id", orderCloudId);
            handlingInfoDao.delete(dbHandlingInfo.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteDonation(String orderCloudId) {
        deleteDonation(orderCloudId, null, null);
    }

    /**
     * With both name and type null the delete matches every donation of the order.
     */
    private void deleteDonation(String orderCloudId, String name, String type) {
        DeleteBuilder<Donation, String> builder = donationDao.deleteBuilder();
        try {
            // narrow the delete by name and/or type when given
            if (name != null && type != null) {
                builder.where().eq("order_id", orderCloudId)
                        .and().eq("name", name)
                        .and().eq("type", type);
            } else if (name != null) {
                builder.where().eq("order_id", orderCloudId)
                        .and().eq("name", name);
            } else if (type != null) {
                builder.where().eq("order_id", orderCloudId)
                        .and().eq("type", type);
            } else {
                builder.where().eq("order_id", orderCloudId);
            }

            donationDao.delete(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A donation without an order deletes nothing. Its name and type narrow the delete, so other
     * donations of the same order stay.
     */
    @Override
    public void deleteDonation(Donation donation) {
        if (donation.getOrder() != null) {
            deleteDonation(donation.getOrder().getCloudId(), donation.getName(), donation.getType());
        }
    }

    /**
     * Deletes every item row whose order_cloud_id matches the given id.
     */
    private void deleteOrderItemsFromOrder(String couldId) {
        DeleteBuilder<OrderItem, String> builder = orderItemDao.deleteBuilder();
        try {
            builder.where().eq("order_cloud_id", couldId);

            orderItemDao.delete(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only a dirty cart that has items, shipping and a customer id, and only when the rate
     * limit allows. The last-update date is cleared on the in-memory object before it becomes the
     * payload; the stored row is not changed. The timer is reset right after the strategy runs.
     * Example: a send at 12:00:00 blocks calls at 12:00:04, and a call at 12:00:06 goes through.
     */
    @Override
    public void saveCartToServer(Order order) {
        if (order != null && order.isDirty() && isTimeToSaveOnServer() &&
                order.getOrderItems() != null && order.getOrderItems().size() > 0 &&
                order.getShipping() != null && order.getCustomerId() != null) {
            OrderSaveRequest orderSaveRequest = new OrderSaveRequest(
                    OrderSaveResponse.class);
            orderSaveRequest.setUserId(
                    ((HlMainApplication) context).getSession().getAuthenticatedUser().getId());
            order.setLastUpdatedDate(null);
            orderSaveRequest.setPayload(order);
            executeStrategy(SAVE_ORDER_CART, orderSaveRequest);
            lastLocalDateUpdated = new Date();
        }
    }

    private boolean isTimeToSaveOnServer() {
        boolean result = true;
        if (lastLocalDateUpdated != null) {
            Date date = new Date();
            long diff = date.getTime() - lastLocalDateUpdated.getTime();
            // Integer division drops the fraction, so 5.9 seconds counts as 5 and still blocks;
            // the gap must reach a full 6 seconds.
            long seconds = diff / 1000;
            result = seconds > 5;
        }
        return result;
    }

    @Override
    public void setQuotedOrder(QuotedOrder quotedOrder) {
        this.quotedOrder = quotedOrder;
    }

    @Override
    public QuotedOrder getQuotedOrder() {
        return quotedOrder;
    }

    /**
     * Prunes the cart of items whose SKU is no longer in the catalog and of all PROMOTIONAL and
     * APF items; items with a null type are kept. Matches are collected first and removed in a
     * second loop, because removing from the list while iterating over it would throw
     * ConcurrentModificationException. Nothing happens without a catalog manager, and the order
     * row itself is not written.
     */
    @Override
    public void cleanPromotions() {
        CatalogManager catalogManager = ((HlMainApplication) context).getCatalogManager();
        if (catalogManager != null) {
            Order order = getActiveOrder();

            List<OrderItem> orderItemsToDelete = new ArrayList<OrderItem>();

            if (order != null) {
                if (order.getOrderItems() != null && order.getOrderItems().size() > 0) {
                    for (OrderItem item : order.getOrderItems()) {
                        if (item.getItemType() != null &&
                                //Not found on catalog means it needs to be deleted
                                ( catalogManager.getProductBySKU(item.getSku()) == null ||
                                        item.getItemType().equals(OrderItem.Type.PROMOTIONAL.toString()) ||
                                        item.getItemType().equals(OrderItem.Type.APF.toString())
                                )
                                ) {
                            orderItemsToDelete.add(item);
                        }
                    }
                }

                for (OrderItem item : orderItemsToDelete) {
                    order.removeProduct(item.getSku());
                    orderItemDao.delete(item);
                }


            }
        }
    }

    /**
     * Returns order history: up to 20 non-active orders that have both an order number and an
     * order month, highest order number first. For a signed-in user only orders with no customer
     * id or with the user's trimmed id are included. Only the quote is attached to each order. The
     * session user is cast to HlUser. A SQLException gives null instead of a list.
     */
    @Override
    public List<Order> getOrders() {
        List<Order> ordersFinal = new ArrayList<Order>();
        List<Order> orders = new ArrayList<Order>();
        HlUser user = (HlUser) ((HlMainApplication) context).getSession().getAuthenticatedUser();

        QueryBuilder<Order, String> queryBuilder = orderDao.queryBuilder();
        Where<Order, String> where;
        try {

            // The two chains built on the same Where are passed to where.and, which groups them as
            // (number and month present and inactive) AND (no customer or this customer) instead
            // of one flat chain.
            if (user != null) {
                where = queryBuilder.where();

                where.and(
                        where.isNotNull("order_number").and().isNotNull("order_month").and()
                                .eq("active", false),
                        where.isNull("customer_id").or().eq("customer_id", user.getId().trim())
                );
                queryBuilder.limit(20L).orderBy("order_number", false).setWhere(where);
            } else {
                where = queryBuilder.limit(20L).orderBy("order_number", false).where();
                where.isNotNull("order_number").and().isNotNull("order_month")
                        .and()
                        .eq("active", false);
            }





        orders = orderDao.query(queryBuilder.prepare());

        for (Order order : orders) {
            // A four-character month is widened by prefixing 20, for example 2405 becomes 202405;
            // the change is in memory only.
            if (order.getOrderMonth() != null && order.getOrderMonth().length() == 4) {
                order.setOrderMonth("20" + order.getOrderMonth());
            }

            order.setQuote(getQuoteInfo(order));
        }
        ordersFinal = orders;
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Quote");
            return null;
        }

        return ordersFinal;
    }

    /**
     * Keeps the cart and the history from getOrders and deletes every other order with its
     * children. When neither exists, nothing at all is deleted. Child rows are deleted before
     * order rows, and each delete matches rows whose order id is not in the kept list.
     */
    @Override
    public void cleanDatabase() {
        List<Order> ordersFinal = new ArrayList<Order>();
        Order active = get();

        if (active != null) {
            ordersFinal.add(active);
        }

        ordersFinal.addAll(getOrders());

        if (ordersFinal != null && ordersFinal.size() > 0) {
            List<String> sOrders = new ArrayList<String>();
            for (Order order : ordersFinal) {
                sOrders.add(order.getCloudId());
            }

            try {
                if (sOrders.size() > 0) {

                    QueryBuilder<Quote, String> queryBuilderQuote =
                            quoteDao.queryBuilder();
                    queryBuilderQuote.where().in("order_id", sOrders);
                    List<Quote> quotes = quoteDao.query(queryBuilderQuote.prepare());
                    if (quotes != null) {
                        List<String> sQuotes = new ArrayList<String>();
                        for (Quote quote : quotes) {
                            sQuotes.add(quote.getCloudId());
                        }

                        // Quotes and their line items are pruned only when at least one kept order
                        // has a quote; with none, stale quotes and line items stay.
                        if (sQuotes != null && sQuotes.size() > 0) {
                            DeleteBuilder<LineItem, String> dbLineItems = lineItemDao.deleteBuilder();
                            dbLineItems.where().notIn("quote_id", sQuotes);

                            lineItemDao.delete(dbLineItems.prepare());

                            DeleteBuilder<Quote, String> dbQuotes = quoteDao.deleteBuilder();
                            dbQuotes.where().notIn("cloud_id", sQuotes);

                            quoteDao.delete(dbQuotes.prepare());
                        }
                    }

                    DeleteBuilder<Address, String> deleteBuilder = addressDao.deleteBuilder();
                    // Only invisible addresses, the ones save creates under an order id, are
                    // pruned; addresses marked visible stay.
                    deleteBuilder.where().notIn("cloud_id", sOrders).and().eq("visible", false);
                    addressDao.delete(deleteBuilder.prepare());

                    DeleteBuilder<Shipping, String> dbShipping = shippingDao.deleteBuilder();
                    dbShipping.where().notIn("order_id", sOrders);
                    shippingDao.delete(dbShipping.prepare());

                    DeleteBuilder<HandlingInfo, String> dbHandlingInfo = handlingInfoDao.deleteBuilder();
                    dbHandlingInfo.where().notIn("order_id", sOrders);
                    handlingInfoDao.delete(dbHandlingInfo.prepare());



                    DeleteBuilder<Donation, String> dbHDonation = donationDao.deleteBuilder();
                    dbHDonation.where().notIn("order_id", sOrders);
                    donationDao.delete(dbHDonation.prepare());

                    DeleteBuilder<OrderItem, String> dbOrderItems = orderItemDao.deleteBuilder();
                    dbOrderItems.where().notIn("order_cloud_id", sOrders);

                    orderItemDao.delete(dbOrderItems.prepare());


                    DeleteBuilder<Order, String> dbOrder = orderDao.deleteBuilder();
                    dbOrder.where().notIn("cloud_id", sOrders);

                    orderDao.delete(dbOrder.prepare());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Builds a fresh cart from a previous order under the current cart's cloud id, then
     * saveCartOrder replaces the stored cart's contents with it. Status is Open and the locale
     * falls back to the device locale. The member id is set only when the source has none and a
     * user is given; otherwise it stays unset. Any exception is logged and null is returned.
     */
    @Override
    public Order copyOrder(Order srcOrder, HlUser user) {
        CatalogManager catalogManager = ((HlMainApplication) context).getCatalogManager();
        Order order = getCurrentActiveOrder();

        if (order != null && srcOrder != null) {
            try {

                Order orderCopied = new Order();
                orderCopied.setCloudId(order.getCloudId());
                orderCopied.setOrderMonth(srcOrder.getOrderMonth());
                orderCopied.setCategoryType(srcOrder.getCategoryType());
                orderCopied.setCustomerId(srcOrder.getCustomerId());
                orderCopied.setDiscountPercentage(srcOrder.getDiscountPercentage());

                orderCopied.setCategoryType(srcOrder.getCategoryType());

                orderCopied.setLocale(srcOrder.getLocale());

                if (srcOrder.getLocale() == null) {
                    Locale currentLocale = context.getResources().getConfiguration().locale;
                    orderCopied.setLocale(currentLocale.getLanguage() + "-" + currentLocale.getCountry());

                }

                orderCopied.setCountryOfProcessing(srcOrder.getCountryOfProcessing());
                orderCopied.setStatus("Open");

                orderCopied.setActive(true);


                if (srcOrder.getMemberId() == null && user != null) {
                    orderCopied.setMemberId(user.getId());
                }

                Product product;
                if (srcOrder.getOrderItems() != null) {
                    // Each SKU is checked against the current catalog; missing products and the
                    // PromoAccessory and APF product types, compared without case, are skipped.
                    // Kept products are added as REGULAR items with the source quantity.
                    for (OrderItem orderItem : srcOrder.getOrderItems()) {

                    //Catalog might have changed
                        product = catalogManager.getProductBySKU(orderItem.getSku());

                        //Promo accessories, APF and products missing from the catalog are not copied
                        if (product != null &&
                                !product.getProductType().toUpperCase().equals("PromoAccessory".toUpperCase()) &&
                                !product.getProductType().toUpperCase().equals("APF".toUpperCase())
                                ) {
                           orderCopied.addProduct(
                                   product.getSKU(), orderItem.getQuantity(),
                                   OrderItem.Type.REGULAR.toString());
                        }
                    }
                }

                Shipping shippingSrc = srcOrder.getShipping();

                if (shippingSrc != null && shippingSrc.getDeliveryType() != null) {
                    AddressManager manager = ((HlMainApplication)context).getAddressManagerInstance();
                    Shipping shipping = new Shipping();
                    shipping.setDeliveryOptionId("");
                    shipping.setCarrier(shippingSrc.getCarrier());
                    if (shippingSrc.getDeliveryType()
                            .toUpperCase().equals(Shipping.DeliveryType.SHIPPING.toString())) {

                        // An address flagged as coming from the server is saved through the
                        // address manager and reused. Otherwise the source address must match a
                        // stored address, so shipping can be left without one.
                        if (shippingSrc.isAddressFromServer()) {
                            manager.save(shippingSrc.getAddress());

                            shipping.setAddress(shippingSrc.getAddress());

                        } else if (shippingSrc.getAddress() != null) {

                            Address addressDb;
                            Address addressSrc = getComparableAddress(shippingSrc.getAddress());

                            List<Address> addresses = manager.getAddresses();

                            // Both sides are reduced to comparable copies and serialized to JSON,
                            // so the match needs equal text for every copied field, including the
                            // nickname.
                            ObjectMapper mapper = new ObjectMapper();
                            String addressDBJson;
                            String addressSrcJson;
                            for (Address address : addresses) {
                                addressDb = getComparableAddress(address);

                                try {
                                    addressDBJson = mapper.writeValueAsString(addressDb);
                                    addressSrcJson = mapper.writeValueAsString(addressSrc);

                                    if (addressDBJson.equals(addressSrcJson)) {
                                        shipping.setAddress(address);
                                        break;
                                    }
                                } catch (JsonProcessingException e) {
                                    Log.e(TAG, "Unable to parse addresses to be comparated");
                                }

                            }
                        }

                        // Freight variant, delivery type and description are set only when an
                        // address was found; otherwise the shipping keeps just the carrier and an
                        // empty delivery option id.
                        if (shipping.getAddress() != null) {
                            shipping.setFreightVariant(Shipping.FreightVariant.EXP.toString());

                            shipping.setDeliveryType(Shipping.DeliveryType.SHIPPING.toString());

                            shipping.setDeliveryTypeDesc(shipping.getAddress().toString());
                            if (shippingSrc.getShippingMethodId() != null) {

                                List<ShippingMethod> shippingMethodList = manager.getShippingMethodByDistrict(
                                        shippingSrc.getAddress().getState(),
                                        shippingSrc.getAddress().getCounty(),
                                        shippingSrc.getAddress().getCity());

                                // When the first lookup returns an empty list, the district lookup
                                // is retried with city and county swapped. The source shipping
                                // method is kept only if its code is still offered there.
                                if (shippingMethodList != null && shippingMethodList.size() == 0) {
                                    shippingMethodList = manager.getShippingMethodByDistrict(
                                            shippingSrc.getAddress().getState(),
                                            shippingSrc.getAddress().getCity(),
                                            shippingSrc.getAddress().getCounty());
                                }

                                if (shippingMethodList != null && shippingMethodList.size() > 0) {
                                    for (ShippingMethod shippingMethod : shippingMethodList) {
                                        if (shippingMethod.getCode().equals(shippingSrc.getShippingMethodId())) {
                                            shipping.setShippingMethodId(shippingSrc.getShippingMethodId());
                                            break;
                                        }
                                    }

                                }

                            }
                        }
                    } else {
                        if (shippingSrc.getDeliveryType()
                                .toUpperCase().equals(Shipping.DeliveryType.PICKUP.toString())) {
                            // For pickup, the address is built from the catalog location with the
                            // same warehouse code, and the freight variant is SD. The delivery
                            // option id is set to the warehouse code and then reset to an empty
                            // string before the loop ends.
                            if (catalogManager.getPickupLocations() != null) {
                                for (PickupLocation location : catalogManager.getPickupLocations()) {
                                    if (location.getWarehouseCode().equals(shippingSrc.getWarehouseCode())) {
                                        Address addr = new Address();
                                        addr.setLine1(location.getLine1());
                                        addr.setCity(location.getCity());
                                        addr.setCounty(location.getCountyDistrict());
                                        addr.setState(location.getStateProvince());
                                        addr.setCountry(location.getCountryCode());
                                        addr.setPostalCode(location.getPostalCode());
                                        shipping.setAddress(addr);
                                        shipping.setDeliveryOptionId(location.getWarehouseCode());
                                        shipping.setDeliveryTypeDesc(location.getTitle());
                                        shipping.setWarehouseCode(location.getWarehouseCode());

                                        shipping.setFreightVariant(Shipping.FreightVariant.SD.toString());
                                        shipping.setDeliveryType(Shipping.DeliveryType.PICKUP.toString());
                                        shipping.setDeliveryOptionId("");
                                        break;
                                    }
                                }

                            }
                        } else {
                            shipping.setDeliveryOptionId("");
                        }
                    }
                    shipping.setOrder(orderCopied);
                    orderCopied.setShipping(shipping);
                }

                orderManager.saveCartOrder(orderCopied);
                return orderCopied;
            } catch (Exception ex) {
                Log.e(TAG, "Error trying to copy an order: " + ex.getMessage());
            }
        }

        return null;

    }

    /**
     * Only state, county, city, the three lines, nickname and postal code are copied, so two
     * addresses that differ only in other fields, such as country, compare equal in copyOrder.
     */
    private Address getComparableAddress(Address address) {
        Address addressCmp = new Address();
        addressCmp.setState(address.getState());
        addressCmp.setCounty(address.getCounty());
        addressCmp.setCity(address.getCity());
        addressCmp.setLine1(address.getLine1());
        addressCmp.setLine2(address.getLine2());
        addressCmp.setLine3(address.getLine3());
        addressCmp.setNickName(address.getNickName());
        addressCmp.setPostalCode(address.getPostalCode());
        //CloudId is from different database, setting it null to compare
        addressCmp.setCloudId(null);
        return addressCmp;
    }

    /**
     * True when the cart, loaded through get, has a donation with exactly this name and an amount
     * above 0; a zero amount does not count.
     */
    @Override
    public boolean hasDonationValue(String name) {
        boolean hasDon = false;
        Order order = orderManager.get();
        if (order != null && order.getDonations() != null
                && order.getDonations().size() > 0 && order.getDonations() != null) {
            for (Donation donation : order.getDonations()) {
                 if (donation.getName() != null &&
                         donation.getName().equals(name) && donation.getAmount() > 0) {
                     hasDon = true;
                     break;
                 }
            }
        }
        return hasDon;
    }

    /**
     * Returns the first stored order whose wechat_order_number column is non-null, without
     * children, or null.
     */
    @Override
    public Order getPendingWechatOrder() {
        Order order = null;
        QueryBuilder<Order, String> queryBuilder = orderDao.queryBuilder();
        try {

            queryBuilder.where().isNotNull("wechat_order_number");

            order = orderDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error getting Order");
        }
        return order;
    }

    /**
     * Applies the same catalog and product-type filter as copyOrder and keeps item order; a SKU
     * that appears in two items is listed twice.
     */
    @Override
    public List<String> getValidSkus(Order order) {
        List<String> validSkus = new ArrayList<String>();
        CatalogManager catalogManager = ((HlMainApplication) context).getCatalogManager();
        if (order.getOrderItems() != null) {
            for (OrderItem orderItem : order.getOrderItems()) {
                Product product = catalogManager.getProductBySKU(orderItem.getSku());
                if (product != null &&
                        !product.getProductType().toUpperCase().equals("PromoAccessory".toUpperCase()) &&
                        !product.getProductType().toUpperCase().equals("APF".toUpperCase())
                        ) {
                    validSkus.add(product.getSKU());
                }
            }
        }
        return validSkus;
    }

    /**
     * Lists SKUs with no catalog product. Items present in the catalog but of type PromoAccessory
     * or APF show up neither here nor in getValidSkus.
     */
    @Override
    public List<String> getdDiscontinued(Order order) {
        List<String> discSkus = new ArrayList<String>();
        CatalogManager catalogManager = ((HlMainApplication) context).getCatalogManager();
        if (order.getOrderItems() != null) {
            for (OrderItem orderItem : order.getOrderItems()) {
                Product product = catalogManager.getProductBySKU(orderItem.getSku());
                if (product == null) {
                    discSkus.add(orderItem.getSku());
                }
            }
        }
        return discSkus;
    }


}
