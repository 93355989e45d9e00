/*
 * Declares the contract for order and cart handling. It covers fetching and persisting `Order`
 * objects by id, by order number or by recency, copying an order to another `HlUser`, and editing
 * the cart's `OrderItem` lines by product key or SKU. It also groups operations on the parts an
 * order carries: `Donation` entries, `Shipping`, `HandlingInfo`, `PaymentMethod`, saved
 * `Recipient` records and a `QuotedOrder`. `Summary` totals are produced from a country code and a
 * shipping method id. Only signatures appear here, so what the int results of `addProduct`,
 * `removeProduct` and the quantity queries mean is fixed by each implementing class.
 */
package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.Donation;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.models.order.PaymentMethod;
import com.raldeto.mobile.android.order.models.order.QuotedOrder;
import com.raldeto.mobile.android.order.models.order.Recipient;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.Summary;

import java.util.List;

public interface OrderManager {

    Order get();
    Order get(String orderId);
    Order getLast();
    List<Order> getOrders();
    Order save(Order order);
    void delete(Order order);

    void copyActiveOrderFromGuestIfExist();
    Order copyOrder(Order orderToCopy, HlUser newOwner);

    int addProduct(String productKey, int minimum);
    int addProduct(String productKey, int minimum, boolean isOptional, String productName, String shortName);
    void setProductQuantity(String productKey, int quantity);
    void setProductQuantity(String productKey, int currentQ, int newQ);
    boolean hasSku(String sku);
    List<OrderItem> getProducts();
    Order getPendingWechatOrder();
    Order getByOrderNumber(String orderNumber);
    Order getActiveOrder();
    Order saveCurrentIfNewer(Order loaded);
    void loadCurrentOrder(Order order);
    void saveCartOrder(Order order);
    int getQuantity(String sku);
    QuotedOrder getQuotedOrder();
    void setQuotedOrder(QuotedOrder quoted);
    void deleteDonation(Donation don);
    List<Donation> getDonations(String currency);
    Donation getDonationByName(Order order, String name);
    Donation getDonationByName(String name);
    Donation getDonationByNameAndType(Order order, String name, String type);
    Donation getHffDonation(Order order);
    float getDonationAmount(String name);
    float getDonationTotalAmount();
    boolean hasDonationValue(String name);
    Donation getHffDonation();

    void saveHffDonation(Donation donation);
    void saveCartToServer(Order order);

    int removeProduct(String productKey);
    void removeAllProducts();
    boolean isOptional(String productKey);

    void cleanDatabase();
    void cleanPromotions();

    Shipping getShipping(Order order);
    void saveShipping(Shipping shipping);
    void saveHandlingInfo(HandlingInfo hlInfo);
    PaymentMethod getPaymentMethod();

    void setPaymentMethod(PaymentMethod paymentMethod);

    List<Recipient> getRecipients();
    void saveRecipient(Recipient recipient);
    boolean recipienExists(String firstName, String lastName, String postalCode);
    void removeRecipient(Recipient recipient);

    long getRecipientCountOf();
    int getTotalQty();
    int getTotalQty(boolean includeOptional);

    // summary calculation
    Summary getSummary(String countryCode, long shippingMethodId);
    Summary getSummary(String countryCode, long shippingMethodId, boolean includeHDT);

    List<String> getValidSkus(Order quoted);
    List<String> getdDiscontinued(Order quoted);

}
