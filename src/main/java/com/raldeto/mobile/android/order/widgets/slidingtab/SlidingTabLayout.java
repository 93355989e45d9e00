/*
 * Horizontal scroll view holding one LinearLayout strip of TextView tabs built from a ViewPager's
 * adapter. setViewPager clears the strip, installs an internal page-change listener and builds one
 * tab per page. That listener marks and scrolls to the selected tab, then forwards every callback
 * to the client's listener. setDistributeEvenly affects only tabs built after it is called, so
 * call it before setViewPager.
 */
package com.raldeto.mobile.android.order.widgets.slidingtab;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager and titled by its adapter's page titles. Tapping a tab
 * selects its page; page changes mark the matching tab and are passed on to the listener set with
 * setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Only child of the scroll view; its child order matches page positions, and markSelected
     * relies on that.
     */
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the view's width, so evenly distributed
        // tabs can share the full width even when their titles are short.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Stored rather than attached to the pager, because the pager's single listener slot holds the
     * internal listener; it reads this field on each callback, so the listener can be set before
     * or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so repeated calls, or a null pager, never leave stale tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Set, not added, so calling this again for the same pager leaves one listener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            // The pager must already have its adapter, because populateTabStrip reads it without a
            // null check.
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp converted to pixels for the screen density, for example 24 px at density 2.0,
        // applied on all four sides of each tab.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            // Copied into a final local, so each click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // In even mode every tab gets width 0 and weight 1, so the strip's width is split
            // equally; otherwise each tab is as wide as its title.
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tabView, lp);
        }
        // Marks the current page's tab right away, because onPageSelected fires only when the page
        // changes later.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabView = (TextView) tabStrip.getChildAt(i);
            // The selected state drives any state-list drawable or colour on the tab, and the bold
            // typeface marks the tab even without one.
            tabView.setSelected(i == position);
            tabView.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        // getChildAt returns null for a position outside the strip, for example when there are no
        // tabs, and scrolling is then skipped; otherwise the tab's left edge is scrolled to the
        // left of the view.
        View selectedTab = tabStrip.getChildAt(position);
        if (selectedTab != null) {
            smoothScrollTo(selectedTab.getLeft(), 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab is marked before the client's listener hears of the change, so the client
            // already sees the new tab selected.
            markSelected(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
