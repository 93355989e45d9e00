/*
 * Shows shipment tracking for an order that is passed in the fragment intent as ORDER_TRACKING.
 * onCreate reads the OrderTracking object. onCreateView fills the carrier name, tracking number, a
 * status image and label, and a list of tracking steps from the first ExpressInfo that has
 * tracking data. The status string is mapped to one of four step images and labels, and the steps
 * are shown through ExpressTrackingStepAdapter in a vertical list.
 */
package com.raldeto.mobile.android.order.fragments.orders;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.models.tracking.ExpressInfo;
import com.raldeto.mobile.android.order.models.tracking.OrderTracking;

public class D03OrderTrackingFragment extends HlAbstractProtectedFragment {

    private View view;
    private RecyclerView recyclerView;
    private OrderTracking orderTracking;
    private TextView trackingNumberView, shippedWithView, orderStateView;
    private ImageView statusImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentIntent fi = getFragmentIntent();
        if (fi != null && fi.hasExtras()) {
            orderTracking = (OrderTracking) fi.get("ORDER_TRACKING");
        }

        // Without tracking data the screen leaves at once; onCreateView still runs and then
        // returns the layout with its defaults.
        if (orderTracking == null && getApplicationActivity() != null) {
            getApplicationActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tracking_status_order, container, false);
        trackingNumberView = (TextView) view.findViewById(R.id.tracking_number_text);
        shippedWithView = (TextView) view.findViewById(R.id.shipped_with_text);
        orderStateView = (TextView) view.findViewById(R.id.order_state_text);
        statusImageView = (ImageView) view.findViewById(R.id.status_image);
        recyclerView = (RecyclerView) view.findViewById(R.id.tracking_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // With no tracking data, the text and image views keep the layout's defaults and the list
        // gets no adapter.
        if (orderTracking == null) {
            return view;
        }
        // Only the first ExpressInfo with non-null tracking is shown, and the break skips the
        // rest. If none has tracking, the views keep their defaults and the list stays without an
        // adapter.
        for (ExpressInfo ei : orderTracking.getExpressInfo()) {
            if (ei.getExpressTracking() == null) {
                continue;
            }
            // The carrier name is filled into the D03_ShippedWith string resource as its format
            // argument.
            shippedWithView.setText(getString(R.string.D03_ShippedWith, ei.getExpressCompanyName()));
            trackingNumberView.setText(ei.getExpressNum());
            setStatusImageView(ei.getExpressTracking().getStatus());
            ExpressTrackingStepAdapter adapter = new ExpressTrackingStepAdapter(ei.getExpressTracking().getSteps());
            recyclerView.setAdapter(adapter);
            break;
        }
        return view;
    }

    /**
     * Matching ignores case. A null or unrecognized status falls back to order_step_0 with
     * D03_PreparingShipping, the same result as preparingshipment. Example: "InTransit" gives
     * order_step_2 and D03_InTransit.
     */
    private void setStatusImageView(final String status) {
        int imageId = R.drawable.order_step_0;
        int stringId = R.string.D03_PreparingShipping;
        if (status != null) {
            if ("shipped".equalsIgnoreCase(status)) {
                imageId = R.drawable.order_step_1;
                stringId = R.string.D03_Shipped;
            } else if ("intransit".equalsIgnoreCase(status)) {
                imageId = R.drawable.order_step_2;
                stringId = R.string.D03_InTransit;
            } else if ("delivered".equalsIgnoreCase(status)) {
                imageId = R.drawable.order_step_3;
                stringId = R.string.D03_Delivered;
            } else if ("preparingshipment".equalsIgnoreCase(status)) {
                imageId = R.drawable.order_step_0;
                stringId = R.string.D03_PreparingShipping;
            }
        }
        statusImageView.setImageResource(imageId);
        orderStateView.setText(stringId);
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

}
