/*
 * Reply to a cart change that reuses the request's Action enum. One constructor reports a single
 * item through sku, quantity and index, another a whole list of OrderItem lines, and the empty one
 * leaves every field at its default for the setters. Like the request, it is not an
 * ApplicationEvent.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.OrderItem;

import java.util.List;

public class CartContentChangeResponseEvent {

    int quantity = 0;
    /**
     * Starts at -1 so a reply without an index can be told apart from position 0; only the
     * four-argument constructor or setIndex replaces it.
     */
    int index = -1;
    String sku;
    CartContentChangeRequestEvent.Action action;
    List<OrderItem> lineItems;
    boolean optional = false;
    private boolean isFirstTime = false;

    public CartContentChangeResponseEvent() {
    }

    public CartContentChangeResponseEvent(CartContentChangeRequestEvent.Action action, String sku, int quantity, int index) {
        this.quantity = quantity;
        this.index = index;
        this.sku = sku;
        this.action = action;
    }

    /**
     * Leaves sku, quantity and index at null, 0 and -1, so for this form the data is in
     * getLineItems alone.
     */
    public CartContentChangeResponseEvent(CartContentChangeRequestEvent.Action action, List<OrderItem> lineItems) {
        this.lineItems = lineItems;
        this.action = action;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<OrderItem> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<OrderItem> lineItems) {
        this.lineItems = lineItems;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public CartContentChangeRequestEvent.Action getAction() {
        return action;
    }

    public void setAction(CartContentChangeRequestEvent.Action action) {
        this.action = action;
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

}
