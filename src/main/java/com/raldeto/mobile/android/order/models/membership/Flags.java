/*
 * Holds a member's status flags as Jackson reads or writes them in JSON, mapping the is-prefixed
 * keys isDeleted, isTerminated and isCustomer to plain field names.
 */
package com.raldeto.mobile.android.order.models.membership;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL can only drop distributorStatus, since the boolean fields are primitives and never
 * null; a flag missing from the JSON stays false.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Flags {
  private boolean cantBuy;
  private boolean hardCashOnly;
  @JsonProperty("isDeleted")
  private boolean deleted;
  @JsonProperty("isTerminated")
  private boolean terminated;
  /**
   * The only field that can be null, and the only one held as text rather than true or false.
   */
  private String distributorStatus;
  private boolean advisoryRequired;
  @JsonProperty("isCustomer")
  private boolean customer;

  public boolean isCantBuy() {
    return cantBuy;
  }

  public void setCantBuy(boolean cantBuy) {
    this.cantBuy = cantBuy;
  }

  public boolean isHardCashOnly() {
    return hardCashOnly;
  }

  public void setHardCashOnly(boolean hardCashOnly) {
    this.hardCashOnly = hardCashOnly;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setDeleted(boolean isDeleted) {
    this.deleted = isDeleted;
  }

  public boolean isTerminated() {
    return terminated;
  }

  public void setTerminated(boolean isTerminated) {
    this.terminated = isTerminated;
  }

  public String getDistributorStatus() {
    return distributorStatus;
  }

  public void setDistributorStatus(String distributorStatus) {
    this.distributorStatus = distributorStatus;
  }

  public boolean isAdvisoryRequired() {
    return advisoryRequired;
  }

  public void setAdvisoryRequired(boolean advisoryRequired) {
    this.advisoryRequired = advisoryRequired;
  }

  public boolean isCustomer() {
    return customer;
  }

  public void setCustomer(boolean customer) {
    this.customer = customer;
  }
}
