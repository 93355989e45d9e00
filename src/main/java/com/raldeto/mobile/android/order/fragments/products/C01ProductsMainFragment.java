/*
 * Hosts a two-page product area, catalog first and favourites second, in a swipeable pager under a
 * sliding tab strip. onCreate builds the pager adapter from a fragment list and a title list in
 * matching order, and onCreateView wires that adapter to a view that is inflated once and reused
 * afterwards. Selecting a tab refreshes the page shown, and the favourites page also syncs from
 * the server first. SlidingTabShowEvent, which the product detail screen posts on resume and
 * pause, slides the tab strip out or back and turns pager swiping off or on to match.
 */
package com.raldeto.mobile.android.order.fragments.products;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.adapters.C01ProductsMainPagerAdapter;
import com.raldeto.mobile.android.order.events.SlidingTabShowEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.catalog.C03CatalogFragmentHolder;
import com.raldeto.mobile.android.order.fragments.catalog.C03FavouriteFragmentHolder;
import com.raldeto.mobile.android.order.managers.AnimationManager;
import com.raldeto.mobile.android.order.widgets.DeactivatableViewPager;
import com.raldeto.mobile.android.order.widgets.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class C01ProductsMainFragment extends HLSimpleFragment
{
    /**
     * Created once in onCreate and attached to the pager only when the root view is first
     * inflated.
     */
    private C01ProductsMainPagerAdapter pagerAdapter;
    private DeactivatableViewPager viewPager;
    private SlidingTabLayout tabs;
    /**
     * Cached root view, so the pager and its adapter survive repeated onCreateView calls.
     */
    private View view;
    /**
     * Page order of the adapter; onPageSelected indexes this list by tab position, so it must stay
     * in step with the adapter.
     */
    private List<HLSimpleFragment> fragments;
    public SharedPreferences sharedPref;
    private static final String HOME_TAB_TAG = "hometab";
    /**
     * Resting position of the tab strip, handed to the slide animation as its reference point.
     */
    private int initialTop;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getFragments also fills the fragments field, so it must run here before any page-change
        // callback can read it; titles are built in the same order, index 0 catalog and index 1
        // favourites.
        pagerAdapter = new C01ProductsMainPagerAdapter(getChildFragmentManager(), getFragments(),
                getTitles());
    }

    /*
     * Return List<> with fragments for home tabs
     */
    private List<HLSimpleFragment> getFragments()
    {
        // Assigns the field rather than a local, so each call replaces the list the page listener
        // reads.
        fragments = new ArrayList<HLSimpleFragment>();
        fragments.add(new C03CatalogFragmentHolder());

        fragments.add(new C03FavouriteFragmentHolder());

        return fragments;
    }

    /*
     * Return List<> with titles for home tabs
     */
    private List<String> getTitles()
    {
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.C01_TabCatalog));

        titles.add(getString(R.string.C01_TabFavorites));
        return titles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call inflates and sets the adapter; later calls reuse the cached view.
        if (view == null)
        {
            view = inflater.inflate(R.layout.c01_home_product_fragment, container, false);

            viewPager = (DeactivatableViewPager) view.findViewById(R.id.productViewPager);
            viewPager.setAdapter(pagerAdapter);
        }
        else
        {
            // A View can have only one parent, so the cached view is detached from its old
            // container before the framework adds it again, which would otherwise throw.
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        tabs = (SlidingTabLayout) view.findViewById(R.id.productSlidingTab);
        // Read each time the view is handed out and later used by the tab slide animation.
        initialTop = tabs.getTop();

        // The listener is registered on the tab strip, and it fires for both swipes and tab taps.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position)
            {
                // Position maps straight into fragments, so 0 refreshes the catalog and 1 syncs
                // and refreshes favourites.
                HLSimpleFragment f = fragments.get(position);
                    if (f instanceof C03FavouriteFragmentHolder)
                    {
                        ((C03FavouriteFragmentHolder)f).syncFromServer();
                        ((C03FavouriteFragmentHolder)f).refresh();
                    } else if(f instanceof C03CatalogFragmentHolder){
                        ((C03CatalogFragmentHolder)f).refresh();
                    }
            }
        });

        // Tabs get equal width, and the strip is bound to the pager after the listener is set.
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);

        // Advances the FROM_LOGIN flag each time the view is created: "0" becomes "1" and "2"
        // becomes "3", while null and any other value are left as they are.
        if (getApplicationContext().getPreferences().getPreference("FROM_LOGIN") != null)
        {
            if (getApplicationContext().getPreferences().getPreference("FROM_LOGIN")
                    .equals("0"))
            {
                getApplicationContext().getPreferences().setPreference("FROM_LOGIN", "1");
            }
            else
                if (getApplicationContext().getPreferences().getPreference("FROM_LOGIN")
                        .equals("2"))
                {
                    getApplicationContext().getPreferences().setPreference("FROM_LOGIN", "3");
                }
        }

        return view;
    }

    /**
     * Throws ClassCastException if the host activity is not a MainActivity.
     */
    protected MainActivity getHomeActivity()
    {
        return (MainActivity) getActivity();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Unlike onInitToolBarInfo, which passes no left icon, resume puts the help icon on the
        // left button that onClickToolBarButton handles.
        setToolBarContent(new ToolBarContent(R.drawable.icon_help, getString(R.string.C02_Catalog),
                null, 0, 0, R.drawable.actionbarbackgroundborderless));
    }
    
    @Override
    public ToolBarContent onInitToolBarInfo() {
        return new ToolBarContent(0, getString(R.string.C02_Catalog),
                null, 0, 0, R.drawable.actionbarbackgroundborderless);
    }

    @Override
    public AbstractAppFragment getFragment()
    {
        return this;
    }

    /**
     * Shows a full-screen translucent dialog with the given image, and a tap on the overlay stores
     * false under the coach-mark preference and dismisses it. It relies on sharedPref being
     * assigned before that tap.
     */
    @Deprecated
    private final void showCoachMark(int image)
    {
        final Dialog dialog = new Dialog(getActivity().getWindow().getContext(),
                android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.coach_mark);

        LinearLayout overlay = (LinearLayout) dialog.findViewById(R.id.overlayLayout);

        ImageView image_cm = (ImageView) dialog.findViewById(R.id.coachMarkImage);
        image_cm.setImageResource(image);

        overlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("pref_key_help_show_coachmarks", false);
                editor.apply();
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Handles tab show or hide requests, and does nothing before onCreateView has found the tab
     * strip. Showing restores the toolbar, enables swiping and makes the strip visible when the
     * animation starts. Hiding disables swiping at once but sets GONE only when the animation
     * ends, so the strip stays visible while it slides away.
     */
    public void onEventMainThread(final SlidingTabShowEvent event)
    {
        if (tabs != null )
        {
            if (event.getShow())
            {
                setToolBarContent(new ToolBarContent(R.drawable.icon_help, getString(R.string.C02_Catalog), null,
                        0, 0, R.drawable.actionbarbackgroundborderless));
                viewPager.setEnabled(true);
            }
            else
            {
                viewPager.setEnabled(false);
            }

            getApplicationContext().getAnimationManager().startSlidingTabAnimation(tabs, initialTop,
                    event.getShow(), new AnimationManager.AnimationManagerCallback()
                    {

                        @Override
                        public void onAnimationStart()
                        {
                            if (event.getShow())
                            {
                                tabs.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat()
                        {

                        }

                        @Override
                        public void onAnimationEnd()
                        {
                            if (!event.getShow())
                            {
                                tabs.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    @Override
    protected String getScreenName()
    {
        return getString(R.string.C02_Catalog);
    }

    @Override
    public void onClickToolBarButton(int id)
    {
        // The left toolbar button, the help icon, opens the guided tour.
        if(id == R.id.leftBtn){
            getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);
        }
    }
}
