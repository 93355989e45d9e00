/*
 * Echoes the search parameters back with the results, so a listener can tell which page, date
 * range and status the orders belong to. The parameters are fixed at construction, and the result
 * list is attached later.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Order;

import java.util.Date;
import java.util.List;

/**
 * Orders found by a history search, with the search parameters that produced them.
 */
public class OrderHistorySearchResponseEvent implements ApplicationEvent {
    private final boolean isCustomer;
    private final int pageNumber;
    private final int pageSize;
    private final Date startDate;
    private final Date endDate;
    private final String status;
    /**
     * Null until setData runs; it is kept by reference, not copied.
     */
    private List<Order> data;

    /**
     * The argument order differs from the request event's date-range constructor: here the
     * customer flag comes first and paging comes before the dates.
     */
    public OrderHistorySearchResponseEvent(boolean isCustomer, int pageNumber, int pageSize, Date startDate, Date endDate, String status) {
        this.isCustomer = isCustomer;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }
}
