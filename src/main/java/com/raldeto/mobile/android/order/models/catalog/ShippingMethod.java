/*
 * Describes a shipping option keyed by its code, stored in the shipping_method table through
 * ORMLite annotations and read from JSON with Jackson, where unknown keys are ignored and null
 * fields are left out. Each method carries one OrderType and a list of visibility rules that has
 * no column annotation and so lives only in memory. The OrderType enum parses names
 * case-insensitively and prints them in lower case.
 */
package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName = "shipping_method")
public final class ShippingMethod {
  /**
   * The code is the primary key, so two methods with the same code map to one row.
   */
  @DatabaseField(columnName = "code", id = true)
  private String code;

  @DatabaseField(columnName = "title", canBeNull = false)
  private String title;

  /**
   * The JSON key is orderTypes even though the field holds a single OrderType; ENUM_STRING keeps
   * it in the column as text.
   */
  @JsonProperty("orderTypes")
  @DatabaseField(columnName = "order_type", canBeNull = false, dataType = DataType.ENUM_STRING)
  private ShippingMethod.OrderType orderType;
  private List<VisibilityRule> visibilityRules;

  /**
   * These constants equal the column names declared above; only CODE is public.
   */
  public static final String CODE = "code";
  private static final String TITLE = "title";
  private static final String ORDER_TYPE = "order_type";

  /**
   * The three-argument constructor creates the rules list; after this no-arg one it stays null until
   * addVisibilityRule creates it or addVisibilityRules sets it.
   */
  public ShippingMethod() {

  }

  public ShippingMethod(final String title, final String code, final OrderType orderType) {
    this.title = title;
    this.code = code;
    this.orderType = orderType;

    this.visibilityRules = new ArrayList<VisibilityRule>();
  }

  public final String getTitle() {
    return title;
  }

  public final void setTitle(final String title) {
    this.title = title;
  }

  public final String getCode() {
    return code;
  }

  public final void setCode(final String code) {
    this.code = code;
  }

  public final OrderType getAllowedOrderTypes() {
    return orderType;
  }

  public final void setAllowedOrderTypes(final OrderType orderType) {
    this.orderType = orderType;
  }

  public final List<VisibilityRule> getVisibilityRules() {
    return visibilityRules;
  }

  /**
   * Creates the list on first use, so rules can be added after the no-arg constructor without a
   * null check by the caller.
   */
  public final void addVisibilityRule(final VisibilityRule visibilityRule) {
    if (this.visibilityRules == null) {
      this.visibilityRules = new ArrayList<VisibilityRule>();
    }
    this.visibilityRules.add(visibilityRule);
  }

  /**
   * adds all given visibility rules; when no rules list is set yet, the given list is used as is
   * 
   * @param visibilityRules rules to add
   */
  public final void addVisibilityRules(final List<VisibilityRule> visibilityRules) {
    if (this.visibilityRules == null) {
      this.visibilityRules = visibilityRules;
    }
    else {
      this.visibilityRules.addAll(visibilityRules);
    }
  }

  /**
   * clear set visibility rules of this shipping method
   */
  public final void clearVisibilityRules() {
    // A list that was never set stays null, so calling this first does nothing.
    if (visibilityRules != null) {
      visibilityRules.clear();
    }
  }

  public enum OrderType {
    RSO, OLC, ALL;

    /**
     * Compares the upper-cased input with each name, so "rso", "Rso" and "RSO" all give RSO; null
     * or any other text returns null instead of throwing.
     */
    @JsonCreator
    public static OrderType create(final String name) {
      OrderType type = null;
      if (name != null) {
        if (RSO.name().equals(name.toUpperCase())) {
          type = RSO;
        }
        else if (OLC.name().equals(name.toUpperCase())) {
          type = OLC;
        }
        else if (ALL.name().equals(name.toUpperCase())) {
          type = ALL;
        }
      }

      return type;
    }

    /**
     * Lower-cases the enum name, so OLC prints as "olc" while name() still returns "OLC".
     */
    @Override
    public final String toString() {
      return super.toString().toLowerCase();
    }
  };

  /**
   * Joins code and title with a hyphen, e.g. code "STD" and title "Standard" give "STD-Standard".
   */
  @Override
  public final String toString() {
    return code + "-" + title;
  }
}
