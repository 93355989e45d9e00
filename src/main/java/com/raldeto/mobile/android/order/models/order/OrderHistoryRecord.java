/*
 * Plain data holder for one order-history entry, with no persistence or JSON annotations; its
 * "Distributor" accessors read and write the orderingMember fields.
 */
package com.raldeto.mobile.android.order.models.order;

import java.util.Date;

public class OrderHistoryRecord {

    String orderNumber;
    String orderingMemberId;
    String orderId;
    float volumePoints;
    Date orderDate;
    String ordererTypeName;
    String orderingMemberName;
    /**
     * Holds a month relative to today (this month or last month) rather than a fixed calendar
     * month.
     */
    OrderMonth orderMonth;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrdererTypeName() {
        return ordererTypeName;
    }

    public void setOrdererTypeName(String ordererTypeName) {
        this.ordererTypeName = ordererTypeName;
    }

    /**
     * Returns orderingMemberId, so the getter name and the field name differ.
     */
    public String getOrderingDistributorId() {
        return orderingMemberId;
    }

    public void setOrderingDistributorId(String orderingDistributorId) {
        this.orderingMemberId = orderingDistributorId;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public float getVolumePoints() {
        return volumePoints;
    }

    public void setVolumePoints(float volumePoints) {
        this.volumePoints = volumePoints;
    }

    public String getOrderingDistributorName() {
        return orderingMemberName;
    }

    public void setOrderingDistributorName(String orderingDistributorName) {
        this.orderingMemberName = orderingDistributorName;
    }

    public OrderMonth getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(OrderMonth orderMonth) {
        this.orderMonth = orderMonth;
    }
}
