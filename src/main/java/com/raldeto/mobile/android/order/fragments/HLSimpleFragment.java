/*
 * Base for the app's fragments: it ties the lifecycle to event-bus support, analytics screen
 * tracking, Tealeaf screen logging and the host activity's toolbar. onCreate sends one analytics
 * screen view when a subclass names the screen, and takes the toolbar content from
 * onInitToolBarInfo; onResume hands that content to a navigation host and logs a Tealeaf screen
 * view. The helpers post wait-view and animation events to the event bus for other listeners.
 * Several helpers reach the host through getNavigationActivity or getApplicationActivity, so they
 * depend on which activity type hosts the fragment.
 */
package com.raldeto.mobile.android.order.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.AnimationEndsEvent;
import com.raldeto.mobile.android.order.events.AnimationStrartsEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.ScreenviewType;

import java.util.List;

/**
 * Subclasses supply getFragment(), may override getScreenName and onInitToolBarInfo, and rely on
 * the event support that the lifecycle callbacks below switch on and off.
 */
public abstract class HLSimpleFragment extends AbstractAppFragment {

    protected View view;
    private static final String TAG = HLSimpleFragment.class.getName();
    /**
     * Only stored here; subclasses read it through isReadOnly to decide whether editing is
     * allowed.
     */
    protected boolean readOnly = false;

    public static final String GA_CATEGORY_ERROR="Error";
    public static final String GA_CATEGORY_CART="Cart";
    public static final String GA_ACTION_QUOTE="Quote";
    public static final String GA_ACTION_PLACE_ORDER="Place Order";
    public static final String GA_ACTION_WECHAT_FAIL="Wechat Failed";
    /**
     * Format pattern whose %s is filled by the caller through String.format, giving an event
     * label.
     */
    public static final String GA_LABEL_OUT_OF_STOCK="Out of Stock %s";

    //suffixes for the place order action on Google Analytics
    public static final String GA_ACTION_PLACE_ORDER_VP_SUFFIX="_VP";
    public static final String GA_ACTION_PLACE_ORDER_WECHAT_SUFFIX="_WECHAT";
    public static final String GA_ACTION_PLACE_ORDER_DONATION_SUFFIX = "_HFF";

    /**
     * Assigned only when getScreenName is non-null and analytics is enabled; otherwise it stays
     * null, which is why sendAnalyticEvent fetches the default tracker itself.
     */
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event support is initialized again in onCreateView, onStart and onResume and torn down in every
        // later lifecycle callback, so each step must tolerate being repeated.
        initializeEventSupport();
        setHasOptionsMenu(true);

        // Obtain the shared Tracker instance.
        if(getScreenName()!=null&&getApplicationContext().getAppConfig().isAnalyticsEnabled()) {
            mTracker = getApplicationContext().getDefaultTracker();
            Log.i(TAG, "Setting screen name: " + getScreenName());
            // Screen names are prefixed, so a subclass returning "Cart" is reported as
            // "Screen~Cart".
            mTracker.setScreenName("Screen~" + getScreenName());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Computed once per creation; onResume reapplies this stored value instead of calling
        // onInitToolBarInfo again.
        toolBarContent =  onInitToolBarInfo();
    }

    /**
     * Toolbar content the fragment owns; onResume and setToolBarContent push it to a navigation
     * host.
     */
    ToolBarContent  toolBarContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super view is returned unchanged; subclasses inflate their own layout when it is
        // null.
        final View view=super.onCreateView(inflater, container, savedInstanceState);
        initializeEventSupport();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initializeEventSupport();
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeEventSupport();
        // Reapplied on each resume so that returning to this fragment restores its toolbar after
        // another fragment replaced it; skipped for other host types or when no content was
        // defined.
        if (getActivity() instanceof HlFragmentNavigationActivity && toolBarContent!=null)
            getNavigationActivity().setToolBarInfo(toolBarContent);

        Log.d(TAG, "@GLC onResume Fragment");
        // Tealeaf gets a screen view and layout on every resume, and again when an entry animation
        // ends.
        Tealeaf.logScreenview(getActivity(), TAG, ScreenviewType.LOAD);
        Tealeaf.logScreenLayout(getActivity(), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means events posted while the fragment is paused are not received
        // here; onResume registers again when the fragment returns.
        unitializeEventSupport();
    }

    @Override
    public void onStop() {
        super.onStop();
        unitializeEventSupport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unitializeEventSupport();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unitializeEventSupport();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unitializeEventSupport();
    }

    /**
     * Casts the host, so the fragment must be attached to an HlSimpleActivity; any other host
     * throws ClassCastException.
     */
    public HlMainApplication getApplicationContext() {
        return ((HlSimpleActivity) getActivity()).getApplicationContext();
    }

    public HlSimpleActivity getApplicationActivity() {
        return (HlSimpleActivity) getActivity();
    }

    public FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }


    /**
     * Reports the class of whatever getFragment() returns, which subclasses implement, usually as
     * this.
     */
    public String getFragmentName() {
        return getFragment().getClass().getName();
    }

    /**
     * Plays the slide-out/slide-in pair right after starting the activity, replacing the default
     * transition.
     */
    public void navigateToActivity(Intent pIntent) {
        startActivity(pIntent);
        getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);

    }

    /**
     * Returns null for hosts that are not navigation activities, so callers must check or be sure
     * of the host type.
     */
    protected HlFragmentNavigationActivity getNavigationActivity() {
        return getApplicationActivity()  instanceof HlFragmentNavigationActivity ? (HlFragmentNavigationActivity)getApplicationActivity() : null;
    }


    /**
     * Utility method to disable/enable controls from the UI recursively
     * @param enable
     * @param vg
     */
    protected void disableEnableControls(boolean enable, ViewGroup vg){
        // Only descendants change, not vg itself; for a layout holding a frame that holds a
        // button, the frame and the button are both set, recursing one level per nested group.
        for (int i = 0; i < vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup){
                disableEnableControls(enable, (ViewGroup)child);
            }
        }
    }

    /**
     * Requires a navigation host, since getNavigationActivity returns null otherwise.
     */
    public void setResult(FragmentIntent fragmentIntent){
        getNavigationActivity().setResult(fragmentIntent);
    }

    /**
     * Same host requirement as setResult.
     */
    protected FragmentIntent getFragmentIntent(){
        return getNavigationActivity().getFragmentIntent();
    }

    /**
     * This methods defines the screen name and must be extended by children classes.
     * @return the screen name, or null when no screen view is tracked
     */
    protected String getScreenName(){
        // Returning null here disables the screen-view hit in onCreate.
        return null;
    };

    /**
     * Helper method that changes the app locale.
     * @param pLocale the specified locale language country.
     */
    public void changeLocale(String pLocale){
        getApplicationActivity().changeLocale(pLocale);
    }


    public void hideWaitView(){
        // Posts a hide request; whichever listener owns the wait view acts on it.
        getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.HIDE));
    }

    public void showWaitView(){
        // Defaults to a cancelable wait view.
        showWaitView(true);
    }
    public void showWaitView(boolean cancelable){
        WaitViewEvent waitViewEvent=new WaitViewEvent(WaitViewEvent.Status.SHOW);
        waitViewEvent.setCancelable(cancelable);
        getEventBus().post(waitViewEvent);
    }


    /**
     * This method shows an error dialog
     *
     * @param pMessage
     * @param pErrorCode
     */
    public void showErrorDialog(String pMessage, String pErrorCode) {

    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    public void onClickToolBarButton(int pButtonId) {

    }

    /**
     * Error state kept for subclasses; only the accessors below read or write it.
     */
    ErrorResponse errorResponse;
    List<ValidationError> validationErrors;

    /**
     * Hook called once from onCreate; returning null leaves the host's toolbar untouched on
     * resume.
     */
    public ToolBarContent onInitToolBarInfo(){
        return null;
    }
    /**
     * Stores the content for later resumes and applies it immediately, which needs a navigation
     * host.
     */
    public void setToolBarContent(ToolBarContent toolBarContent){
        this.toolBarContent=toolBarContent;
        getNavigationActivity().setToolBarInfo(toolBarContent);
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors(List<ValidationError> validationErrors) {
        this.validationErrors = validationErrors;
    }

    /**
     * Set fragment content view
     */
    public void showContentView() {
        // The transaction is committed, so the show takes effect when the fragment manager runs
        // it, not within this call.
        getFragmentManager().beginTransaction().show(this).commit();
    }

    /**
     * Hide fragment content view
     */
    public void hideContentView() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }
    /**
     * Skips sending entirely when analytics is disabled in the app configuration; the label and
     * value are passed straight to the hit.
     */
    public void sendAnalyticEvent(String category, String action, String quote, long value){
        if(getApplicationContext().getAppConfig().isAnalyticsEnabled()){
            getApplicationContext().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(quote).setValue(value).build());
            Log.i(TAG, "sends analytics event-category:" + category +";action:"+action+";quote:"+quote+";value:"+value);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the super result or the nextAnim resource is used; when both are absent, null is
        // returned and no events are posted.
        Animation animation=super.onCreateAnimation(transit, enter, nextAnim);
        // call event listener available only for 3.0 or greater
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // load animation to call later
            if (animation == null && nextAnim != 0) animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // Renders the view on a hardware layer during the animation.
            if (animation != null) {
                // set hardware acceleration
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // add animation listener
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Other components learn through these events that a fragment transition
                        // is running.
                        getEventBus().post(new AnimationStrartsEvent());
                    }
                    @Override
                    public void onAnimationEnd(Animation anAnimation) {
                        // Logs the screen to Tealeaf only once the transition finishes, in
                        // addition to the log in onResume.
                        getEventBus().post(new AnimationEndsEvent());
                        Log.d(TAG, "@GLC  Fragment: onAnimationEnd ");
                        Tealeaf.logScreenview(getActivity(), TAG, ScreenviewType.LOAD);
                        Tealeaf.logScreenLayout(getActivity(), TAG);
                    }

                    @Override
                    public void onAnimationRepeat(Animation anAnimation) {

                    }
                });
            }
        }

        // May be the loaded resource animation, which then carries the listener above.
        return animation;
    }


    /**
     * True only while attached to an activity and not being removed, a check before touching UI
     * from callbacks.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }
}
