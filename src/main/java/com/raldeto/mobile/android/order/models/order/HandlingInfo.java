/*
 * Persists an order's invoice handling choice and shipping instructions as a handling_info row
 * through ORMLite, linked to its Order by cloud id. Each new instance gets a random UUID cloud id
 * in the constructor.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "handling_info")
public class HandlingInfo extends AbstractCloudObject {

    /**
     * Public column name constants let queries refer to these columns without repeating the
     * strings.
     */
    public static final String SHIPPING_INSTRUCTIONS = "shipping_instructions";
    public static final String INVOICE_HANDLING_TYPE = "invoice_handling_type";
    public static final String ORDER_ID = "order_id";

    /**
     * The order_id column holds the Order's cloud_id, not its local key. ORMLite refreshes the
     * Order when this row is read and creates it on insert if it has no id yet. Jackson leaves it
     * out of JSON.
     */
    @JsonIgnore @DatabaseField(columnName = ORDER_ID, canBeNull = true, foreign = true, foreignAutoRefresh = true, foreignColumnName = "cloud_id", foreignAutoCreate = true)
    Order order;

    @DatabaseField(columnName = INVOICE_HANDLING_TYPE)
    private String invoiceHandlingType;

    @DatabaseField(columnName = SHIPPING_INSTRUCTIONS)
    private String shippingInstructions;

    /**
     * invoiceHandlingType is a plain String, so nothing in this class ties its value to these
     * constant names.
     */
    public enum InvoiceHandlingType
    {
        NONE,SEND_TO_DISTRIBUTOR,SEND_TO_CUSTOMER, WITH_PACKAGE, RECYCLE_INVOICE, ELECTRONIC_INVOICE
    }

    public HandlingInfo() {
        this.cloudId = UUID.randomUUID().toString();
    }

    public String getInvoiceHandlingType() {
        return invoiceHandlingType;
    }

    public void setInvoiceHandlingType(String invoiceHandlingType) {
        this.invoiceHandlingType = invoiceHandlingType;
    }

    public String getShippingInstructions() {
        return shippingInstructions;
    }

    public void setShippingInstructions(String shippingInstructions) {
        this.shippingInstructions = shippingInstructions;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
