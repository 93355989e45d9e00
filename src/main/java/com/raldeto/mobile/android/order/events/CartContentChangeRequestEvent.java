/*
 * Command event for the cart: the Action picks the operation and the other fields supply its
 * arguments, such as sku, quantity, donation amount, optional flag and promotion details. Unlike
 * most events here it does not implement ApplicationEvent. Fields that a constructor does not take
 * keep their defaults and must be filled through setters before the event is sent.
 */
package com.raldeto.mobile.android.order.events;

public class CartContentChangeRequestEvent {
    public enum Action {ADD_PRODUCT, REMOVE_PRODUCT, SET_QUANTITY, GET_QUANTITY, PERSIST_LOCAL, GET_PRODUCTS, REMOVE_LOCAL, CHANGE_HFF_DONATION}

    Action action;
    String sku;
    /**
     * These defaults of 0 and false apply to any event built with a constructor that skips them,
     * for example a GET_PRODUCTS event made from an action alone.
     */
    int quantity = 0;
    boolean notifyTotalQty = false;
    float hffDonation = 0;
    boolean isFirstTime = false;
    boolean optional;
    String promotionTitle;
    String itemType;

    public CartContentChangeRequestEvent(Action action) {
        this.action = action;
    }

    public CartContentChangeRequestEvent(Action action, String sku) {
        this.action = action;
        this.sku = sku;
    }

    /**
     * The only constructor that sets notifyTotalQty; every other path leaves it false unless
     * setNotifyTotalQty is called.
     */
    public CartContentChangeRequestEvent(Action action, String sku, int quantity, boolean notifyQuantityChange) {
        this.action = action;
        this.sku = sku;
        this.quantity = quantity;
        this.notifyTotalQty = notifyQuantityChange;
    }

    /**
     * Delegates with notifyTotalQty set to false, so building (SET_QUANTITY, sku, 3) carries
     * quantity 3 with no total-quantity notification.
     */
    public CartContentChangeRequestEvent(Action action, String sku, int quantity) {
        this(action, sku, quantity, false);
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setNotifyTotalQty(boolean notifyTotalQty) {
        this.notifyTotalQty = notifyTotalQty;
    }

    public boolean getNotifyTotalQty() {
        return notifyTotalQty;
    }

    public float getHffDonation() {
        return hffDonation;
    }

    public void setHffDonation(float hffDonation) {
        this.hffDonation = hffDonation;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }


}
