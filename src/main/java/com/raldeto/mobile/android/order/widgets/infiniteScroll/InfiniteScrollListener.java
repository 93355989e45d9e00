/*
 * Page-loading state machine over AbsListView scroll callbacks. It remembers the item count
 * reached after the last load and whether a load is pending, and it calls onLoadMore when the user
 * nears the end. A pending load counts as finished only when a later callback reports more items
 * than before.
 */
package com.raldeto.mobile.android.order.widgets.infiniteScroll;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for the next page once fewer than visibleThreshold rows are left below
 * the visible ones. A new request is made only after the list has grown since the last one.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first rows to appear are counted as page 1 instead of triggering a
     * request.
     */
    private boolean loading = true;

    public InfiniteScrollListener() {
    }

    public InfiniteScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            // the list was emptied: start over
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first rows as if a load were pending; a list that
            // shrank but still has rows may request again in the same call.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // With threshold 5, 20 items, and 8 rows on screen starting at row 8: 8 + 8 + 5 = 21 >=
        // 20, so page currentPage + 1 is requested, and loading then blocks repeat requests until
        // the count grows.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Called when more rows are wanted; page counts the pages loaded so far plus one.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
