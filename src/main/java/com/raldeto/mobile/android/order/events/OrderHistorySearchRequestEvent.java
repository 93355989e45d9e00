/*
 * Immutable search event with two shapes, chosen by constructor. The first sets only the order
 * number and the customer flag, leaving the dates and status null and paging at -1. The second
 * sets dates, paging, status and the flag, leaving the order number null.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

import java.util.Date;

/**
 * Order history search, either by order number or by date range with paging and status. Paging
 * is -1 (unset) for a search by order number.
 */
public class OrderHistorySearchRequestEvent implements ApplicationEvent {
    private String orderNumber;
    private Date startDate;
    private Date endDate;
    /**
     * Example: new OrderHistorySearchRequestEvent("123", false) reports page -1 and size -1, so a
     * handler can test for -1 to tell the two kinds of search apart.
     */
    private int pageNumber = -1;
    private int pageSize = -1;
    private boolean isCustomer;
    private String status;

    public OrderHistorySearchRequestEvent(String orderNumber, boolean isCustomer) {
        this.orderNumber = orderNumber;
        this.isCustomer = isCustomer;
    }

    /**
     * Nothing here checks that startDate comes before endDate, that paging is non-negative or that
     * any argument is non-null.
     */
    public OrderHistorySearchRequestEvent(Date startDate, Date endDate, int pageNumber, int pageSize, boolean isCustomer, String status) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.isCustomer = isCustomer;
        this.status = status;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    public String getStatus() {
        return status;
    }
}
