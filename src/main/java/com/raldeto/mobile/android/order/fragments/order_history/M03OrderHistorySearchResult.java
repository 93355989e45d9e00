/*
 * Shows a paged list of orders found for a date range, with the range taken from the fragment
 * intent's FROM and TO extras. Results arrive through the onEventMainThread handlers as
 * OrderHistorySearchResponseEvent and are appended to a month-sectioned adapter. Scrolling near
 * the end posts the next OrderHistorySearchRequestEvent, with status COMPLETED, on the event bus.
 * A failure event stops the spinner and shows the error. Tapping an order row opens
 * D02OrderDetailsFragment for that order number. The view and adapter are kept in fields, so rows
 * already loaded survive when the view is rebuilt.
 */
package com.raldeto.mobile.android.order.fragments.order_history;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.M01OrderHistorySectionMonthAdapter;
import com.raldeto.mobile.android.order.adapters.M01OrderSectionListItem;
import com.raldeto.mobile.android.order.events.OrderHistoryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderHistorySearchRequestEvent;
import com.raldeto.mobile.android.order.events.OrderHistorySearchResponseEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.fragments.orders.D02OrderDetailsFragment;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.widgets.infiniteScroll.InfiniteScrollListener;

import java.util.Date;

public class M03OrderHistorySearchResult extends HlAbstractProtectedFragment  {

    private static final String TAG = M03OrderHistorySearchResult.class.getName();

    private M01OrderHistorySectionMonthAdapter adapter;
    private View view;
    SwipeRefreshLayout swipeRefreshLayout;
    private ListView orderHistoryContainer;
    TextView noFoundText;
    /**
     * Search range; further pages are requested only while both are non-null.
     */
    Date fromDate, toDate;
    /**
     * Set when any response arrives; while it is false, a rebuilt view shows the refresh spinner
     * again.
     */
    boolean loaded = false;
    private boolean isCustomer;
    /**
     * Page index sent with each load-more request; it is increased before posting, so the first
     * load-more asks for page 1.
     */
    int pageNumber = 0;
    /**
     * Rows asked for per request, and also the list size below which load-more does nothing.
     */
    private int pageSize = 20;

    /**
     * isCustomer is kept in a field and passed to the adapter when the adapter is first created.
     */
    public static M03OrderHistorySearchResult newInstance(boolean isCustomer){
        M03OrderHistorySearchResult frag = new M03OrderHistorySearchResult();
        frag.isCustomer = isCustomer;
        return frag;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The inflated view is cached, and a cached view must be detached from its old parent
        // before it is returned, because a view that already has a parent cannot be added to
        // another container.
        if (view == null) {
            view = inflater.inflate(R.layout.m01_order_history_fragment, container, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        noFoundText = (TextView) view.findViewById(R.id.order_history_no_found);

        orderHistoryContainer = (ListView) view.findViewById(R.id.order_history_container);
        // Created only once, so items appended by earlier responses stay when the view is rebuilt.
        if(adapter == null) {
            adapter = new M01OrderHistorySectionMonthAdapter(getNavigationActivity(), isCustomer);
        }
        orderHistoryContainer.setAdapter(adapter);

        // The range is read each time the view is created; without an intent, the earlier values
        // stay.
        FragmentIntent fragmentIntent = getFragmentIntent();
        if(fragmentIntent != null) {
            fromDate = (Date) fragmentIntent.get("FROM");
            toDate = (Date) fragmentIntent.get("TO");
        }

        // Attach the listener to the AdapterView onCreate
        orderHistoryContainer.setOnScrollListener(new InfiniteScrollListener(11) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // More is requested only when the list already holds at least one full page, so a
                // shorter list counts as complete. Example: with 20 rows, pageNumber goes from 0
                // to 1 and page 1 of size 20 is requested, with the customer flag taken from the
                // logged-in user.
                if(adapter.getCount() >= pageSize){
                    pageNumber ++;
                    if(fromDate != null && toDate != null) {
                        getEventBus().post(new OrderHistorySearchRequestEvent(fromDate, toDate, pageNumber,
                                pageSize, getNavigationActivity().getLoggedUser().isCustomer(),
                                "COMPLETED"));
                        // Either response handler clears this spinner.
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }
        });

        orderHistoryContainer.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    M01OrderSectionListItem item = adapter.getItem(position);

                    // Section headers carry no order, so taps on them are ignored.
                    if (!item.isHeader()) {
                        final Order order = item.getValue();

                        FragmentIntent<D02OrderDetailsFragment> intent =
                                new FragmentIntent<>(D02OrderDetailsFragment.class);
                        intent.putExtra("FROM_FRAGMENT", M01OrderHistoryFragment.class.getName());
                        intent.putExtra("ORDER_NUMBER", order.getOrderNumber());
                        getNavigationActivity().startFragment(intent);
                    }
                }
            }
        );

        // The spinner's end position is 24dp converted to pixels; for example, at a display
        // density of 2.0 that is 48 pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner marks the pending first result until a response sets loaded.
        if(!loaded)
            swipeRefreshLayout.setRefreshing(true);
        // do not use pull to refresh
        swipeRefreshLayout.setEnabled(false);

        return view;
    }

    public void onEventMainThread(OrderHistorySearchResponseEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        loaded = true;
        // A non-empty page is appended. An empty page switches to the no-found text only when the
        // adapter has no rows at all, so running past the last page leaves the list on screen.
        if(event.getData().size() > 0){
            adapter.addItems(event.getData(), M01OrderSectionListItem.class);
        } else { // if no data returned from server, show no found.
            if (adapter.getCount() <= 0) {
                swipeRefreshLayout.setVisibility(View.GONE);
                noFoundText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Only the spinner and the error display change here; the rows and pageNumber stay as they
     * are.
     */
    public void onEventMainThread(OrderHistoryRequestFailedEvent event){
        swipeRefreshLayout.setRefreshing(false);
        getApplicationActivity().showErrorResponse(event.getError());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu before the superclass runs, so only what the
        // superclass adds remains.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.M03OrderHistorySearchResult);
    }
}
