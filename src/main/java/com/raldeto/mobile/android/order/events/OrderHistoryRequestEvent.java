/*
 * Application event holding the paging values for an order history request, plus flags for whether
 * it came from the customer layout and whether its result may be cached in memory. The three
 * constructors differ only in which fields they set, and any field left out keeps its default.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Order History request event
 */
public class OrderHistoryRequestEvent implements ApplicationEvent {
    /**
     * the page number to request
     */
    int pageNumber;
    /**
     * the page size to request
     */
    int pageSize;
    /**
     * A flag to determine if the search originated from the customer layout
     */
    boolean isCustomer;
    /**
     * Cachable in memory
     */
    boolean cachable = true;

    /**
     * Leaves isCustomer false and cachable true, so (2, 20) asks for page 2 of size 20, cacheable,
     * not from the customer layout. Neither value is checked, so zero or negative numbers pass
     * through unchanged.
     */
    public OrderHistoryRequestEvent(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * cachable keeps its default of true with this constructor.
     */
    public OrderHistoryRequestEvent(int pageNumber, int pageSize, boolean isCustomer) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.isCustomer = isCustomer;
    }

    /**
     * The only constructor that can turn off in-memory caching, by passing false for cachable.
     */
    public OrderHistoryRequestEvent(int pageNumber, int pageSize, boolean isCustomer, boolean cachable) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.isCustomer = isCustomer;
        this.cachable = cachable;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    public void setCustomer(boolean isCustomer) {
        this.isCustomer = isCustomer;
    }

    /**
     * Named with a get prefix, not is, unlike isCustomer above.
     */
    public boolean getCachable() {
        return cachable;
    }

    public void setCachable(boolean cachable) {
        this.cachable = cachable;
    }
}
