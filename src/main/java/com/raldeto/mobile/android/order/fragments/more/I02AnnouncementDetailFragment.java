/*
 * Shows one announcement's HTML text in a protected screen. onCreateView reuses the view the base
 * class may return or inflates the layout, then takes "content" from the fragment intent when
 * there is one and renders it. announcementContent outlives the call, and onResume sets the title
 * each time the screen comes to the front.
 */
package com.raldeto.mobile.android.order.fragments.more;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;

/**
 * Shows the content of the announcement picked in the list, handed over as the "content" extra.
 */
public class I02AnnouncementDetailFragment extends HlAbstractProtectedFragment {

    /**
     * Assigned only when this fragment inflates the layout; a view returned by the base class is
     * used with the reference kept from an earlier pass.
     */
    private TextView detailTextView;
    private String announcementContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // With no view from the base class the layout is inflated; a reused view may still sit in
        // its old container, and Android refuses to add a child that already has a parent, so it
        // is detached first.
        if (view == null) {
            view = inflater.inflate(R.layout.i02_announcement_detail, container, false);
            detailTextView = (TextView)view.findViewById(R.id.detail_text_view);
        }else if(view.getParent()!=null){
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The intent is one-shot; when coming back from the back stack the content read the first
        // time is shown again.
        FragmentIntent resultIntent = getFragmentIntent();
        if (resultIntent != null) {
            announcementContent = (String) resultIntent.get("content");
        }
        if (announcementContent != null) {
            // Html.fromHtml turns the markup into styled text, so tags render as formatting rather
            // than as literal characters.
            detailTextView.setText(Html.fromHtml(announcementContent));
        }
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
}
