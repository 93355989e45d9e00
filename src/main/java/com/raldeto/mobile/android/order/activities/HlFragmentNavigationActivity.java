package com.raldeto.mobile.android.order.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.AnimationEndsEvent;
import com.raldeto.mobile.android.order.events.AnimationStrartsEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.ProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.listeners.BackPressedListener;
import com.raldeto.mobile.android.order.widgets.NavigationBar;

import org.apache.http.auth.AuthenticationException;
import org.springframework.util.Assert;

/**
 * Provides a default implementation for navigation correlation of HL-App Main Screen
 */
public abstract class HlFragmentNavigationActivity<A extends Activity> extends HlAbstractProtectedActivity<A> implements
        NavigationBar.OnNavigationBarClick,
        DialogInterface.OnClickListener,
        View.OnClickListener {

	public static final String INITIAL_STATE = "INITIAL_STATE";
	public static final String NULL_STATE = null;
	public static final String INITIALIZATION_ERROR_MESSAGE = "Unable to create instance of provided fragment class:";

	protected HLSimpleFragment defaultFragment;
	protected HLSimpleFragment currentFragment;

	protected NavigationBar mainNavigationBar;

	int navBarPreviousItemIndex;
	int navBarBackupPreviousItemIndex;
	int navBarCurrentItemIndex;
	int navBarDefaultItemIndex;
	boolean firstLevelReady = true;
	boolean backNavigation = false;
	//Just a first time flag.
	boolean firstNavigation = true;
	boolean navigateToDeafault = false;

	private FragmentIntent fragmentIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		mainNavigationBar = getNavigationBar();
		Assert.notNull(mainNavigationBar, "Cant initialize with null navigation bar");
		navBarPreviousItemIndex = mainNavigationBar.getCheckedRadioButtonIndex();
		navBarDefaultItemIndex = navBarPreviousItemIndex;
		updateNavBarButtonIndexes(navBarPreviousItemIndex, navBarDefaultItemIndex);
		mainNavigationBar.setOnNavigationBarClickListener(this);
		//Set Default State
		defaultFragment = getDefaultFragment();
		// The default screen is never put on the back stack. Its tag INITIAL_STATE lets
		// existsFragmentState and findFragmentByTag locate it.
		navigateToScreen(defaultFragment, getDefaultContainerId(), false, INITIAL_STATE, null);
		Toolbar toolBar = (Toolbar) findViewById(R.id.app_bar);
		if (toolBar != null) {
			titleTextView = (TextView) toolBar.findViewById(R.id.titleTextView);
			rightBtn = (LinearLayout) toolBar.findViewById(R.id.rightBtn);
			rightIcon = (ImageView) toolBar.findViewById(R.id.rightImageIcon);
			rightIcon2 = (ImageView) toolBar.findViewById(R.id.rightImageIcon2);
			rightText = (TextView) toolBar.findViewById(R.id.rightText);
			leftIcon = (ImageView) toolBar.findViewById(R.id.leftBtn);
			rightText.setOnClickListener(this);
			rightBtn.setOnClickListener(this);
			rightIcon2.setOnClickListener(this);
			leftIcon.setOnClickListener(this);
			setSupportActionBar(toolBar);
		}
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return showMenu;
	}

	/**
	 * Returns the layout for the activity.
	 *
	 * @return the resource identifier.
	 */
	public abstract int getContentView();

	/**
	 * Returns the {@link NavigationBar} instance associated with the activity.
	 *
	 * @return the {@link NavigationBar} instance associated with the activity.
	 */
	public abstract NavigationBar getNavigationBar();

	/**
	 * Returns the default fragment for this activity.
	 *
	 * @return the default fragment.
	 */
	protected abstract HLSimpleFragment getDefaultFragment();

	/**
	 * Returns the container id for placing fragments, this is referenced to the default container (normally the inner content of the navigation item
	 *
	 * @return An integer resource reference for the container id.
	 */
	public abstract int getDefaultContainerId();

	@Override
	public void onNavigationBarClick(int targetId) {
		// Shifts the index history one step: backup keeps the old previous, and previous takes the
		// old current. restoreSelection relies on this to undo the shift.
		navBarBackupPreviousItemIndex = navBarPreviousItemIndex;
		navBarPreviousItemIndex = navBarCurrentItemIndex;
		navBarCurrentItemIndex = mainNavigationBar.getadioButtonIndex(targetId);
		// Tapping the default item resets to the default screen. Any other item clears the stack
		// first, so the subclass navigates from an empty back stack.
		if (navBarCurrentItemIndex == navBarDefaultItemIndex) {
			navigateToDefault();
		} else {// We are going from one of the top activities to other top activity.
			restoreInitialState();
			onNavigationClick(targetId);
		}
	}

	/**
	 * Handles a click on a navigation bar item other than the default one.
	 */
	public abstract void onNavigationClick(int targetId);

	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass, int containerId,
	                                                          boolean registerInBackStack, String stateName, CustomAnimation customAnimation) {
		try {
			// newInstance needs an accessible no-argument constructor. Otherwise the reflection
			// exception is logged and rethrown as a RuntimeException naming the class.
			navigateToScreen(fragmentClass.newInstance(), containerId, registerInBackStack, stateName, customAnimation);
		} catch (java.lang.InstantiationException e) {
			Log.e(TAG, e.getMessage());
			throw new RuntimeException(INITIALIZATION_ERROR_MESSAGE + fragmentClass.getSimpleName());
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getMessage());
			throw new RuntimeException(INITIALIZATION_ERROR_MESSAGE + fragmentClass.getSimpleName());
		}
	}

	/**
	 * This is a navigate forward to new level
	 *
	 * @param fragmentClass A subtype of {@link com.raldeto.mobile.android.order.fragments.HLSimpleFragment}
	 * @param <T>           The fragment type.
	 */
	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass) {
		navigateToScreen(fragmentClass, getDefaultContainerId(), true, fragmentClass.getName(), null);
	}

	/**
	 * Navigates to fragment registered with scope tag
	 *
	 * @param stateTag Name of the Qualified state
	 * @return <code>true</code> if the navigation will occur, <code>false</code> if not
	 */
	public boolean navigateToScreen(String stateTag, FragmentIntent fragmentIntent) {
		this.fragmentIntent = fragmentIntent;
		return navigateToScreen(stateTag);
	}

	public boolean navigateToScreen(String stateTag) {
		//We set the backNavigation flag here
		backNavigation = true;
		// Flag 0 pops entries above the named state but keeps that entry. It returns false when no
		// entry has that name. The fragment lookup by tag may then give null, and currentFragment
		// becomes null.
		boolean res = getSupportFragmentManager().popBackStackImmediate(stateTag, 0);
		currentFragment = (HLSimpleFragment) getSupportFragmentManager().findFragmentByTag(stateTag);
		return res;
	}

	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass, int containerId) {
		navigateToScreen(fragmentClass, containerId, true, fragmentClass.getName(), null);
	}

	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass, String stateName) {
		navigateToScreen(fragmentClass, getDefaultContainerId(), true, stateName, null);
	}

	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass, int containerId, String stateName) {
		navigateToScreen(fragmentClass, containerId, true, stateName, null);
	}

	/**
	 * This is a navigate forward to new level
	 *
	 * @param fragmentClass A subtype of {@link com.raldeto.mobile.android.order.fragments.HLSimpleFragment}
	 * @param <T>           The fragment type.
	 */
	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass, int containerId, boolean registerInBackStack) {
		navigateToScreen(fragmentClass, containerId, registerInBackStack, fragmentClass.getName(), null);
	}

	/**
	 * This is a navigate forward to new level
	 *
	 * @param fragmentClass A subtype of {@link com.raldeto.mobile.android.order.fragments.HLSimpleFragment}
	 * @param <T>           The fragment type.
	 */
	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass, int containerId, boolean registerInBackStack, String stateName) {
		navigateToScreen(fragmentClass, containerId, registerInBackStack, stateName, null);
	}
	/**
	 * This is a navigate forward to new level
	 *
	 * @param fragmentClass A subtype of {@link com.raldeto.mobile.android.order.fragments.HLSimpleFragment}
	 * @param <T>           The fragment type.
	 */
	public <T extends HLSimpleFragment> void navigateToScreen(Class<T> fragmentClass, int containerId, boolean registerInBackStack, CustomAnimation customAnimation) {
		navigateToScreen(fragmentClass, containerId, registerInBackStack, fragmentClass.getName(), customAnimation);
	}
	/**
	 * Adds the fragment into the associated container, witouth altering the stack
	 *
	 * @param fragmentClass A subtype of {@link com.raldeto.mobile.android.order.fragments.HLSimpleFragment}
	 * @param <T>           The fragment type.
	 */
	public <T extends HLSimpleFragment> void add(Class<T> fragmentClass, int containerId) {
		navigateToScreen(fragmentClass, containerId, false);
	}
	/**
	 * Adds the fragment into the associated container with the given animation, witouth altering the stack
	 *
	 * @param fragmentClass A subtype of {@link com.raldeto.mobile.android.order.fragments.HLSimpleFragment}
	 * @param <T>           The fragment type.
	 */
	public <T extends HLSimpleFragment> void add(Class<T> fragmentClass, int containerId, CustomAnimation customAnimation) {
		navigateToScreen(fragmentClass, containerId, false, customAnimation);
	}
	/**
	 * This is a navigate forward to new level
	 *
	 * @param fragment A instance of {@link com.raldeto.mobile.android.order.fragments.HLSimpleFragment}
	 * @param <T>      The fragment type.
	 */
	public <T extends HLSimpleFragment> void navigateToScreen(T fragment, int containerId, boolean registerInBackStack, String stateName, CustomAnimation customAnimations) {
		Assert.notNull(fragment, "Cant navigate to null fragment");
		// A protected fragment is never shown by this call. Only the authorization enforcer is
		// invoked, and an AuthenticationException is only logged.
		if (fragment instanceof ProtectedFragment && ((ProtectedFragment) fragment).isProtected()) {
			try {
				authorizationEnforcer.enforceAuthroization(this);
			} catch (AuthenticationException e) {
				Log.e(TAG, e.getMessage());
			}
		} else {
			// Navigating to the instance already current does nothing, so no duplicate transaction
			// or back-stack entry is made.
			if (fragment != currentFragment) {
				hideKeyboard();
				//Create a new transaction and commit it to the selected container.
				doNavigation(fragment, containerId, registerInBackStack, stateName, customAnimations);
			} else {
				if (fragment != currentFragment) {
					throw new RuntimeException("Unable to navigate to provided fragment");
				}
			}
		}
	}

	public <FRAGMENT_TYPE extends HLSimpleFragment> void addFragment(FragmentIntent<FRAGMENT_TYPE> fragmentIntent) {
		if (fragmentIntent != null) {
			//returns the navigation to navigate to fragment class
			add(fragmentIntent.getFragmentClass(), getDefaultContainerId());
		} else {
			Log.e(TAG, "Null Fragment Intent, navigation will be ignored");
		}
	}

	/**
	 * Wrapper for the {@link #navigateToScreen(Class)} method.
	 *
	 * @param fragmentIntent The FragmentIntent containing all the the data leading to the new fragment..
	 */
	public <FRAGMENT_TYPE extends HLSimpleFragment> void startFragment(FragmentIntent<FRAGMENT_TYPE> fragmentIntent) {
		if (fragmentIntent != null) {
			//Save the Fragment intent so it can be used back when navigating to a Fragment
			this.fragmentIntent = fragmentIntent;
			//Transfer the current fragment to the fragment intent so it can be used
			//to populate data from the previous Fragment
			this.fragmentIntent.setFromFragment(currentFragment);
			//returns the navigation to navigate to fragment class
			navigateToScreen(fragmentIntent.getFragmentClass());
		} else {
			Log.e(TAG, "Null Fragment Intent, navigation will be ignored");
		}
	}

	/**
	 * Returns the FragmentIntent and clears it
	 *
	 * @return the current FragmentIntent
	 */
	public FragmentIntent getFragmentIntent() {
		// The intent is one-shot. The first reader receives it and later calls get null until a
		// new one is set.
		FragmentIntent currentFragmentIntent = fragmentIntent;
		fragmentIntent = null;
		return currentFragmentIntent;
	}

	/**
	 * Sets the fragmentIntent as result and returns to the parent fragment
	 *
	 * @param fragmentIntent
	 */
	public void setResult(FragmentIntent fragmentIntent) {
		// The result travels through the shared fragmentIntent field. The fragment revealed by the
		// back press must read it with getFragmentIntent.
		this.fragmentIntent = fragmentIntent;
		onBackPressed();
	}

	public void setResult(FragmentIntent fragmentIntent, String stateName) {
		// Pops back to the named state instead of one step. If no such state exists, the intent
		// stays stored and nothing is popped.
		this.navigateToScreen(stateName, fragmentIntent);
	}

	/**
	 * Sets an Intent in the where the keys and the result are set in the FragmentIntent
	 */
	public void setResult(String key, Object result) {
		FragmentIntent resultFragmentIntent = new FragmentIntent();
		resultFragmentIntent.putExtra(key, result);
		setResult(resultFragmentIntent);
	}

	public boolean existsFragmentState(String state) {
		HLSimpleFragment qualifiedFragment = (HLSimpleFragment) getSupportFragmentManager().findFragmentByTag(state);
		return qualifiedFragment != null;
	}

	/**
	 * Sets the fragment intent.
	 *
	 * @param fragmentIntent
	 */
	public void setFragmentIntent(FragmentIntent fragmentIntent) {
		this.fragmentIntent = fragmentIntent;
	}

	public <T extends HLSimpleFragment> void navigateToScreen(T fragment) {
		navigateToScreen(fragment, getDefaultContainerId(), true, this.getFragmentTag(fragment), null);
	}

	public <T extends HLSimpleFragment> void navigateToScreen(T fragment, int containerId) {
		navigateToScreen(fragment, containerId, true, this.getFragmentTag(fragment), null);
	}

	public <T extends HLSimpleFragment> void navigateToScreen(T fragment, int containerId, String stateName) {
		navigateToScreen(fragment, containerId, true, stateName, null);
	}

	public <T extends HLSimpleFragment> void navigateToScreen(T fragment, int containerId, boolean registerInBackStack) {
		navigateToScreen(fragment, containerId, registerInBackStack, this.getFragmentTag(fragment), null);
	}

	private <T extends HLSimpleFragment> void navigateToScreen(T fragment, boolean registerInBackStack) {
		navigateToScreen(fragment, getDefaultContainerId(), registerInBackStack, this.getFragmentTag(fragment), null);
	}

	private <T extends HLSimpleFragment> void navigateToScreen(T fragment, int containerId, boolean registerInBackStack, CustomAnimation customAnimations) {
		navigateToScreen(fragment, containerId, registerInBackStack, this.getFragmentTag(fragment), customAnimations);
	}

	protected <T extends HLSimpleFragment> String getFragmentTag(T fragment) {
		return fragment.getFragmentName();
	}

	protected <T extends HLSimpleFragment> void doNavigation(T fragment, int containerId, boolean registerInBackStack, String stateName, CustomAnimation customAnimation) {
		FragmentTransaction transaction = getFragmentTransaction();
		if (customAnimation != null) {
			transaction.setCustomAnimations(customAnimation.getEnter(), customAnimation.getExit(), customAnimation.getPopEnter(), customAnimation.getPopExit());
		} else {
			// After restoreInitialState (a tab switch), the slide direction is chosen from the
			// relative positions of the old and new navigation bar items.
			if (!firstLevelReady) {
				setCustomAnimationsOfFirstLevel(transaction);
			} else {
				// The first navigation, the default screen placed from onCreate, gets no
				// animation. Every later forward navigation slides.
				if (!firstNavigation) {
					transaction.setCustomAnimations(R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_out_right);
				}
				firstNavigation = false;
			}
		}
		// A back-stack entry is added only when the caller asks for one and firstLevelReady is
		// true. The first screen shown after restoreInitialState is therefore a plain replace and
		// becomes the root of its tab, so back from it does not return to the previous tab's
		// screens.
		if (registerInBackStack && firstLevelReady) {
			transaction
					.replace(containerId, fragment, stateName)
					.addToBackStack(stateName)
					.commit();
		} else {
			transaction
					.replace(containerId, fragment, stateName)
					.commit();
		}
		invalidateOptionsMenu();

		// Assigned right after commit, before the fragment is attached. The FragmentIntent handed
		// to it has already been stored by startFragment.
		currentFragment = fragment;
		setToolBarInfo(null);

		backNavigation = false;
		// Set after the commit so only the first transaction following restoreInitialState is
		// treated as top level.
		firstLevelReady = true;
	}

	public void navigateToDefault() {
		hideKeyboard();
		restoreInitialState();
		updateNavBarButtonIndexes(mainNavigationBar.getCheckedRadioButtonIndex(), navBarDefaultItemIndex);
		// Listeners are detached while checking the button, so this does not call
		// onNavigationBarClick again.
		setCheckedNavigationButton(navBarDefaultItemIndex);
		// Not registered in the back stack, so the default screen stays the root after
		// restoreInitialState has emptied it.
		navigateToScreen(getDefaultFragment(), getDefaultContainerId(), false, INITIAL_STATE, null);
		setToolBarInfo(null);
		invalidateOptionsMenu();
		firstLevelReady = true;
	}

	@Override
	public void onBackPressed() {
		backNavigation = true;
		if (currentFragment instanceof BackPressedListener) {
			// A fragment implementing BackPressedListener that returns false consumes the back
			// press completely. backNavigation has already been set to true.
			if (!((BackPressedListener) currentFragment).onBackPressed()) {
				return;
			}
		}
		// A one-time request to return to the default tab on the next back press. It is cleared
		// after use.
		if (navigateToDeafault) {
			navigateToDefault();
			navigateToDeafault = false;
			invalidateOptionsMenu();
		} else {
			// On a non-default tab with an empty back stack, back returns to the default tab
			// instead of leaving the app.
			if (navBarDefaultItemIndex != mainNavigationBar.getCheckedRadioButtonIndex() && getSupportFragmentManager().getBackStackEntryCount() < 1) {
				navigateToDefault();
				invalidateOptionsMenu();
			} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				// The toolbar is reset only when at least one entry remains after the pop.
				// Otherwise the current toolbar content is kept.
				if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
					setToolBarInfo(null);
				}
				getSupportFragmentManager().popBackStackImmediate();
				// After the pop, the current fragment is re-read from the default container.
				// Fragments shown in other containers are not tracked here.
				setCurrentFragment();
				invalidateOptionsMenu();
			} else if (isTaskRoot()) {
				confirmAppExit();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void setCustomAnimationsOfFirstLevel(FragmentTransaction transaction) {
		// A higher index slides content to the left. For example, going from item 1 to item 3 uses
		// the slide_out_left set, and going from item 3 to item 1 uses the reverse set.
		if (navBarCurrentItemIndex > navBarPreviousItemIndex) {
			transaction.setCustomAnimations(R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_out_right);
		} else {
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_out_left, R.anim.slide_in_left);
		}
	}

	protected abstract void confirmAppExit();

	private void setCheckedNavigationButton(int itemIndex) {
		// Without removing the listener, checking the button programmatically would re-enter
		// onNavigationBarClick and run a second navigation.
		mainNavigationBar.setOnNavigationBarClickListener(null);
		mainNavigationBar.setCheckedButton(itemIndex);
		mainNavigationBar.setOnNavigationBarClickListener(this);
	}

	private FragmentTransaction getFragmentTransaction() {
		return getSupportFragmentManager().beginTransaction();
	}

	private void setCurrentFragment() {
		currentFragment = (HLSimpleFragment) getSupportFragmentManager().findFragmentById(getDefaultContainerId());
	}


	private LinearLayout rightBtn;
	private ImageView rightIcon2;
	private ImageView rightIcon;
	private TextView rightText;

	private ImageView leftIcon;
	private TextView titleTextView;

	public void setToolBarInfo(ToolBarContent toolBarContent) {
		if (rightIcon != null && titleTextView != null && rightText != null && rightBtn != null) {
			// A null content hides the right button group and the second icon. The left icon is
			// handled separately below.
			if (toolBarContent == null || rightIcon == null || titleTextView == null || rightText == null || rightBtn == null || rightIcon2 == null) {
				rightBtn.setVisibility(View.GONE);
				rightIcon2.setVisibility(View.GONE);
			} else {
				if (toolBarContent.getRightIconId() != 0) {
					rightIcon.setVisibility(View.VISIBLE);
					rightIcon.setImageResource(toolBarContent.rightIconId);
				} else {
					rightIcon.setVisibility(View.GONE);
				}
				if (toolBarContent.getRightIconId2() != 0) {
					rightIcon2.setVisibility(View.VISIBLE);
					rightIcon2.setImageResource(toolBarContent.rightIconId2);
				} else {
					rightIcon2.setVisibility(View.GONE);
				}
				if (toolBarContent.getRightText() != null) {
					rightText.setText(toolBarContent.getRightText());
					rightText.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the text's space in the layout, unlike the GONE used for the
					// icons.
					rightText.setVisibility(View.INVISIBLE);
				}
				// The right button group is shown when there is a first icon or text. The second
				// icon alone does not make it visible.
				if (toolBarContent.getRightIconId() == 0 && toolBarContent.getRightText() == null) {
					rightBtn.setVisibility(View.GONE);
				} else {
					rightBtn.setVisibility(View.VISIBLE);
				}
				if (toolBarContent.getTitle() != null) {
					titleTextView.setVisibility(View.VISIBLE);
					titleTextView.setText(toolBarContent.getTitle());
				}
				// A drawable id of 0 falls back to the default actionbarbackground drawable.
				if (toolBarContent.drawableId != 0) {
					getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(toolBarContent.drawableId));
				} else {
					getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbarbackground));
				}
			}
		}
		if (leftIcon != null && toolBarContent != null && toolBarContent.getLeftIconId() != 0) {
			leftIcon.setVisibility(View.VISIBLE);
			leftIcon.setImageResource(toolBarContent.getLeftIconId());
		} else if (leftIcon != null) {
			leftIcon.setVisibility(View.GONE);
		}
	}

	protected <T extends HLSimpleFragment> boolean isCurrentFragment(Class<T> fragmentClass) {
		// This throws when no fragment is current, for example after a navigateToScreen(String)
		// lookup returned null.
		return currentFragment.getClass().equals(fragmentClass);
	}

	protected <T extends HLSimpleFragment> boolean isCurrentFragment(T fragment) {
		return currentFragment.getClass().equals(fragment.getClass());
	}

	public void restoreInitialState() {
		// Passing a null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. Clearing
		// firstLevelReady makes the next doNavigation use the direction-based top-level animation
		// and skip the back stack.
		getSupportFragmentManager().popBackStackImmediate(NULL_STATE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		firstLevelReady = false;
		backNavigation = false;
	}

	public HLSimpleFragment getCurrentFragment() {
		return currentFragment;
	}

	protected void restoreSelection() {
		// Undoes the index shift made in onNavigationBarClick and rechecks the current item
		// without firing the click listener.
		updateNavBarButtonIndexes(navBarBackupPreviousItemIndex, navBarPreviousItemIndex);
		setCheckedNavigationButton(navBarCurrentItemIndex);
	}

	protected void updateNavBarButtonIndexes(int previousIndex, int currentIndex) {
		navBarBackupPreviousItemIndex = previousIndex;
		navBarPreviousItemIndex = previousIndex;
		navBarCurrentItemIndex = currentIndex;
	}

	public int[] getCartLocation() {
		return mainNavigationBar.getCartButtonPosition();
	}

	public boolean isBackNavigation() {
		return backNavigation;
	}

	public void setNavigateToDeafault(boolean navigateToDeafault) {
		this.navigateToDeafault = navigateToDeafault;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentFragment != null) {
			// Results from activities are forwarded only to the tracked current fragment.
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBtn:
			case R.id.rightBtn:
			case R.id.rightText:
			case R.id.rightImageIcon2:
				if (currentFragment != null) {
					// Toolbar taps are forwarded to the current fragment with the view id. A tap
					// on the first right icon is ignored here.
					currentFragment.onClickToolBarButton(v.getId());
				}
				break;
			case R.id.rightImageIcon:
				break;
		}
	}

	protected void updateCurrentFragment() {
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		// Detaching and reattaching the same fragment rebuilds its view without changing the back
		// stack.
		fragmentTransaction.detach(getCurrentFragment()).attach(getCurrentFragment()).commit();
	}

	protected void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			// Nothing is hidden when no view has focus, because there is no window token to use.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	@SuppressWarnings("unused")
	public final void onEventMainThread(AnimationStrartsEvent event) {
		// Navigation bar clicks are blocked while a transition animation runs.
		getNavigationBar().enableListeners(false);
	}

	@SuppressWarnings("unused")
	public final void onEventMainThread(AnimationEndsEvent event) {
		//Waiting until the activity transitions are finished
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getNavigationBar().enableListeners(true);
			}
		}, 500);
	}

}
