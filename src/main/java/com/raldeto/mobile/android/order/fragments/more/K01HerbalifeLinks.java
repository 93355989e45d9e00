/*
 * Shows a list of links read from a raw JSON resource and opens the one that is tapped.
 * getHerbalifeLinks reads the resource as UTF-8 and Jackson maps it to an array of link objects,
 * kept in the list field that both the adapter and onItemClick use by position. A tap first tries
 * the link's app URL as an intent action. It falls back to the browser URL when the app URL is
 * empty or no activity handles it, and showWebPage shows a toast when there is no browser URL.
 */
package com.raldeto.mobile.android.order.fragments.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.K01HerbalifeLinksAdapter;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.models.HerbalifeLink;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class K01HerbalifeLinks extends HlAbstractProtectedFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = K01HerbalifeLinks.class.getName();

    /**
     * The same list is given to the adapter and indexed by onItemClick, so list positions match
     * adapter positions.
     */
    private List<HerbalifeLink> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.k01_herbalife_links, container, false);
        }else if(view.getParent()!=null){
            ((ViewGroup) view.getParent()).removeView(view);
        }

        ListView listViewHerbalifeLinks = (ListView) view.findViewById(R.id.listViewHerbalifeLinks);

        // Create the links list adapter
        K01HerbalifeLinksAdapter adapter = new K01HerbalifeLinksAdapter(getActivity(), getHerbalifeLinks());
        listViewHerbalifeLinks.setAdapter(adapter);
        listViewHerbalifeLinks.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.K01_Title));
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    private List<HerbalifeLink> getHerbalifeLinks(){
        // Reset to an empty list first, so a null JSON string or a parse error yields an empty
        // list rather than null.
        list = new ArrayList<>();

        try {
            String jsonString = loadJSONFromResource(getApplicationContext());
            if (jsonString != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                // Arrays.asList gives a fixed-size list backed by the parsed array.
                list = Arrays.asList(objectMapper.readValue(jsonString, HerbalifeLink[].class));
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }

        return list;
    }


    private String loadJSONFromResource(Context ctx) {
        String json = null;
        InputStream is = ctx.getResources().openRawResource(R.raw.herbalife_links);
        try {
            // The buffer is sized by available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // On IOException json stays null, and the caller then keeps the empty list.
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Error Json from Resource");
        }
        return json;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final HerbalifeLink link = list.get(position);
        // A null or empty app URL goes straight to the browser URL.
        if (link.getAppURL() != null && link.getAppURL().length() > 0) {
            try {
                sendAnalyticEvent("Links", "Navigates", "Opens iChange link", 1L);
                // new Intent(String) uses the app URL as the intent action, not as data.
                Intent intent = new Intent(link.getAppURL());
                startActivity(intent);
            }catch (ActivityNotFoundException e){
                // Thrown when no installed activity handles that action, so the browser URL is
                // tried instead.
                showWebPage(link.getBrowserURL());
            }
        }
        else{
            showWebPage(link.getBrowserURL());
        }
    }

    private void showWebPage(String uri){
        if (uri != null && uri.length() > 0) {
            // ACTION_VIEW with the parsed URI lets the system choose an app that can open it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(browserIntent);
        }else{
            Toast.makeText(getApplicationContext(), "No app or web url.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The superclass is not called, so the menu stays empty.
        menu.clear();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.K01HerbalifeLinks);
    }
}
