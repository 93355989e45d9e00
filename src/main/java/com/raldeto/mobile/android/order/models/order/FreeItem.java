/*
 * Holds one gift choice for a pick list. sku and title are fixed at construction, and selected
 * starts false as the only mutable state, flipped as the member picks gifts.
 */
package com.raldeto.mobile.android.order.models.order;

/**
 * A gift the member may pick from a PICK-ITEM-TO-ADD promotion; selected marks the ones chosen.
 */
public class FreeItem {

    private String sku;

    private String title;

    private boolean selected;

    public FreeItem(String sku, String title) {
        this.sku = sku;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
