/*
 * Shows the user's order history as a paged, sectioned list with pull-to-refresh. onCreateView
 * wires up the list and posts the first page request on the event bus. It also fills the adapter
 * at once with orders stored locally by OrderManager. The onEventMainThread handlers then add each
 * server page, toggle the refresh spinner and show errors. The scroll listener and the success
 * handler share the paging flags, so a scroll that happens while only local orders are shown is
 * deferred until a full server page arrives.
 */
package com.raldeto.mobile.android.order.fragments.order_history;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.adapters.M01OrderHistorySectionMonthAdapter;
import com.raldeto.mobile.android.order.adapters.M01OrderSectionListItem;
import com.raldeto.mobile.android.order.events.OrderHistoryRequestEvent;
import com.raldeto.mobile.android.order.events.OrderHistoryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderHistoryResponseSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.fragments.orders.D02OrderDetailsFragment;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.widgets.infiniteScroll.InfiniteScrollListener;

import java.util.List;

public class M01OrderHistoryFragment extends HlAbstractProtectedFragment {

    private static final String TAG = M01OrderHistoryFragment.class.getName();
    private boolean isCustomer;
    private M01OrderHistorySectionMonthAdapter adapter;
    private ListView orderHistoryContainer;
    private View view;
    /**
     * Index of the last server page requested. It starts at 0, so the first onCreateView posts
     * page 0, and each further page raises it by one.
     */
    private int pageNumber = 0;
    private int pageSize = 20;
    /**
     * Null means the local store has not been read yet, so it is read once per fragment instance
     * even if the view is recreated.
     */
    private List<Order> dbOrders = null;
    /**
     * True while the list shows only locally stored orders and no full server page has arrived
     * yet.
     */
    private boolean loadedFromDB = false;
    /**
     * Set when the user reaches the end of the list while loadedFromDB is true; the next full
     * server page then triggers the following page request.
     */
    private boolean LoadPending = false;
    /**
     * Set once a server page returns fewer than pageSize orders; after that, scrolling requests
     * nothing more.
     */
    private boolean lastPageLoaded = false;
    SwipeRefreshLayout swipeRefreshLayout;

    public static M01OrderHistoryFragment newInstance(boolean isCustomer) {
        M01OrderHistoryFragment frag = new M01OrderHistoryFragment();
        frag.isCustomer = isCustomer;
        return frag;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The inflated view is kept across onCreateView calls. When it is reused, it is first
        // detached from its old parent, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.m01_order_history_fragment,
                    container, false);
        } else {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);


        // List setup runs once per view, and only when a user is logged in. The adapter's customer
        // flag comes from the logged user, not from isCustomer.
        if (orderHistoryContainer == null) {
            orderHistoryContainer = (ListView) view.findViewById(R.id.order_history_container);
            if (getNavigationActivity().getLoggedUser() != null) {

                if (adapter == null)
                    adapter = new M01OrderHistorySectionMonthAdapter(getNavigationActivity(), getNavigationActivity().getLoggedUser().isCustomer());

                orderHistoryContainer.setAdapter(adapter);

                orderHistoryContainer.setOnScrollListener(new InfiniteScrollListener() {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // With pageSize 20: if 20 local orders are shown, reaching the end only
                        // sets LoadPending, and page 1 is requested when a 20-order page-0
                        // response arrives. Once server pages are shown and the adapter holds at
                        // least 20 rows, pageNumber goes from 0 to 1 and page 1 is requested
                        // directly. Fewer than 20 local orders or rows means no request.
                        if (!lastPageLoaded) {
                            if (loadedFromDB) {
                                if (dbOrders.size() >= pageSize) {
                                    loadedFromDB = false;
                                    LoadPending = true;
                                }
                            } else {
                                if (adapter.getCount() >= pageSize) {
                                    pageNumber++;
                                    getEventBus().post(new OrderHistoryRequestEvent(pageNumber, pageSize, isCustomer));
                                }
                            }

                        }
                    }
                });

                orderHistoryContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        M01OrderSectionListItem item = adapter.getItem(position);
                        // Section headers are list rows too; clicking one opens nothing.
                        if (!item.isHeader()) {

                            Order order = item.getValue();
                            FragmentIntent<D02OrderDetailsFragment> intent = new FragmentIntent<D02OrderDetailsFragment>(D02OrderDetailsFragment.class);
                            intent.putExtra("FROM_FRAGMENT", M01OrderHistoryFragment.class.getName());
                            intent.putExtra("ORDER_NUMBER", order.getOrderNumber());
                            getNavigationActivity().startFragment(intent);

                        }
                    }
                });
            }

        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for page 0 again, with a fourth argument of false, and leaves
                // pageNumber and the paging flags unchanged.
                getEventBus().post(new OrderHistoryRequestEvent(0, pageSize, isCustomer, false));
            }
        });

        //Make the initial call
        if (pageNumber == 0) {
            // Sent only while pageNumber is still 0, so a view recreated after paging does not
            // request page 0 again.
            getEventBus().post(new OrderHistoryRequestEvent(pageNumber, pageSize, isCustomer));
        }

        // load locally stored orders.
        if (dbOrders == null) {
            // Local orders are shown right away while page 0 is in flight; loadedFromDB records
            // that state for the scroll listener.
            OrderManager orderManager =  getApplicationContext().getOrderManager();
            dbOrders = orderManager.getOrders();
            if (dbOrders != null && dbOrders.size() > 0) {
                loadedFromDB = true;
                adapter.addItems(dbOrders, M01OrderSectionListItem.class);
            }
        }

        return view;
    }

    /**
     * Hides the spinner after 500 ms and hands the page to the adapter. A short page (for example
     * 7 of 20) marks the end of the list. A full page clears loadedFromDB and, if a scroll was
     * deferred, requests the next page.
     */
    public void onEventMainThread(final OrderHistoryResponseSuccessEvent event) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500);

        adapter.addItems(event.getOrderData(), M01OrderSectionListItem.class);

        //Stop fetching records if response is less than page size

        if (event.getOrderData().size() < pageSize) {
            lastPageLoaded = true;
        } else {
            if (LoadPending) {
                pageNumber++;
                getEventBus().post(new OrderHistoryRequestEvent(pageNumber, pageSize, isCustomer));
                LoadPending = false;
            }
            loadedFromDB = false;
        }
    }

    public void onEventMainThread(OrderHistoryRequestFailedEvent event) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500);
        getApplicationActivity().showErrorResponse(event.getError());
    }

    /**
     * Every request posted on the bus shows the spinner after 300 ms; the null check covers a
     * request that arrives before the layout has been looked up.
     */
    public void onEventMainThread(OrderHistoryRequestEvent event) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
            }
        }, 300);


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    // Tool Bar Buttons implementation
    @Override
    public ToolBarContent onInitToolBarInfo() {
        return new ToolBarContent(
                R.drawable.icon_help,
                getString(R.string.M01_Title),
                null,
                R.drawable.icon_actionbar_search);
    }

    @Override
    public void onClickToolBarButton(int id) {
        // Any id other than leftBtn counts as the search button. Search opens in order-history
        // mode, so its date searches ask only for completed orders.
        if (id == R.id.leftBtn) {
            // help
            getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);
        } else {
            // search
            getNavigationActivity().navigateToScreen(M02OrderHistorySearch.newInstance(isCustomer, true));
        }
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.M01OrderHistory);
    }

}
