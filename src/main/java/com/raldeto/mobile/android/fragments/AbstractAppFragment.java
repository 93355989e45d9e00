/*
 * Base fragment that caches the hosting AbstractAppActivity in onCreate and delegates the event
 * bus, locale code and message and progress display to it. initializeEventSupport registers the
 * object the subclass returns from getFragment, and skips this when that object is already
 * registered. onDestroy unregisters this fragment. Registration errors in either direction are
 * only logged.
 */
package com.raldeto.mobile.android.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.raldeto.mobile.android.activities.AbstractAppActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Initializes the event bus object
 */

public abstract class AbstractAppFragment extends Fragment {

	private ProgressDialog progressDialog = null;
	protected AbstractAppActivity activity;

	/**
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getEventBus and getCurrentLocaleCode need this field set.
		activity = (AbstractAppActivity)this.getActivity();
		
	}

	public void initializeEventSupport() {

		try {
			// The isRegistered check keeps repeated calls from registering the same subscriber
			// twice.
			if (!getEventBus().isRegistered(getFragment()))
				getEventBus().register(getFragment());
			else
				Log.v(getActivity().getClass().getName(),
						"Event support registration skipped, Already registered");
		} catch (EventBusException e) {
			// EventBus throws when the subscriber has no onEvent methods, and that case is logged
			// instead of propagated.
			Log.v(getActivity().getClass().getName(), "Event support was not initialized. No \"onEvent\" methods found");
		}
	}

	protected void unitializeEventSupport() {
		try {
			// Checks this instance, while registration used getFragment(). The two match when
			// getFragment returns this.
			if (getEventBus().isRegistered(AbstractAppFragment.this)) {
				getEventBus().unregister(AbstractAppFragment.this);
			} else {
				Log.v(getActivity().getClass().getName(),
						"Event support un-registration skipped, Already unregistered");
			}
		} catch (EventBusException e) {
			Log.d(getActivity().getClass().getName(),
					"Event support was not uninitialized. No \"onEvent\" methods found");
		}
	}

	/**
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, while the cached activity still supplies the bus.
		unitializeEventSupport();
	}

	/**
	 * @return the eventBus
	 */
	public EventBus getEventBus() {
		return activity.getEventBus();
	}
	
	/**
	 * @return the current Application locale
	 */
	public String getCurrentLocaleCode(){
		return activity.getCurrentLocaleCode();
	}
	
	public void showMessage(String message){
		((AbstractAppActivity)this.getActivity()).showMessage(message);
	}
    /**
     * Shows the given message through the hosting activity.
     */
    protected final void showProgress(String message) {
    	((AbstractAppActivity)this.getActivity()).showMessage(message);
    }
	
    /**
     * Dismisses the Progress window.
     */
    protected final void dismissProgress() {
    	((AbstractAppActivity)this.getActivity()).dismissProgress();
    }
    
	public abstract AbstractAppFragment getFragment();

}
