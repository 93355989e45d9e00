/*
 * Carries one payment's details as a bean that Jackson turns into JSON through its public getters
 * and setters. The class-level NON_NULL rule drops any null reference property from the output.
 * The token is written even when null, and the two booleans always appear because primitives
 * cannot be null. The $type property holds a type name, and three ready-made values for it are
 * given as constants. Nothing here validates or links fields; callers fill in the ones that apply.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.raldeto.mobile.android.order.models.Address;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Payment extends AbstractCloudObject {

    /**
     * Fixed values that callers can place into fields; nothing in this class assigns them itself.
     */
    public static final String CONST_CURRENCY = "RMB";
    public static final String CONST_REF_ID = "123455";
    public static final String CONST_DB_TYPE = "DB";
    public static final String CONST_CLOUD_ID_NULL = "00000000-0000-0000-0000-000000000000";

    /**
     * Candidate values for set$type; the three strings differ only in the view-model class they
     * name.
     */
    public static final String DEFAULT_TYPE = "MyHerbalife3.Ordering.ViewModel.Model.CardPaymentViewModel, MyHerbalife3.Ordering.ViewModel";
    public static final String WIRE_TYPE = "MyHerbalife3.Ordering.ViewModel.Model.WirePaymentViewModel, MyHerbalife3.Ordering.ViewModel";
    public static final String QUICK_PAY_TYPE = "MyHerbalife3.Ordering.ViewModel.Model.QuickPayPaymentViewModel, MyHerbalife3.Ordering.ViewModel";
    String transactionId;
    String authorizationCode;
    String authorizationMethod;
    /**
     * Overrides the class-wide NON_NULL rule for this one property, so a null token is still sent
     * as an explicit null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.ALWAYS)
    String token;
    String authorizationMerchantAccount;
    String clientReferenceNumber;
    /**
     * Fixes the JSON key as isDebitCard. Jackson's get/is accessor rule does not match the
     * getter's spelling, GetIsDebitCard, so this field annotation is what puts the value into JSON
     * output.
     */
    @JsonProperty("isDebitCard")
    boolean isDebitCard;
    /**
     * The field name starts with a capital, but Jackson names the property from the accessors,
     * mobilePhoneNumber; PrepayId below works the same way and appears as prepayId.
     */
    String MobilePhoneNumber;
    String operator;
    String settlementMerchantNumber;
    /**
     * Boxed Integer, so an unset count is null and NON_NULL leaves it out; an int would always be
     * sent, as 0. The Float amount below behaves the same way.
     */
    Integer numberOfInstallments;
    String lineId;
    Float amount;
    String currency;
    String referenceId;
    String transactionType;
    /**
     * Address and the card below are written as nested JSON objects under their own rules;
     * NON_NULL here drops them only when the reference itself is null.
     */
    Address address;
    String apsDistributorId;
    /**
     * Dates are plain strings here, unlike OrderTotal's Date fields, so their format is whatever
     * the caller supplies.
     */
    String createdDate;
    String modifiedDate;
    /**
     * Primitive, so false is always written; Jackson reads it through isBindCard.
     */
    boolean bindCard;
    CreditCard card;
    String cardHolderId;
    String cardHolderType;
    String cardType;
    String paymentCode;
    String PrepayId;
    String paymentDate;
    String mobilePin;
    String storablePAN;
    /**
     * Jackson takes the name $type from get$type and set$type; the $ stays because only a leading
     * upper-case letter would be lower-cased.
     */
    private String $type;

    public String get$type() {
        return $type;
    }

    public void set$type(String $type) {
        this.$type = $type;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationMethod() {
        return authorizationMethod;
    }

    public void setAuthorizationMethod(String authorizationMethod) {
        this.authorizationMethod = authorizationMethod;
    }

    public String getAuthorizationMerchantAccount() {
        return authorizationMerchantAccount;
    }

    public void setAuthorizationMerchantAccount(String authorizationMerchantAccount) {
        this.authorizationMerchantAccount = authorizationMerchantAccount;
    }

    public String getClientReferenceNumber() {
        return clientReferenceNumber;
    }

    public void setClientReferenceNumber(String clientReferenceNumber) {
        this.clientReferenceNumber = clientReferenceNumber;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSettlementMerchantNumber() {
        return settlementMerchantNumber;
    }

    public void setSettlementMerchantNumber(String settlementMerchantNumber) {
        this.settlementMerchantNumber = settlementMerchantNumber;
    }

    public Integer getNumberOfInstallments() {
        return numberOfInstallments;
    }

    public void setNumberOfInstallments(Integer numberOfInstallments) {
        this.numberOfInstallments = numberOfInstallments;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getApsDistributorId() {
        return apsDistributorId;
    }

    public void setApsDistributorId(String apsDistributorId) {
        this.apsDistributorId = apsDistributorId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public CreditCard getCard() {
        return card;
    }

    public void setCard(CreditCard card) {
        this.card = card;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    /**
     * Assigns without this. because the parameter prepayId differs in case from the field
     * PrepayId.
     */
    public void setPrepayId(String prepayId) {
        PrepayId = prepayId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getMobilePin() {
        return mobilePin;
    }

    public void setMobilePin(String mobilePin) {
        this.mobilePin = mobilePin;
    }

    public String getStorablePAN() {
        return storablePAN;
    }

    public void setStorablePAN(String storablePAN) {
        this.storablePAN = storablePAN;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBindCard() {
        return bindCard;
    }

    public void setBindCard(boolean bindCard) {
        this.bindCard = bindCard;
    }

    /**
     * Plain Java callers read the flag here; JSON output gets it through the annotated field
     * instead.
     */
    public boolean GetIsDebitCard() {
        return isDebitCard;
    }

    public void setIsDebitCard(boolean isDebitCard) {
        this.isDebitCard = isDebitCard;
    }

    public String getMobilePhoneNumber() {
        return MobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.MobilePhoneNumber = mobilePhoneNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardHolderId() {
        return cardHolderId;
    }

    public void setCardHolderId(String cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    public String getCardHolderType() {
        return cardHolderType;
    }

    public void setCardHolderType(String cardHolderType) {
        this.cardHolderType = cardHolderType;
    }
}
