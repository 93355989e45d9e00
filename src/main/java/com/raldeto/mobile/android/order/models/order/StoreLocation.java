/*
 * A store or pickup location that can be stored in the store_location table and read from or
 * written to JSON. Each field is tied to a column through the name constants, and many fields also
 * have a @JsonProperty key whose spelling differs from the field name. The Address is required in
 * the database and is created and loaded together with the location. The selected flag lives only
 * in memory.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raldeto.mobile.android.order.models.Address;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Unknown JSON keys are skipped instead of failing the parse, so the payload may carry more fields
 * than this class declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "store_location")
public class StoreLocation {

    public static final String ID = "id";
    public static final String ID_SAVED = "id_saved";
    public static final String DELIVERY_TYPE = "delivery_type";
    public static final String PHONE = "phone";
    public static final String AREA_CODE = "area_code";
    public static final String WAREHOUSE = "warehouse";
    public static final String ALT_PHONE = "alt_phone";
    public static final String ALT_AREA_CODE = "alt_area_code";
    public static final String SHIPPING_INTERVAL_DAYS = "shipping_interval_days";
    public static final String STATE = "state";
    public static final String CREATED = "created";
    public static final String COURIER_TYPE = "courier_type";
    public static final String FREIGHT_CODE = "freight_code";
    public static final String NAME = "name";
    public static final String ALIAS = "alias";
    public static final String IS_PRIMARY = "is_primary";
    public static final String ATTENTION = "attention";
    public static final String DESCRIPTION = "description";
    public static final String DISPLAY_NAME = "display_name";
    public static final String ORDER_CATEGORY = "order_category";
    public static final String ADDRESS = "address";
    public static final String ADDRESS_TYPE = "address_type";
    public static final String RECIPIENT = "recipient";
    public static final String INFORMATION = "information";
    public static final String DELIVERY_OPTION_ID = "delivery_option_id";

    /**
     * The primary key is supplied, not generated, so id must be set before the row is created.
     * Saving two locations with the same id refers to the same row.
     */
    @DatabaseField(columnName = ID, id = true)
    String id;
    /**
     * Read from and written to JSON under the exact key "iDSaved", with that capitalisation.
     */
    @DatabaseField(columnName = ID_SAVED)
    @JsonProperty("iDSaved")
    String idSaved;
    @DatabaseField(columnName = DELIVERY_TYPE)
    @JsonProperty("deliveryType")
    String deliveryType;
    @DatabaseField(columnName = AREA_CODE)
    @JsonProperty("areaCode")
    String areaCode;
    @DatabaseField(columnName = WAREHOUSE)
    String warehouse;
    @DatabaseField(columnName = ALT_PHONE)
    @JsonProperty("altPhone")
    String altPhone;
    @DatabaseField(columnName = ALT_AREA_CODE)
    @JsonProperty("altAreaCode")
    String altAreaCode;
    /**
     * The JSON key "shippingIntervalDays" has a capital D, unlike the field name. The value is
     * kept as a String, not a number.
     */
    @DatabaseField(columnName = SHIPPING_INTERVAL_DAYS)
    @JsonProperty("shippingIntervalDays")
    String shippingIntervaldays;
    @DatabaseField(columnName = STATE)
    String state;
    @DatabaseField(columnName = CREATED)
    String created;
    @DatabaseField(columnName = COURIER_TYPE)
    @JsonProperty("courierType")
    String courierType;
    @DatabaseField(columnName = FREIGHT_CODE)
    @JsonProperty("freightCode")
    String freightCode;
    @DatabaseField(columnName = ALIAS)
    String alias;
    /**
     * Kept as a String, so callers compare text rather than reading a boolean.
     */
    @DatabaseField(columnName = IS_PRIMARY)
    @JsonProperty("isPrimary")
    String isPrimary;
    @DatabaseField(columnName = DESCRIPTION)
    String description;
    @DatabaseField(columnName = NAME)
    String name;
    @DatabaseField(columnName = ATTENTION)
    String attention;
    @DatabaseField(columnName = DISPLAY_NAME)
    @JsonProperty("displayName")
    String displayName;
    @DatabaseField(columnName = ORDER_CATEGORY)
    @JsonProperty("orderCategory")
    String orderCategory;
    /**
     * The column cannot be null, so a location without an address cannot be inserted. Auto-create
     * stores the Address before the location, and auto-refresh loads it whenever the location is
     * read.
     */
    @DatabaseField(columnName = ADDRESS, canBeNull = false, foreignAutoRefresh = true, foreignAutoCreate = true, foreign = true)
    Address address;
    @DatabaseField(columnName = ADDRESS_TYPE)
    @JsonProperty("addressType")
    String addressType;
    @DatabaseField(columnName = RECIPIENT)
    String recipient;

    /**
     * Has no column, so it is false after every load from the database. It is still serialized
     * through isSelected and setSelected.
     */
    boolean selected;

    @DatabaseField(columnName = INFORMATION)
    String information;
    @DatabaseField(columnName = PHONE)
    String phone;
    @DatabaseField(columnName = DELIVERY_OPTION_ID)
    @JsonProperty("deliveryOptionId")
    String deliveryOptionId;

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getFreightCode() {
        return freightCode;
    }

    public void setFreightCode(String freightCode) {
        this.freightCode = freightCode;
    }

    public String getIdSaved() {
        return idSaved;
    }

    public void setIdSaved(String idSaved) {
        this.idSaved = idSaved;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getAltPhone() {
        return altPhone;
    }

    public void setAltPhone(String altPhone) {
        this.altPhone = altPhone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShippingIntervaldays() {
        return shippingIntervaldays;
    }

    public void setShippingIntervaldays(String shippingIntervaldays) {
        this.shippingIntervaldays = shippingIntervaldays;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getDeliveryOptionId() {
        return deliveryOptionId;
    }

    public void setDeliveryOptionId(String deliveryOptionId) {
        this.deliveryOptionId = deliveryOptionId;
    }


    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAltAreaCode() {
        return altAreaCode;
    }

    public void setAltAreaCode(String altAreaCode) {
        this.altAreaCode = altAreaCode;
    }

    public String getOrderCategory() {
        return orderCategory;
    }

    public void setOrderCategory(String orderCategory) {
        this.orderCategory = orderCategory;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourierType() {
        return courierType;
    }

    public void setCourierType(String courierType) {
        this.courierType = courierType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Needed by ORMLite and Jackson to build instances by reflection, because the three-argument
     * constructor below removes the default one.
     */
    public StoreLocation() {
    }

    /**
     * Sets only the id, description and name. The address stays null and must be set before the
     * location can be inserted, because its column cannot be null.
     */
    public StoreLocation(String id, String description, String name){
        this.id = id;
        this.description = description;
        this.name = name;
    }
}
