/*
 * A deprecated screen that reuses the announcement detail layout as a single tappable label. A tap
 * builds one Address and, for each city and district of the first province in the address
 * manager's map, sets state, city and county and posts a ShippingMethodsRequestEvent on the event
 * bus. The success handler only reads the response payload, and the failure handler logs the
 * error.
 */
package com.raldeto.mobile.android.order.fragments.more;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.ShippingMethodRequestFailedEvent;
import com.raldeto.mobile.android.order.events.ShippingMethodRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.ShippingMethodsRequestEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.AddressManagerImpl;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.JsonAddress.City;
import com.raldeto.mobile.android.order.models.JsonAddress.District;
import com.raldeto.mobile.android.order.models.JsonAddress.Province;
import com.raldeto.mobile.android.order.services.responses.ShippingMethodResponse;

@Deprecated
public class I99AddressVerification extends HlAbstractProtectedFragment implements View.OnClickListener {
    private static final String TAG = I99AddressVerification.class.getName();
    private TextView detailTextView;
    private FragmentIntent resultIntent;
    private String announcementContent;
    AddressManagerImpl addressManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // detailTextView is assigned only when this fragment inflates its own layout.
        if (view == null) {

            view = inflater.inflate(R.layout.i02_announcement_detail, container, false);

            detailTextView = (TextView)view.findViewById(R.id.detail_text_view);

        }else if(view.getParent()!=null){
            ((ViewGroup) view.getParent()).removeView(view);
        }

        detailTextView.setText("Address Verification");
        detailTextView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getResources().getString(R.string.I01_Title));
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The label changes to "Clicked" as soon as a tap is registered.
        detailTextView.setText("Clicked");
        addressManager = (AddressManagerImpl) AddressManagerImpl.getInstance(getApplicationContext(), "CN000001", getCurrentLocaleCode());

        // A single Address is reused for every request; only state, city and county change from
        // one district to the next.
        final Address address = new Address();
        address.setCloudId("00000000-0000-0000-0000-000000000000");
        address.setLine1("123 test");
        address.setCountry("CN");
        address.setPostalCode("");
        address.setNickName("test");
        address.setPrimary(false);
        address.setType("GDO-Address");

        // get(0) throws IndexOutOfBoundsException if the map has no provinces.
        Province p = addressManager.getAddressMap().getProvinces().get(0);

        // Request shipping methods for every district of the first province
        int i = 0;
        for(City c : p.getCities()){
            // i and j only number the log lines; the third district of the second city logs as
            // City[1] and District[2].
            Log.d(TAG, String.format("Processing City[ %d] : %s", i, c.getName()));
            int j = 0;
            for(District d : c.getDistricts())
            {
                Log.d(TAG, String.format("Processing City[%d] : %s  :: District[%d] : %s", i, c.getName(), j, d.getName()));
                address.setState(p.getName());
                address.setCity(c.getName());
                address.setCounty(d.getName());
                ShippingMethodsRequestEvent event = new ShippingMethodsRequestEvent(address);
                // One request is posted per district, so 3 cities with 4 districts each post 12
                // events.
                getEventBus().post(event);
                j++;
            }
            i++;
        }
    }


    public void onEventMainThread(ShippingMethodRequestSuccessEvent event){
        ShippingMethodResponse.ShippingMethodResponsePayload payload = event.getResponse().getPayload();
    }

    public void onEventMainThread(ShippingMethodRequestFailedEvent event){
        Log.d(TAG, event.getError().toString());
    }
}
