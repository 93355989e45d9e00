/*
 * Shows the quote totals of an order and, when the dual order month is valid, lets the member pick
 * the current or the previous month. The caller supplies the order and the month data through the
 * setters before the view is built; onCreateView then fills the labels and radio buttons.
 * navigateToNext turns the checked radio into a yyMM order month, stores it on the order and hands
 * the order to B09SelectPaymentMethod under "ORDER".
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.models.order.DualOrderMonth;
import com.raldeto.mobile.android.order.models.order.Order;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Last section of the order summary: the quoted totals and, while the previous order month is
 * still open, the choice of the month the order counts for. Checkout goes on to the payment
 * method choice with the order.
 */
public class B03PlaceOrderFragment extends HlAbstractProtectedFragment {

    private static final String TAG = B03PlaceOrderFragment.class.getName();

    /**
     * Set by the caller through setOrder; without a quote the total labels keep their layout text.
     */
    private Order order;
    private DualOrderMonth orderMonth;
    /**
     * Kept from onCreateView so navigateToNext can read which month is checked, which means
     * navigateToNext needs the view to have been created.
     */
    private RadioButton previousMonthRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may hand back a view kept from an earlier call; it is detached from its
        // old parent first, because an Android view can have only one parent.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.b03_place_order_fragment, container, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Each amount is shown with two decimals in the default locale, so a total of 12.5 reads
        // 12.50.
        if (order != null && order.getQuote() != null) {
            ((TextView) view.findViewById(R.id.subtotal_value)).setText(String.format("%.2f", order.getQuote().getItemsTotal()));
            ((TextView) view.findViewById(R.id.discount_value)).setText(String.format("%.2f", order.getQuote().getDiscountAmount()));
            ((TextView) view.findViewById(R.id.shipping_value)).setText(String.format("%.2f", order.getQuote().getChargeFreightAmount()));
            ((TextView) view.findViewById(R.id.donation_value)).setText(String.format("%.2f", order.getDonationTotal()));
            ((TextView) view.findViewById(R.id.total_value)).setText(String.format("%.2f", order.getQuote().getAmountDue()));
            ((TextView) view.findViewById(R.id.volume_value)).setText(String.format("%.2f", order.getQuote().getVolumePoints()));
        }

        // Customers earn no volume points.
        if (getNavigationActivity().getLoggedUser().isCustomer()) {
            view.findViewById(R.id.volumeLayout).setVisibility(View.GONE);
        }

        RadioGroup orderMonthGroup = (RadioGroup) view.findViewById(R.id.orderMonthGroup);
        previousMonthRadio = (RadioButton) view.findViewById(R.id.previousMonthRadio);
        // Without valid dual month data the choice is hidden, and navigateToNext falls back to
        // this month.
        if (orderMonth != null && orderMonth.isValidDualOrderMonth()) {
            ((RadioButton) view.findViewById(R.id.currentMonthRadio)).setText(orderMonth.getCurrentMonthName());
            previousMonthRadio.setText(orderMonth.getPreviousMonthName());
            orderMonthGroup.setVisibility(View.VISIBLE);
        } else {
            orderMonthGroup.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sets the order month ("yyMM") chosen, or this month when there is no choice (a copied order
     * still holds its source's month), and opens the payment method choice.
     */
    public void navigateToNext() {
        if (order == null) {
            Log.e(TAG, "no order to place");
            return;
        }
        if (orderMonth != null && orderMonth.isValidDualOrderMonth()) {
            // The year is handled as two digits, to match the yyMM format written below.
            int year = Integer.parseInt(orderMonth.getCurrentYear());
            int month = orderMonth.getCurrentMonth();
            if (previousMonthRadio.isChecked()) {
                // The previous month of January is December of the year before.
                if (orderMonth.getPreviousOrderMonth() > month) {
                    // Adding 99 and taking the remainder of 100 steps back one year without going
                    // negative: year 0 becomes 99 and year 7 becomes 6.
                    year = (year + 99) % 100;
                }
                month = orderMonth.getPreviousOrderMonth();
            }
            // Each part is padded to two digits, so month 3 is written as 03.
            order.setOrderMonth(String.format("%02d%02d", year, month));
        } else {
            // Uses the device clock, time zone and default locale.
            order.setOrderMonth(new SimpleDateFormat("yyMM").format(new Date()));
        }

        FragmentIntent<B09SelectPaymentMethod> intent = new FragmentIntent<>(B09SelectPaymentMethod.class);
        // B09SelectPaymentMethod reads the order back from this key the first time its view is
        // built.
        intent.putExtra("ORDER", order);
        getNavigationActivity().startFragment(intent);
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderMonth(DualOrderMonth orderMonth) {
        this.orderMonth = orderMonth;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }
}
