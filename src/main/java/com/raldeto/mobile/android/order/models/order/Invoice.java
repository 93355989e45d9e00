/*
 * Holds invoice totals exactly as passed to the constructor; only purchase limits and validation
 * errors can change afterwards. Validation errors accumulate without duplicates until cleared, and
 * purchase limits stay null until set.
 */
package com.raldeto.mobile.android.order.models.order;

import com.raldeto.mobile.android.order.models.ValidationError;

import java.util.ArrayList;
import java.util.List;

public final class Invoice {

    PurchaseLimit purchaseLimits;

    final ArrayList<ValidationError> validationErrors = new ArrayList<ValidationError>();

    int discount;

    /**
     * Money amounts are kept as strings as given, so no arithmetic or rounding happens here; only
     * the discount and volume points are numeric.
     */
    String beforeTaxDiscountedTotal;
    String packingHandlingCharge;
    String shipping;
    String retailTotal;
    String discountedGrandTotal;
    String tax;
    float totalVolumePoints;

    public Invoice(int discount, String beforeTaxDiscountedTotal, String packingHandlingCharge, String shipping, String retailTotal, String discountedGrandTotal, String tax, float totalVolumePoints) {
        this.discount = discount;
        this.beforeTaxDiscountedTotal = beforeTaxDiscountedTotal;
        this.packingHandlingCharge = packingHandlingCharge;
        this.shipping = shipping;
        this.retailTotal = retailTotal;
        this.discountedGrandTotal = discountedGrandTotal;
        this.tax = tax;
        this.totalVolumePoints = totalVolumePoints;
    }

    public final PurchaseLimit getPurchaseLimits() {
        return purchaseLimits;
    }

    public final void setPurchaseLimits(PurchaseLimit purchaseLimits) {
        this.purchaseLimits = purchaseLimits;
    }

    public final int getDiscount() {
        return discount;
    }

    public final String getBeforeTaxDiscountedTotal() {
        return beforeTaxDiscountedTotal;
    }

    public final String getPackingHandlingCharge() {
        return packingHandlingCharge;
    }

    public final String getRetailTotal() {
        return retailTotal;
    }

    public final String getDiscountedGrandTotal() {
        return discountedGrandTotal;
    }

    public final String getTax() {
        return tax;
    }

    public final float getTotalVolumePoints() {
        return totalVolumePoints;
    }

    public boolean isNps() {
        // Returns a constant false; no field affects it.
        return false;
    }

    /**
     * Returns the live list, not a copy. Callers see later additions and clears, and any change
     * they make alters this invoice's errors.
     */
    public final List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public final void addValidationError(ValidationError validationError) {
        // Duplicates are found by contains, which compares with ValidationError's equals and scans
        // the whole list, so adding n errors costs about n² comparisons.
        if (!validationErrors.contains(validationError)) {
            validationErrors.add(validationError);
        }
    }

    public final void clearValidationErrors() {
        validationErrors.clear();
    }

    public final String getShipping() {
        return shipping;
    }
}
