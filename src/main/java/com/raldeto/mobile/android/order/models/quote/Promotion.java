/*
 * Describes a promotion on a quote, stored in the "promotion" table keyed by sku, and turns its
 * sku and title text into FreeItem offers. getFreeItems splits a pick-an-item promotion into one
 * item per comma-separated sku/title pair. getFreeItem searches those items by sku, or compares
 * the promotion's own sku for other types.
 */
package com.raldeto.mobile.android.order.models.quote;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.models.order.FreeItem;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pojo for promotions
 * 
 */
@DatabaseTable(tableName = "promotion")
public class Promotion {
    final public static String CLOUD_ID = "cloud_id";
    final public static String QUOTE_ID = "quote_id";

    /**
     * The values are the hyphenated strings held in the type field, and toString returns them, so
     * comparisons against type must use toString rather than name().
     */
    public static enum Type {
        MESSAGE("MESSAGE"), ITEM_ADDED("ITEM-ADDED"),
        OPTIONAL_ITEM_ADDED("OPTIONAL-ITEM-ADDED"),
        PICK_ITEM_TO_ADD("PICK-ITEM-TO-ADD");

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        String value;

    }

    /**
     * Primary key under the default column name "sku"; a comma list is stored as a single key.
     */
    @DatabaseField(id = true)
    String sku;

    @DatabaseField
    String title;

    @DatabaseField
    String type;

    @JsonIgnore
    @DatabaseField(columnName = QUOTE_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = true, foreignColumnName = CLOUD_ID)
    Quote quote;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    //returns a list of free items from a promotion
    public List<FreeItem> getFreeItems() {
        List<FreeItem> freeItems = null;
        // Any other type returns null rather than an empty list; type and sku must be non-null.
        if (type.equals(Type.PICK_ITEM_TO_ADD.toString())) {
            freeItems = new ArrayList<FreeItem>();
            if (sku.contains(",")) {
                String[] skus = sku.split(",");
                String[] titles = title.split(",");
                // Items are paired by index only when both arrays have more than one entry and
                // equal length. For example, sku "A,B" with title "X,Y" gives (A,X) and (B,Y), but
                // title "X", or sku "A," (split drops the trailing empty part), leaves the list
                // empty.
                if (skus != null && titles != null && skus.length > 1 && titles.length > 1 && skus.length == titles.length) {
                    freeItems = new ArrayList<FreeItem>();
                    for (int i = 0; i < skus.length; i++) {
                        FreeItem freeItem = new FreeItem(skus[i], titles[i]);
                        freeItems.add(freeItem);
                    }
                }
            } else {
                // A single sku yields exactly one item, even if the title contains commas.
                FreeItem freeItem = new FreeItem(sku, title);
                freeItems.add(freeItem);
            }
        }
        return freeItems;
    }

    //Returns a particular free item from a promotion
    public FreeItem getFreeItem(String itemSku) {
        // A pick-type promotion returns the first item whose getSku() equals itemSku, or null if
        // there is none.
        List<FreeItem> freeItems = getFreeItems();
        if (freeItems != null) {
            for (FreeItem freeItem : freeItems) {
                if (freeItem.getSku().equals(itemSku)) {
                    return freeItem;
                }
            }
        } else if (getSku().equals(itemSku)) {
            return new FreeItem(sku, title);
        }

        return null;
    }
}
