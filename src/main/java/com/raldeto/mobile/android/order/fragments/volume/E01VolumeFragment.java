/*
 * Displays the logged-in user's volume history as a list that loads when the view is created and
 * reloads on pull-to-refresh. onCreateView posts a VolumeHistoryRequestEvent on the event bus.
 * Results come back through onEvent, which updates the list and the last-update header on the UI
 * thread. onEventMainThread handles failure by resetting the loading state and showing the error.
 * The isLoading flag and the refresh spinner together mark a request in flight.
 */
package com.raldeto.mobile.android.order.fragments.volume;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.adapters.E01VolumeMonthAdapter;
import com.raldeto.mobile.android.order.events.OrderHistoryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.VolumeHistoryRequestEvent;
import com.raldeto.mobile.android.order.events.VolumeHistoryResponseSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class E01VolumeFragment  extends HlAbstractProtectedFragment {

	/**
	 * Recreated empty on every onCreateView, so the list stays blank until responses arrive.
	 */
	E01VolumeMonthAdapter adapter;
	private TextView updatedAtTextView;
	private boolean isLoading;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Date currentDate;
	/**
	 * Root view kept across onCreateView calls, so the same hierarchy, including the list header,
	 * is reused.
	 */
	private View view;
	private ListView volumeContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// reuses created view if already created.
		if (this.view == null) {
			
			this.view = inflater.inflate(R.layout.e01_volume_fragment, container, false);
		} 
		else if (this.view.getParent() != null) {
		    // Detached from any old parent because a view that still has a parent cannot be added
		    // to a new container.
		    final ViewGroup parent = (ViewGroup) this.view.getParent();
		    parent.removeView(this.view);
		}
		this.volumeContainer = (ListView) this.view.findViewById(R.id.volume_container);
		// The header is added only on the first pass; since the ListView is reused, adding it
		// again would stack a second header.
		if(this.updatedAtTextView == null){
			this.updatedAtTextView = (TextView) View.inflate(getApplicationActivity(), R.layout.volume_list_header, null);
			this.volumeContainer.addHeaderView(this.updatedAtTextView);
		}
		
		this.adapter = new E01VolumeMonthAdapter(getNavigationActivity(), new ArrayList<>());
		this.volumeContainer.setAdapter(this.adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) this.view.findViewById(R.id.swipe_refresh_layout);
        final String loggedUserId = getNavigationActivity().getLoggedUser().getId();


        // Every request takes its year and month from this moment; Date.getYear counts from 1900
        // and getMonth from 0, so a January date yields month 1 after the +1.
        this.currentDate = new Date();

        // Moves the spinner's end position 24 dp down, converted to pixels for the current screen
        // density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
		//force the swipe to be refresh
        swipeRefreshLayout.setRefreshing(true);
        
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Ignores pulls while a request is pending, so overlapping requests are never
				// posted.
				if(!E01VolumeFragment.this.isLoading){
					E01VolumeFragment.this.isLoading = true;
					swipeRefreshLayout.setRefreshing(true);
					E01VolumeFragment.this.adapter.setLastLoadedYear((E01VolumeFragment.this.currentDate.getYear()+1900));		
					getEventBus().post(new VolumeHistoryRequestEvent(loggedUserId, (E01VolumeFragment.this.currentDate.getYear()+1900), (E01VolumeFragment.this.currentDate.getMonth()+1), true, true));
				}
			}
        });


        // The initial request differs from the refresh request only in its last flag.
        getEventBus().post(new VolumeHistoryRequestEvent(loggedUserId, (this.currentDate.getYear()+1900), (this.currentDate.getMonth()+1), true, false));
        
        this.isLoading = true;
		return this.view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every item, so this screen shows no options menu entries.
		menu.clear();
	}
	
	@Override
	public ToolBarContent onInitToolBarInfo() {
		return new ToolBarContent(R.drawable.icon_help, getString(R.string.C04_VolumeTitle), null, 0);
	}

	public void onEvent(final VolumeHistoryResponseSuccessEvent event){
		// Only a response that arrives while the spinner runs, on the first load or after a pull,
		// resets the list and stamps the header with the device time; any other response is simply
		// appended.
		if(this.swipeRefreshLayout.isRefreshing()){
	        final StringBuilder sb = new StringBuilder();
	        final SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.M03_DateFormat));
			sb.append(getText(R.string.E01_LastUpdate)).append(" ").append(dateFormat.format(new Date()));

			// View changes go through runOnUiThread because this handler may run off the main
			// thread. The clear is queued before the add below, so new data lands in an emptied
			// list.
			getApplicationActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					E01VolumeFragment.this.isLoading = false;
					E01VolumeFragment.this.updatedAtTextView.setText(sb.toString());
					E01VolumeFragment.this.swipeRefreshLayout.setRefreshing(false);
					E01VolumeFragment.this.adapter.clear();
				}
			});
			
		}
		getApplicationActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				E01VolumeFragment.this.adapter.add(event.getData());
				if(E01VolumeFragment.this.adapter.getIsLoading()){
					E01VolumeFragment.this.adapter.setIsLoading(false);
				}
			}
		});
	}

	public void onEventMainThread(final OrderHistoryRequestFailedEvent event){
		// Unlike onEvent, this handler is delivered on the main thread, so it touches the views
		// directly.
		getNavigationActivity().hideWaitView();
		this.isLoading = false;
		this.adapter.setIsLoading(false);
		this.swipeRefreshLayout.setRefreshing(false);
		getNavigationActivity().showErrorResponse(event.getError());
	}
	
	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}

	@Override
	public void onClickToolBarButton(int buttonId) {
		// Only the left toolbar button is handled; it opens the guided tour.
		if (buttonId == R.id.leftBtn) {
			getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);
		}
	}

}
