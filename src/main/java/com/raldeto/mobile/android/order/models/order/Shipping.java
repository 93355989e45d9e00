/*
 * Persisted and JSON-serialized shipping record for an order. ORMLite maps the annotated fields to
 * the shipping table and loads the linked Order and Address rows automatically. Jackson serializes
 * the getters, both for transport and for equality checks. The constructor gives each new instance
 * a random cloud id. deliveryType is kept upper-case on both write and read. equals compares the
 * whole JSON form of two records after making their cloud ids identical, which is why hashCode is
 * constant.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.raldeto.mobile.android.order.models.Address;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "shipping")
public class Shipping extends AbstractCloudObject {

    /**
     * Column names used by the annotations below. RECIPIENT_ID_TYPE maps
     * recipientIdentificationType to a column literally named "deliveryType", which is separate
     * from the "delivery_type" column that holds deliveryType.
     */
    public static final String RECIPIENT_NAME = "recipient";
    public static final String RECIPIENT_ID_TYPE = "deliveryType";
    public static final String RECIPIENT_ID = "recipientIdentification";
    public static final String RECIPIENT_PHONE = "phone";
    public static final String DELIVERY_TYPE = "delivery_type";
    public static final String DELIVERY_TYPE_DESC = "delivery_type_desc";
    public static final String FREIGHT_VARIANT = "freight_variant";
    public static final String DELIVERY_OPTION_ID = "delivery_option_id";
    public static final String ADDRESS_Id = "address_id";
    public static final String ORDER_ID = "order_id";
    public static final String SHIPPING_METHOD_ID = "shipping_method_id";
    public static final String WAREHOUSE_CODE = "ware_house_code";

    @DatabaseField(columnName = RECIPIENT_ID_TYPE)
    private String recipientIdentificationType;
    @DatabaseField(columnName = RECIPIENT_ID)
    private String recipientIdentification;
    @DatabaseField(columnName = DELIVERY_TYPE)
    private String deliveryType;
    @JsonIgnore
    @DatabaseField(columnName = DELIVERY_TYPE_DESC)
    private String deliveryTypeDesc;
    @DatabaseField(columnName = FREIGHT_VARIANT)
    private String freightVariant;
    @DatabaseField
    private String email;
    @DatabaseField
    private String greeting;
    @DatabaseField(columnName = DELIVERY_OPTION_ID)
    private String deliveryOptionId;
    @DatabaseField
    private String carrier;
    @DatabaseField(columnName = RECIPIENT_PHONE)
    private String phone;
    @DatabaseField(columnName = RECIPIENT_NAME)
    private String recipient;
    @JsonIgnore
    @DatabaseField(columnName = ORDER_ID, canBeNull = true, foreign = true, foreignAutoRefresh = true,
            foreignAutoCreate = true, foreignColumnName = "cloud_id")
    private Order order;
    @DatabaseField(columnName = SHIPPING_METHOD_ID)
    private String shippingMethodId;
    /**
     * Address is serialized, so its contents take part in equals. It links through Address's
     * default id column and is auto-created and refreshed like the order.
     */
    @DatabaseField(columnName = ADDRESS_Id, canBeNull = true, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Address address;
    @DatabaseField(columnName = WAREHOUSE_CODE)
    private String warehouseCode;

    /**
     * storeName and addressFromServer have no column, so they are not stored and come back as null
     * and false after a load. Their getters are still serialized, though, so they affect equals.
     */
    private String storeName;
    private boolean addressFromServer = false;

    /**
     * Each new instance gets a fresh UUID as its cloud id, which is why equals has to neutralise
     * cloud ids before comparing.
     */
    public Shipping() {
        this.cloudId = UUID.randomUUID().toString();
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getShippingMethodId() {
        return shippingMethodId;
    }

    public void setShippingMethodId(String shippingMethodId) {
        this.shippingMethodId = shippingMethodId;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Upper-cases on read as well, so a value that reached the field without going through the
     * setter (for example, one loaded by the ORM) still comes back upper-case: "pickup" is
     * returned as "PICKUP".
     */
    public String getDeliveryType() {
        if (deliveryType != null) {
            return deliveryType.toUpperCase();
        }
        return null;
    }

    /**
     * Normalises to upper-case on write, so the stored form matches the DeliveryType constant
     * names; null stays null.
     */
    public void setDeliveryType(String deliveryType) {
        if (deliveryType != null) {
            this.deliveryType = deliveryType.toUpperCase();
        } else {
            this.deliveryType = null;
        }
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientIdentificationType() {
        return recipientIdentificationType;
    }

    public void setRecipientIdentificationType(String recipientIdentificationType) {
        this.recipientIdentificationType = recipientIdentificationType;
    }

    public String getRecipientIdentification() {
        return recipientIdentification;
    }

    public void setRecipientIdentification(String recipientIdentification) {
        this.recipientIdentification = recipientIdentification;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDeliveryOptionId() {
        return deliveryOptionId;
    }

    public void setDeliveryOptionId(String deliveryOptionId) {
        this.deliveryOptionId = deliveryOptionId;
    }

    public String getFreightVariant() {
        return freightVariant;
    }

    public void setFreightVariant(String freightVariant) {
        this.freightVariant = freightVariant;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public String getDeliveryTypeDesc() {
        return deliveryTypeDesc;
    }

    public void setDeliveryTypeDesc(String deliveryTypeDesc) {
        this.deliveryTypeDesc = deliveryTypeDesc;
    }

    /**
     * Returns false for null, for any non-Shipping object, and when serialization fails (after
     * printing the stack trace). Otherwise it serializes both objects and compares the strings.
     */
    @Override
    public boolean equals(final Object obj) {
        ObjectMapper mapper = new ObjectMapper();
        if (obj instanceof Shipping) {
            final Shipping other = (Shipping) obj;
            try {
                // Every occurrence of this record's cloud id in its JSON is rewritten to the other
                // record's id. For example, with ids "a1" and "b2", json1's "a1" becomes "b2", so
                // two records that differ only by id compare equal.
                String json1 = mapper.writeValueAsString(this).replace(getCloudId(), other.getCloudId());
                String json2 = mapper.writeValueAsString(other);
                if (json1.equals(json2)) {
                    return true;
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Constant, because equals ignores the cloud id and compares the full JSON, so no single
        // field is guaranteed to match between equal objects.
        return 0;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public boolean isAddressFromServer() {
        return addressFromServer;
    }

    public void setAddressFromServer(boolean addressFromServer) {
        this.addressFromServer = addressFromServer;
    }

    /**
     * The constant names are upper-case, the same form getDeliveryType returns, so a stored
     * delivery type can match DeliveryType by name.
     */
    public enum ShippingMethodId {
        FED,
        PU
    }

    public enum DeliveryType {
        SHIPPING,
        PICKUPFROMCOURIER,
        PICKUP
    }

    public enum FreightVariant {
        EXP,
        SD,
        PUCA
    }

}
