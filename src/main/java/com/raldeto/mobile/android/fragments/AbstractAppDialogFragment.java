/*
 * Base dialog fragment that caches the hosting AbstractAppActivity in onCreate and delegates the
 * event bus, locale code and message and progress display to it. initializeEventSupport registers
 * the hosting activity, not the fragment, on that bus and records success in eventEnabled.
 * onDestroy uses that flag to unregister the activity. Subclasses must supply getDialogFragment.
 */
package com.raldeto.mobile.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.raldeto.mobile.android.activities.AbstractAppActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public abstract class AbstractAppDialogFragment extends DialogFragment {

	protected AbstractAppActivity activity;
	public boolean eventEnabled = false;
	/**
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getEventBus or getCurrentLocaleCode, which dereference this field.
		activity = (AbstractAppActivity) this.getActivity();
	}

	public void initializeEventSupport() {

		try {
			getEventBus().register(getActivity());
			eventEnabled = true;
		} catch (EventBusException e) {
			Log.d(getActivity().getClass().getName(),
					"Event support was not initialized. No \"onEvent\" methods found");
			eventEnabled = false;
		}
	}

	/**
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventEnabled) {
			// Unregisters the hosting activity that initializeEventSupport registered.
			activity.getEventBus().unregister(activity);
		}
	}

	/**
	 * @return the eventBus
	 */
	public EventBus getEventBus() {

		// The activity field is null until onCreate has run.
		return activity.getEventBus();
	}


	/**
	 * @return the currentLocaleCode
	 */
	public String getCurrentLocaleCode() {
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
    
	public abstract AbstractAppDialogFragment getDialogFragment();
}
