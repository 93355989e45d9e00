/*
 * Models an order that is both stored through ORMLite in the "order" table and serialized by
 * Jackson, which leaves out null fields and any field marked @JsonIgnore. Many setters call
 * setDirty(true) so the inherited dirty state records a pending change, but several (setActive,
 * setOrderId, setQuote, setCopied and others) do not. Line items live in one list keyed by SKU,
 * and addProduct, removeProduct, setProductQuantity, getProductQuantity and containsSKU all find
 * items by a linear scan for an equal SKU. The status enum and the month label are worked out on
 * first request and cached in fields that no setter resets.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.raldeto.mobile.android.order.models.quote.Quote;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName = "order")
public class Order extends AbstractCloudObject {


    /**
     * Parse pattern for orderMonth: a four-digit year followed by a two-digit month, such as
     * "202403" for March 2024.
     */
    private static final String ORDER_MONTH_FORMAT_IN = "yyyyMM";

    /**
     * Display pattern that turns the parsed date into year plus abbreviated month, such as "2024
     * Mar" in an English default locale.
     */
    private static final String ORDER_MONTH_FORMAT_OUT = "yyyy MMM";

    /**
     * Both formatters are static, so every Order instance shares them; only getOrderMonthDisplay
     * uses them.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(ORDER_MONTH_FORMAT_IN);

    private static final SimpleDateFormat sdfo = new SimpleDateFormat(ORDER_MONTH_FORMAT_OUT);

    public static final String CUSTOMER_ID = "customer_id";

    public static final String HANDLING_INFO_ID = "handling_info_id";

    public static final String ORDER_MONTH = "order_month";

    public static final String ORDER_NUMBER = "order_number";

    public static final String ORDER_NUMBER_DISPLAY = "order_number_display";

    public static final String COUNTRY_OF_PROCESSING = "country_of_processing";

    public static final String MEMBER_ID = "member_id";

    public static final String CREATED_DATE = "created_date";

    public static final String DISCOUNT_PERCENTAGE = "discount_percentage";

    public static final String STATUS = "status";

    public static final String CATEGORY_TYPE = "category_type";

    /**
     * Unlike the column-name constants around it, this is the value categoryType starts with in
     * every new Order.
     */
    public static final String CATEGORY_VALUE = "RSO";

    public static final String COPY_ENABLED = "copy_enabled";

    public static final String LEARNING_POINTS = "learning_points";

    public static final String LEARNING_POINTS_OFFSET = "learning_points_offset";

    public static final String WECHAT_ORDER_NUMBER = "wechat_order_number";

    /**
     * Not a database field, so donations travel only through JSON or in memory; getDonationTotal
     * sums them.
     */
    private List<Donation> donations;

    public enum PaymentType {
        CREDIT_CARD, WIRE_TRANSFER, FAST_MONEY;
    }

    public static final String ACTIVE = "active";

    public static final String ORDER_ID = "orderId";

    public static final String STATUS_FOR_DISPLAY = "statusForDisplay";

    @JsonIgnore
    @DatabaseField(columnName = ACTIVE)
    private boolean active;

    @DatabaseField(columnName = DISCOUNT_PERCENTAGE)
    private float discountPercentage;

    @DatabaseField
    private String locale;

    @DatabaseField(columnName = MEMBER_ID)
    private String memberId;

    @DatabaseField(columnName = CREATED_DATE)
    private String createdDate;

    @DatabaseField(columnName = STATUS)
    private String status;

    @DatabaseField(columnName = CATEGORY_TYPE)
    private String categoryType = CATEGORY_VALUE;

    @DatabaseField(columnName = CUSTOMER_ID)
    private String customerId;

    @DatabaseField(columnName = ORDER_MONTH)
    private String orderMonth;

    /**
     * Cache filled by getOrderMonthDisplay; it is neither stored nor serialized.
     */
    @JsonIgnore
    private String orderMonthDisplay;

    @DatabaseField(columnName = ORDER_NUMBER)
    private String orderNumber;

    @DatabaseField(columnName = ORDER_NUMBER_DISPLAY)
    private String orderNumberDisplay;

    @DatabaseField(columnName = COUNTRY_OF_PROCESSING)
    private String countryOfProcessing;

    /**
     * Stored as the related record's id in handling_info_id; ORMLite creates the related row when
     * the order is created and reloads it when the order is read.
     */
    @DatabaseField(canBeNull = true, columnName = HANDLING_INFO_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private HandlingInfo handlingInfo;

    @JsonIgnore
    @DatabaseField
    private boolean copied = false;

    @DatabaseField(columnName = COPY_ENABLED)
    private boolean copyEnabled;

    /**
     * Kept in the learning_points column, while pcLearningPointOffSet below uses
     * learning_points_offset.
     */
    @DatabaseField(columnName = LEARNING_POINTS)
    private int pcLearningPointEligibleOffSet = 0;

    @DatabaseField(columnName = LEARNING_POINTS_OFFSET)
    private int pcLearningPointOffSet = 0;

    /**
     * Neither a database field nor serialized, so the payment method exists only in memory.
     */
    @JsonIgnore
    private PaymentMethod paymentMethod;

    private Shipping shipping;

    @JsonIgnore
    private Customer customer;

    private List<OrderItem> orderItems;

    private List<Payment> payments;

    private Quote quote;

    private String prepayId;

    @DatabaseField(columnName = WECHAT_ORDER_NUMBER)
    private String wechatOrderNumber;

    /**
     * Cache for getOrderStatus; once set it no longer follows changes to status.
     */
    @JsonIgnore
    private OrderStatus orderStatus;

    @DatabaseField(columnName = ORDER_ID)
    private String orderId;

    private String statusForDisplay;

    /**
     * ORMLite and Jackson build instances through this constructor, so each loaded object first
     * gets a fresh random id, and any value in the loaded row or JSON then replaces it.
     */
    public Order() {
        cloudId = java.util.UUID.randomUUID().toString();

        // orderId defaults to cloudId so that it is unique
        orderId = cloudId;
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(String orderMonth) {
        this.orderMonth = orderMonth;
        setDirty(true);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        setDirty(true);
    }

    public String getStatusForDisplay() {
        return statusForDisplay;
    }

    public void setStatusForDisplay(String statusForDisplay) {
        this.statusForDisplay = statusForDisplay;
        setDirty(true);
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
        setDirty(true);
    }

    public HandlingInfo getHandlingInfo() {
        return handlingInfo;
    }

    public void setHandlingInfo(HandlingInfo handling) {
        this.handlingInfo = handling;
        setDirty(true);
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
        setDirty(true);
    }

    public String getCountryOfProcessing() {
        return countryOfProcessing;
    }

    public void setCountryOfProcessing(String countryOfProcessing) {
        this.countryOfProcessing = countryOfProcessing;
        setDirty(true);
    }

    public Shipping getShipping() {
        return shipping;
    }

    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
        setDirty(true);
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        setDirty(true);
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
        setDirty(true);
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
        setDirty(true);
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
        setDirty(true);
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
        setDirty(true);
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
        setDirty(true);
    }

    public String getOrderNumberDisplay() {
        return orderNumberDisplay;
    }

    public void setOrderNumberDisplay(String orderNumberDisplay) {
        setDirty(true);
        this.orderNumberDisplay = orderNumberDisplay;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Unlike most setters above, this does not mark the order dirty.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<Donation> getDonations() {
        return donations;
    }

    public void setDonations(List<Donation> donations) {
        this.donations = donations;
    }

    /**
     * When no item has this SKU, a new item with the given type and quantity is appended, and the
     * list is created on first use. When one exists, the quantity is added only for a null or
     * "regular" type; for example, an item at 2 becomes 5 after addProduct(sku, 3, null), but
     * stays 2 after addProduct(sku, 3, "promotional"). Either way the existing item is returned.
     * Because matching is by SKU alone, one order cannot hold two items with the same SKU.
     */
    public OrderItem addProduct(String sku, int quantity, String itemType) {
        OrderItem li = getLineItem(sku);
        if (li == null) {
            li = new OrderItem(sku);
            li.setItemType(itemType);
            li.setQuantity(quantity);
            if (orderItems == null) {
				orderItems = new ArrayList<OrderItem>();
            }
            orderItems.add(li);
        } else {
			// OrderItem.Type.REGULAR.toString() yields the lowercase "regular", so the check
			// compares against that string.
			if (itemType == null || itemType.equals(OrderItem.Type.REGULAR.toString()))
				li.setQuantity(li.getQuantity() + quantity);
        }
        setDirty(true);
        return li;
    }

	/**
	 * Removes the first item with this SKU and returns it, or returns null when there is none; the
	 * order is marked dirty even when nothing was removed.
	 */
	public final OrderItem removeProduct(String sku) {
		OrderItem li = this.getLineItem(sku);

		if (li != null) {
			int oldQty = li.getQuantity();

			if (orderItems != null)
				orderItems.remove(li);
		}
		setDirty(true);
		return li;
	}

    /**
     * Empties the list but keeps it non-null, and does not mark the order dirty.
     */
    public void removeAll() {
        if (orderItems != null) {
            orderItems.clear();
        }
    }

	/**
	 * A maxQuantityStock of 0 leaves the given quantity as it is.
	 */
	public OrderItem setProductQuantity(String sku, int quantity) {
		return setProductQuantity(sku, quantity, 0);
	}

	/**
	 * A missing SKU is added through addProduct with a null type, so the new item has no itemType.
	 * setMaxQuantityStock then overrides the quantity whenever the maximum is positive:
	 * setProductQuantity("A", 5, 3) ends at quantity 3, and setProductQuantity("A", 5, 0) ends at
	 * 5.
	 */
	public OrderItem setProductQuantity(String sku, int quantity, int maxQuantityStock) {
		OrderItem li = this.getLineItem(sku);
		if (li == null) {
			li = addProduct(sku, quantity, null);
		} else {
			li.setQuantity(quantity);
		}

		li.setMaxQuantityStock(maxQuantityStock);

		setDirty(true);
		return li;
	}

	/**
	 * Returns 0 when no item has this SKU.
	 */
	public final int getProductQuantity(String sku) {
		int qty = 0;
		OrderItem li = this.getLineItem(sku);
		if (li != null) {
			qty = li.getQuantity();
		}
		return qty;
	}

    /**
     * Enum.valueOf is case-sensitive and has no fallback: a lowercase or unknown status throws
     * IllegalArgumentException, and a null status throws NullPointerException. getOrderStatus is
     * the lenient counterpart.
     */
    @JsonIgnore
    public OrderStatus getEnumStatus() {
        return OrderStatus.valueOf(this.status);
    }

    /**
     * Writes status directly without marking the order dirty and without touching the orderStatus
     * cache.
     */
    public void setEnumStatus(OrderStatus s) {
        this.status = s.toString();
    }

    // Fetch line item with matching sku
    public OrderItem getLineItem(String sku) {
        // Returns null when the list has not been created or when no item has an equal SKU; the
        // first match wins.
        if (orderItems != null) {
            for (OrderItem li : orderItems) {
                if (li.getSku().equals(sku)) {
                    return li;
                }
            }
        }
        return null;
    }

    public void setCustomer(Customer customer){
        // A null customer is ignored, so this cannot clear customer or customerId.
        if(customer != null){
            this.customer = customer;
            // Update customer id in customer_id column
            this.customerId = customer.getMemberId();

        }
    }

    public Customer getCustomer(){
        return this.customer;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        // Sets the inherited dirty field directly instead of calling setDirty.
        dirty = true;
        this.orderNumber = orderNumber;
    }

    public boolean isCopied() {
        return copied;
    }

    public void setCopied(boolean copied) {
        this.copied = copied;
    }

    public enum OrderStatus {

        OPEN,
        PROCESSING,
        COMPLETED,
        FAILED,
        PENDING,
        UNKNOWN;

        /**
         * Lowercases the constant name and restores only the first letter, so PROCESSING becomes
         * "Processing"; every constant has a non-empty name, so the final return is never reached.
         */
        public String getCapitalized() {
            String lower = this.toString().toLowerCase();
            if (lower != null && lower.length() > 0) {
                return lower.substring(0, 1).toUpperCase() + lower.substring(1);
            }
            return this.toString();
        }
    }

    @JsonIgnore
    public OrderStatus getOrderStatus() {
        // The status is uppercased first, so "completed" resolves to COMPLETED. Catching Exception
        // also covers a null status, which throws NullPointerException, so null and unknown text
        // both resolve to PENDING. The result is cached.
        if(orderStatus == null){
            try {
                orderStatus = OrderStatus.valueOf(getStatus().toUpperCase());
            } catch (Exception e) {
                orderStatus = OrderStatus.PENDING;
            }
        }
      return orderStatus;
    }

    @JsonIgnore
    public String getOrderMonthDisplay(){
        // "202403" is parsed and reformatted to "2024 Mar". If parsing fails, the raw value is
        // cached instead. A null orderMonth returns null without caching, so a later call tries
        // again.
        if(orderMonthDisplay == null && getOrderMonth() != null){
            try {
                Date date = sdf.parse(getOrderMonth());
                orderMonthDisplay = sdfo.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                orderMonthDisplay = getOrderMonth();
            }
        }
        return orderMonthDisplay;
    }

    public boolean isCopyEnabled() {
        return copyEnabled;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getWechatOrderNumber() {
        return wechatOrderNumber;
    }

    public void setWechatOrderNumber(String wechatOrderNumber) {
        this.wechatOrderNumber = wechatOrderNumber;
    }

    /**
     * Gives the same answer as getLineItem(SKUToCheck) != null.
     */
    @JsonIgnore
    public boolean containsSKU(String SKUToCheck){
        boolean isSKUExist = false;
        if(getOrderItems() != null) {
            for (OrderItem orderItem : getOrderItems()) {
                if(orderItem.getSku().equals(SKUToCheck)) {
                    isSKUExist = true;
                    break;
                }
            }
        }
        return isSKUExist;
    }

    @JsonIgnore
    public float getDonationTotal(){
        // Adds each donation's amount field in float arithmetic, and returns 0 when the list is
        // null or empty.
        float amountTotal = (float) 0.0;
        if(getDonations() != null){
            for(Donation donation : getDonations()){
                amountTotal += donation.amount;
            }
        }
        return amountTotal;
    }

    public int getPcLearningPointEligibleOffSet() {
        return pcLearningPointEligibleOffSet;
    }

    public void setPcLearningPointEligibleOffSet(int pcLearningPointEligibleOffSet) {
        this.pcLearningPointEligibleOffSet = pcLearningPointEligibleOffSet;
    }

    public int getPcLearningPointOffSet() {
        return pcLearningPointOffSet;
    }

    public void setPcLearningPointOffSet(int pcLearningPointOffSet) {
        this.pcLearningPointOffSet = pcLearningPointOffSet;
    }
}
