/*
 * Lists announcements from HLAnnouncementManagerImpl and opens the detail screen for a tapped one.
 * onCreateView takes the superclass view or inflates its own layout, then renderView binds a fresh
 * adapter on every call. onItemClick hands the item's content to I02AnnouncementDetailFragment
 * through a FragmentIntent stored on the navigation activity, marks the item read by its position
 * and then navigates.
 */
package com.raldeto.mobile.android.order.fragments.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.AnnouncementAdapter;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.HLAnnouncementManagerImpl;
import com.raldeto.mobile.android.order.models.Announcement;

import java.util.List;

public class I01AnnouncementsListFragment  extends HlAbstractProtectedFragment implements AdapterView.OnItemClickListener {
    private ListView announcementsListView;
    private ListAdapter announcementsAdapter;

    private HLAnnouncementManagerImpl announcementManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is looked up only in the branch where this fragment inflates its own
        // layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view == null) {
            view = inflater.inflate(R.layout.i01_announcements_list_fragment, container, false);

            announcementsListView = (ListView)view.findViewById(R.id.announcementsList);
        }else if(view.getParent()!=null){
            ((ViewGroup) view.getParent()).removeView(view);
        }


        renderView();
        return view;
    }

    private void renderView(){
        // The manager and its list are fetched again on each render, using the current locale and
        // logged user id.
        announcementManager = HLAnnouncementManagerImpl.getInstance(getApplicationContext(), getCurrentLocaleCode(), getNavigationActivity().getLoggedUser().getId());
        List<Announcement> announcementList = announcementManager.getAnnouncements();
        announcementsAdapter = new AnnouncementAdapter(getActivity(), announcementList);
        announcementsListView.setAdapter(announcementsAdapter);
        announcementsListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getResources().getString(R.string.I01_Title));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Unlike the More screen the superclass is not called, so the menu stays empty.
        menu.clear();
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The same position indexes both the adapter and markAnnouncementRead, so the manager's
        // list order must match the adapter's.
        final Announcement announcement = (Announcement)announcementsAdapter.getItem(position);
        FragmentIntent<I02AnnouncementDetailFragment> resultIntent = new FragmentIntent<>(I02AnnouncementDetailFragment.class);
        // The detail screen receives the announcement text under the key "content".
        resultIntent.putExtra("content", announcement.getContent());
        announcementManager.markAnnouncementRead(position);
        // Asks the list to redraw so the read state can show.
        announcementsListView.invalidate();
        // The intent is stored on the navigation activity before navigation, so it is already in
        // place when the detail screen is opened.
        getNavigationActivity().setFragmentIntent(resultIntent);
        getNavigationActivity().navigateToScreen(I02AnnouncementDetailFragment.class);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.I01Announcements);
    }
}
