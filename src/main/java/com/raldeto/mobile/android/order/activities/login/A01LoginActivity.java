/*
 * Login entry screen that on its first resume shows either the sign-in or the welcome fragment,
 * and on every resume checks runtime permissions, starting a ResourcesLoaderTask once they are
 * granted. Event bus handlers for resources, authentication, catalog and current order all call
 * navigateHome. navigateHome starts any still-missing current order or catalog load. Once
 * resources, a signed-in user and the catalog are ready, it posts a single delayed move to the
 * guided tour or MainActivity. A full-screen wait dialog is shown and hidden through
 * WaitViewEvent.
 */
package com.raldeto.mobile.android.order.activities.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.events.AuthRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.CatalogLoadedSuccessEvent;
import com.raldeto.mobile.android.order.events.CurrentOrderRequestFailedEvent;
import com.raldeto.mobile.android.order.events.CurrentOrderRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.ResourcesLoadRequestFailedEvent;
import com.raldeto.mobile.android.order.events.ResourcesLoadRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.SignOutEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.login.A01LocalePickerFragment;
import com.raldeto.mobile.android.order.fragments.login.A01SignInFragment;
import com.raldeto.mobile.android.order.fragments.login.A01WelcomeFragment;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.tasks.LoadCatalogTask;
import com.raldeto.mobile.android.order.tasks.ResourcesLoaderTask;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public class A01LoginActivity extends HlSimpleActivity<A01LoginActivity>
        implements FragmentManager.OnBackStackChangedListener, View.OnClickListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with other codes go to the superclass.
     */
    public static final int MY_PERMISSIONS_REQUEST = 11;
    private static final String TAG = A01LoginActivity.class.getName();
    boolean logged = false;
    private static final String SIGNIN_FRAGMENT_STATE = "SIGNIN_FRAGMENT_STATE";
    private FragmentManager fragmentManager;
    private HLSimpleFragment currentFragment;
    private LinearLayout policyAndTermsLayout;
    /**
     * Set from the HAS_PARENT intent extra; when true, the policy and terms links stay hidden on
     * the sign-in path and back presses are ignored.
     */
    private boolean hasParent = false;
    private Dialog waitDialog;

    boolean resourcesLoaded = false;
    /**
     * currentOrderLoading keeps loadCurrentOrder from being started twice, and currentOrderLoaded
     * is set by both the success and the failure event so the load is not retried; SignOutEvent
     * resets both.
     */
    boolean currentOrderLoading = false;
    boolean currentOrderLoaded = false;
    /**
     * Non-null once the catalog task has been started, so it starts at most once per activity
     * instance.
     */
    LoadCatalogTask loadCatalogTask = null;
    /**
     * Several load events can each reach the ready state; this flag lets only the first of them
     * post the navigation.
     */
    private boolean homeNavigationPosted = false;
    public List<String> permissionsNeeded = new ArrayList<>();
    /**
     * Cleared by the first permission result, after which arePermissionsGranted only reports
     * missing permissions and no longer prompts; later prompts come only from the error dialog's
     * button.
     */
    public boolean needToAskPermission = true;

    public static final String[] PERMISSIONS_OF_APP = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide ActionBar
        getSupportActionBar().hide();

        setContentView(R.layout.a01_login_activity);

        // Close this instance when it was brought to the front of an existing task.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Calling finish in onCreate sends the activity straight to onDestroy, so onResume,
            // which needs the fragmentManager set below, never runs for this instance.
            finish();
        } else {
            hasParent = getIntent().getBooleanExtra("HAS_PARENT", false);
            this.showMenu = false;

            //get fragment manager
            fragmentManager = getSupportFragmentManager();

            //Setup policy and terms links
            policyAndTermsLayout = (LinearLayout) findViewById(R.id.policyAndTermsLayout);
            TextView policyText = (TextView) findViewById(R.id.policyText);
            policyText.setOnClickListener(this);
            TextView termsText = (TextView) findViewById(R.id.termsText);
            termsText.setOnClickListener(this);

            // Full-screen translucent dialog holding the wait layout; WaitViewEvent shows and
            // hides it and onStop dismisses it.
            waitDialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            waitDialog.setContentView(R.layout.z01_wait_view);
        }
    }

    /**
     * Below API 23 this returns true, since permissions are granted at install. From 23 it
     * collects the missing permissions and returns false if any are missing; while
     * needToAskPermission holds, it requests only those. For example, with storage granted and
     * location denied it requests just ACCESS_FINE_LOCATION.
     */
    private boolean arePermissionsGranted(String[] permissions) {
        boolean permissionsGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Log.v(TAG, "** Android SDK 23 or above");
            // Checking permission required
            permissionsNeeded = new ArrayList<String>();
            for (int i=0; i<permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permissions[i]);
                }
            }

            if (permissionsNeeded.size() > 0) {
                permissionsGranted = false;
                if (needToAskPermission) {
                    Log.v(TAG, "**** Permission is not granted. Show request permission dialog.");
                    ActivityCompat.requestPermissions(this,
                            permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                            MY_PERMISSIONS_REQUEST);
                }
            }
        }
        return permissionsGranted;
    }

    /**
     * Loads resources only when every result is granted, and a single denial shows an error
     * dialog; an empty grantResults array leaves isPermissionGranted true and also starts loading.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults){
        Log.v(TAG, "Call onRequestPermissionsResult.");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                needToAskPermission = false;
                boolean isPermissionGranted = true;
                for (int i=0; i<grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = false;
                        break;
                    }
                }
                if (isPermissionGranted) {
                    Log.v(TAG, "Permsssion is granted by user.  Load resource files");
                    loadResourceFiles();
                }
                else {
                    Log.v(TAG, "***=> Permsssion is denied by user.  show error dialog");
                    // Explain the requirement and ask again
                    new AlertDialog.Builder(this).
                            setTitle(R.string.GBL_Error).
                            setMessage(R.string.A01_permission_required).
                            setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The retry asks for storage only, and its result comes back
                                    // through this same method under the same request code.
                                    ActivityCompat.requestPermissions(A01LoginActivity.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST);
                                }
                            }).
                            create().show();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    ResourcesLoaderTask resourcesLoaderTask;
    /**
     * Each call replaces the field with a new task, and navigateHome checks the latest task's
     * isAllResourcesloaded.
     */
    private void loadResourceFiles(){
        resourcesLoaderTask = new ResourcesLoaderTask(getApplicationContext());
        resourcesLoaderTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "Call onResume()");
        enable(true);

        //Check if user logged
        boolean logged = this.getActivity().getApplicationContext().getAuthorizationEnforcer().isUserLogged(this.getActivity());
        //Check if no navigation already started / Also check if user logged
        if (currentFragment == null) {
            //Open transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is chosen only while currentFragment is null, so it is picked on the
            // first resume and kept after that. Sign-in is shown only when initial setup is marked
            // complete and nobody is logged in; otherwise welcome is shown. For example, with
            // setup complete and a user logged in, welcome appears with the links hidden.
            if (getApplicationContext().getPreferences().getBooleanPreference("HL_ORDER_INITIAL_SETUP_COMPLETED") && !logged) {
                // Initial setup done and user not logged, go to sign in
                if(hasParent){
                    policyAndTermsLayout.setVisibility(View.GONE);
                }else{
                    policyAndTermsLayout.setVisibility(View.VISIBLE);
                }
                currentFragment = new A01SignInFragment();
                transaction.replace(R.id.fragmentLayout, currentFragment, "SING_IN").commit();
            } else {
                if(logged){
                    policyAndTermsLayout.setVisibility(View.GONE);
                }else{
                    policyAndTermsLayout.setVisibility(View.VISIBLE);
                }
                currentFragment = new A01WelcomeFragment();
                //Otherwise go to Welcome
                transaction.replace(R.id.fragmentLayout, currentFragment, "WELCOME").commit();
            }
            fragmentManager.addOnBackStackChangedListener(this);
        }
        // Records on every resume that the login view was shown.
        getApplicationContext().getPreferences().setPreference("LOGIN_VIEW_SHOWED", true);

        // Checked on every resume, so once permissions are granted, each resume starts a new
        // resources load.
        if (arePermissionsGranted(PERMISSIONS_OF_APP)) {
            Log.v(TAG, "** Permission granted.  Load resource files.");
            loadResourceFiles();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Dismisses the wait dialog so it is not left showing while the activity is stopped.
        if(waitDialog != null){
            waitDialog.dismiss();
        }
    }

    @Override
    protected A01LoginActivity getActivity() {
        return this;
    }

    /**
     * Shows the locale picker, or pops it from the back stack if already shown.
     *
     * @param view clicked view
     */
    @Deprecated
    public void openLocalePicker(View view) {
        //Use back stack for fragment navigation

        //Check if the locale picker is already shown
        A01LocalePickerFragment localePickerFragment = (A01LocalePickerFragment) fragmentManager.findFragmentByTag("LOCALE_PICKER");
        // The tag lookup makes the method a toggle: when the picker is absent it is added to the
        // back stack, and when present it is popped.
        if(localePickerFragment == null){
            localePickerFragment = new A01LocalePickerFragment();
            //Open transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.fragmentLayout, localePickerFragment, "LOCALE_PICKER");

            //Add transaction to back stack
            transaction.addToBackStack("LOCALE_PICKER_NAV");
            transaction.commit();
        }else{
            fragmentManager.popBackStack();
        }
    }

    /**
     * Logs the back stack entry count after a back stack operation
     */
    @Override
    public void onBackStackChanged() {
        //Just log a message
        Log.i(TAG, "Backstack count = " + fragmentManager.getBackStackEntryCount());
    }

    @Override
    public void onBackPressed() {

        // With a parent, back does nothing; without one, it pops the fragment back stack first and
        // only leaves the activity when the stack is empty.
        if (!hasParent) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                //Show previous screen, fetching it from the back stack
                fragmentManager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }


    public boolean hasParent() {
        return hasParent;
    }

    /**
     * Opens the terms of use or privacy policy screen
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.termsText:
                this.sendAnalyticEvent("Links", "Navigates", "Terms of use", (long) 1);
                navigateToActivity(A03TermOfUseActivity.class, false);
                break;
            case R.id.policyText:
                this.sendAnalyticEvent("Links", "Navigates", "Privacy Policy", (long) 1);
                navigateToActivity(A00PrivacyPolicyActivity.class, false);
                break;
        }
    }

    /**
     * Implementation of general wait view events
     *
     * @param event
     */
    public final void onEventMainThread(WaitViewEvent event) {
        switch (event.getStatus()) {
            case SHOW:
                //Show wait dialog
                if (waitDialog != null && !waitDialog.isShowing()) {
                    // Shows the dialog only when it is not already showing, taking its cancelable
                    // flag from the event.
                    this.waitDialog.setCancelable(event.isCancelable());
                    waitDialog.show();
                }
                break;
            case HIDE:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Resources finishing re-checks readiness; navigation still waits for a user and the catalog.
     */
    public void onEventMainThread(ResourcesLoadRequestSuccessEvent event) {
        Log.v(TAG, "ResourcesLoadRequestSuccessEvent.  navigateHome");
        //Navigate to C01ProductsMainActivity if already all was loaded
        navigateHome();
    }

    /**
     * A failed load calls hideWaitView and dismissProgress around showing the error, and does not
     * call navigateHome.
     */
    public void onEventMainThread(ResourcesLoadRequestFailedEvent event) {
        hideWaitView();
        ErrorResponse error = event.getError();
        showErrorResponse(error);

        dismissProgress();
    }

    public void onEventMainThread(AuthRequestSuccessEvent event) {
        Log.v(TAG, "AuthRequestSuccessEvent naviagate home");
        navigateHome();
    }

    public void onEventMainThread(CatalogLoadedSuccessEvent event) {
        Log.v(TAG, "CatalogLoadedSuccessEvent - navigate home");
        navigateHome();
    }

    public final void onEventMainThread(CurrentOrderRequestSuccessEvent event) {
        Log.v(TAG, "CurrentOrderRequestSuccessEvent - navigate home");
        currentOrderLoaded = true;
        navigateHome();
    }

    public final void onEventMainThread(CurrentOrderRequestFailedEvent event) {
        Log.v(TAG, "CurrentOrderRequestsFailedEvent - navigate home");
        // Failure also counts as loaded, so navigateHome does not start the order load again; it
        // then re-checks readiness.
        currentOrderLoaded = true;
        navigateHome();
    }

    public void onEventMainThread(SignOutEvent event) {
        // Resetting lets the next signed-in user trigger a fresh current-order load; the catalog
        // task and the navigation flag are not reset.
        currentOrderLoading = false;
        currentOrderLoaded = false;
    }

    /**
     * Called after each load event; goes home only once resources, the signed-in user and the
     * catalog are all ready, otherwise starts whatever is missing. An event arriving before the
     * first loadResourceFiles returns without action.
     */
    private void navigateHome() {
        if (resourcesLoaderTask == null) {
            return;
        }

        // The current order is not part of this gate; it is only started from the else branch.
        if (resourcesLoaderTask.isAllResourcesloaded()
                && getApplicationContext().getSession().getAuthenticatedUser() != null
                && getApplicationContext().getResourceManager().isCatalogLoaded()) {
            Log.i(TAG, "Loading home");

            // Copies the address map into the address manager before leaving, with null checks on
            // both managers.
            if(resourcesLoaderTask.isAllResourcesloaded() &&
                    this.getApplicationContext().getSession().getAuthenticatedUser() != null &&
                    this.getApplicationContext().getResourceManager() != null &&
                    this.getApplicationContext().getAddressManagerInstance() != null){
                this.getApplicationContext().getAddressManagerInstance().setAddressMap(this.getApplicationContext().getResourceManager().getAddressMap());
            }

            // After the first post, later calls only refresh the address map.
            if (homeNavigationPosted) {
                return;
            }
            homeNavigationPosted = true;
            // Navigation runs 800 ms later on the main thread, after the runnable removes the
            // progress dialog and re-enables input.
            showWaitView();   //Show progress dialog

            //Navigate after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    //Dismiss progress dialog
                    removeProgressDialog();

                    //Enable touch events again
                    enable(true);

                    //Check if we have seen the guided tour yet
                    if (getApplicationContext().getPreferences().getBooleanPreference(GuidedTourActivity.GUIDED_TOUR_KEY)) {
                        // GuidedTourActivity sets this key when it is left, so the first login
                        // goes to the tour and later logins go straight to MainActivity.
                        Log.i(TAG, "Navigating to C01ProductsMainActivity");
                        navigateToActivity(MainActivity.class, true);
                    } else {
                        Log.i(TAG, "Navigating to GuidedTourActivity");
                        navigateToActivity(GuidedTourActivity.class, true);
                    }

                }
            }, 800);
        } else {

            // Starts the current order load once, and only when an order manager and a signed-in
            // user exist and no earlier load has finished.
            if (!currentOrderLoading && this.getApplicationContext().getOrderManager(false) != null && this.getApplicationContext().getSession().getAuthenticatedUser() != null && !currentOrderLoaded) {
                currentOrderLoading = true;
                OrderManager orderManager = this.getApplicationContext().getOrderManager(false);
                orderManager.loadCurrentOrder(new Order());
            }

            // Starts the catalog task once resources and the user are ready; the
            // CatalogLoadedSuccessEvent handler calls back into this method.
            if(loadCatalogTask == null && resourcesLoaderTask.isAllResourcesloaded() && this.getApplicationContext().getSession().getAuthenticatedUser() != null){
                loadCatalogTask = new LoadCatalogTask(getApplicationContext());
                loadCatalogTask.execute();
            }

            // The address map is also refreshed on this path, so it follows the resources even
            // before the catalog is ready.
            if(resourcesLoaderTask.isAllResourcesloaded() &&
                    this.getApplicationContext().getSession().getAuthenticatedUser() != null &&
                    this.getApplicationContext().getResourceManager() != null &&
                    this.getApplicationContext().getAddressManagerInstance() != null){
                this.getApplicationContext().getAddressManagerInstance().setAddressMap(this.getApplicationContext().getResourceManager().getAddressMap());
            }

        }
    }


}
