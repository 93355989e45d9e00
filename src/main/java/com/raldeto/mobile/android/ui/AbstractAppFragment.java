package com.raldeto.mobile.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raldeto.mobile.android.activities.AbstractAppActivity;

import de.greenrobot.event.EventBus;

/**
 * Subclass this if you want this fragment to integrate with
 * EventBus events
 */
public abstract class AbstractAppFragment extends Fragment
{
	/**
	 * Set only by initializeEventSupport, so onDestroy unregisters only fragments that registered.
	 */
	public boolean eventEnabled = false;
	protected AbstractAppActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host activity is not an AbstractAppActivity.
		activity = (AbstractAppActivity) getActivity();
	}

	/**
	 * Registers this fragment with the EventBus
	 */
	public void initializeEventSupport()
	{
		// EventBus throws if this fragment has no onEvent methods or is already registered, so
		// call once.
		EventBus.getDefault().register(this);
		eventEnabled = true;
	}

	/**
	 * Shutdown EventBus listener
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (eventEnabled)
		{
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Returns a reference to pubsub event bus used in this application
	 *
	 * @return the default EventBus
	 */
	public EventBus getEventBus()
	{
		return EventBus.getDefault();
	}
}
