/*
 * Wraps an Order for a sectioned list. The section index is taken from the order's month display
 * text when the value is set, and it can also be set directly, as for header rows.
 */
package com.raldeto.mobile.android.order.adapters;

import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.widgets.SectionListView.ISectionListItem;

/**
 * A row of the order history list: a month header, or an order filed under its order month.
 */
public class M01OrderSectionListItem implements ISectionListItem<Order> {

    /**
     * Index of orders without a month; the adapter shows its header without a title.
     */
    private static final String NO_MONTH_INDEX = "mmYY";

    private boolean header = false;
    private Order value;
    private String index;

    @Override
    public boolean isHeader() {
        return header;
    }

    @Override
    public void setIsHeader(boolean header) {
        this.header = header;
    }

    @Override
    public Order getValue() {
        return value;
    }

    /**
     * The order's month, as "yyyy MMM", becomes the section index.
     */
    @Override
    public void setValue(Order value) {
        this.value = value;
        // Example: every order whose month display is null gets NO_MONTH_INDEX, so all such orders
        // fall under one shared header.
        index = value.getOrderMonthDisplay() != null ? value.getOrderMonthDisplay() : NO_MONTH_INDEX;
    }

    @Override
    public String getIndex() {
        return index;
    }

    @Override
    public void setIndex(String ix) {
        index = ix;
    }
}
