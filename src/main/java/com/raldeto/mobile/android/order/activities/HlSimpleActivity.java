/*
 * Base activity for the app's screens. It ties event-bus registration to the lifecycle, applies
 * the saved locale, and builds in onCreate one full-screen error dialog that every error path
 * writes into. Errors arrive either by a direct call or as a ShowErrorRequestActivityEvent on the
 * main thread, and showErrorResponse routes them. Token and version codes show the dialog and,
 * once it is dismissed, log out and open the login screen. Kill-switch and missing-locale codes
 * that carry data open a system notification dialog, and any other code gets a message resolved
 * through the ErrorManager. Navigation helpers pair each start or finish with slide animations,
 * and wait views are requested by posting WaitViewEvent.
 */
package com.raldeto.mobile.android.order.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.raldeto.mobile.android.activities.AbstractAppActivity;
import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.DialogErrorClosedEvent;
import com.raldeto.mobile.android.order.events.ShowErrorRequestActivityEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.managers.AppSystemNotificationDialog;
import com.raldeto.mobile.android.order.managers.error.ErrorManager;
import com.raldeto.mobile.android.order.models.CompleteErrorResponse;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.catalog.ProductCategory;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.ScreenviewType;

import de.greenrobot.event.EventBusException;

import java.util.List;
import java.util.Locale;

public abstract class HlSimpleActivity<A extends Activity> extends
        AbstractAppActivity<A> {
	
    protected static final int DEFAULT_MENU_ID = R.menu.main;
    public static final String TAG = HlSimpleActivity.class.getName();

    public static String INTENT_PRODUCT_SKU = "INTENT_PRODUCT_SKU";

    /**
     * Error codes compared by string equality in showErrorResponse; these three send the user back
     * to the login screen after the dialog closes.
     */
    public static String TOKEN_EXPIRED = "3404";
    public static String TOKEN_IVALID = "99403";
    public static String INVALID_VERSION="30483";

    public static String COMMON_ACTION = "action";
    public static String COMMON_DATA = "data";

    public static String ERROR_PENDING_ORDER = "01010101";
    /**
     * ERROR_KILL_SWITCH_ENABLED and ERROR_LOCAL_NO_EXITS route to AppSystemNotificationDialog when
     * the response carries data; ERROR_CLIENT_ERROR is the code shown when no message can be found
     * for an error.
     */
    public static String ERROR_KILL_SWITCH_ENABLED ="99500";
    public static String ERROR_LOCAL_NO_EXITS ="99404";
    public static String ERROR_CLIENT_ERROR ="000001";
    /**
     * Fallback text and suffix for INVALID_VERSION errors; Linkify makes the suffix's web link
     * clickable in showErrorResponse.
     */
    public static String TEMP_INCOMPATILBE_VERSION_MESSAGE ="Incompatible Client";
    public static String TEMP_DOWNLOAD_MESSAGE = ", Download new version here: http://www.app-portal.example/ordering/download.html";
    /**
     * used to show modal mesage
     */
    private AlertDialog.Builder builder;

    /**
     * Created lazily by getProgressDialog and reset to null by removeProgressDialog, so at most
     * one progress dialog is tracked at a time.
     */
    private ProgressDialog progressDialog;
    private List<ProductCategory> stuCatProdData = null;
    
    /**
     * Single error dialog built in onCreate and reused by every error path; its text views and
     * dismiss listener are overwritten on each show.
     */
    Dialog errorDialog;
    /**
     * Set while a session or version dialog is up; showErrorDialog returns early in that state, so
     * a later error cannot replace that message or its logout-on-dismiss listener.
     */
    private boolean sessionExpiredShown = false;

    /**
     * Menu resource inflated by onCreateOptionsMenu; subclasses may swap it, or clear showMenu to
     * suppress the menu.
     */
    protected int menuId = R.menu.main;
    protected boolean showMenu = true;

    public enum Action {
        ACTION_EDIT, ACTION_NEW;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initializeEventSupport();
        // The locale is applied before the dialog is built, so the getString call below resolves
        // in the loaded locale.
        loadLocale();

        // Translucent, title-less dialog from the error_dialog layout; its OK button only
        // dismisses, and that fires whatever dismiss listener the last show installed.
        errorDialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        errorDialog.setContentView(R.layout.error_dialog);
        Button dialogButton = (Button) errorDialog.findViewById(R.id.errorDialogButton);
        dialogButton.setText(getString(R.string.GBL_Ok));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                errorDialog.dismiss();
            }
        });

         // Logs the signed-in user's id when a session user exists.
         HlUser user = getLoggedUser();
        
        if ( user != null) {
        	Log.d("lanviza-correlation-id", user.getId());
        }
        
    }

    /**
     * Provides convenience way to navigate into other activities based on the
     * specified class
     * 
     * @param activityClass
     */
    public void navigateToActivity(
            Class<? extends Activity> activityClass, boolean doFinish) {

        Intent i = new Intent(getActivity(), activityClass);
        navigateToActivity(i, doFinish);
    }

    public void navigateToActivity(
            Intent pIntent, boolean doFinish) {

        // Each navigation helper starts the target and then applies the left-slide transition;
        // when doFinish is set, finishing afterwards removes this screen from the back stack.
        startActivity(pIntent);
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
        if (doFinish) {
            finish();
        }
    }

    public void navigateToActivityForResult(
            Class<? extends Activity> activityClass, int returnsCode, boolean doFinish) {

        Intent i = new Intent(getActivity(), activityClass);
        navigateToActivityForResult(i, returnsCode, doFinish);
    }

    public void navigateToActivityForResult(
            Intent pIntent, int returnsCode, boolean doFinish) {

        // returnsCode comes back as requestCode in this activity's onActivityResult.
        startActivityForResult(pIntent, returnsCode);
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
        if (doFinish) {
            finish();
        }
    }
    
    /**
     * Registers again if onPause unregistered the activity; onResume repeats the same check, and
     * eventEnabled keeps the two from registering twice.
     */
    protected void onStart() {

        super.onStart();
        if (!eventEnabled) {
            initializeEventSupport();
        }
    }

    @Override
    protected void onResume() {
    	
        super.onResume();
        // Records this activity as the application's current one each time it returns to the
        // foreground.
        getApplicationContext().setCurrentActivity(this);
        if (!eventEnabled) {
            initializeEventSupport();
        }
        
        Log.d(TAG, "@GLC onResume Activity");
        
        // Logs a screen view and the screen layout through Tealeaf keyed by TAG, which is this
        // base class's name for every subclass.
        Tealeaf.logScreenview(this,TAG, ScreenviewType.LOAD);
        Tealeaf.logScreenLayout(this,TAG, 25);
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Unregisters on pause. EventBusException is logged, and the flag is still cleared so that
        // onStart or onResume retry registration.
        try {

            if (eventEnabled) {
                getEventBus().unregister(getActivity());
                eventEnabled = false;
            }

        } catch (EventBusException e) {

            Log.d(getActivity().getClass().getName(),
                    "Event support was not uninitialized onPause. No \"onEvent\" methods found");
            eventEnabled = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same unregistering as onPause, for an activity destroyed while still registered.
        try {

            if (eventEnabled) {
                getEventBus().unregister(getActivity());
                eventEnabled = false;
            }

        } catch (EventBusException e) {

            Log.d(getActivity().getClass().getName(),
                    "Event support was not uninitialized onDestroy. No \"onEvent\" methods found");
            eventEnabled = false;
        }
    }

    public void onBackPressed() {

        // Back closes the screen with the right-slide transition, the reverse of the left slide
        // used when navigating forward.
        finishScreen();
    }

    protected void finishScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
    }

    @Override
    public HlMainApplication getApplicationContext() {

        // Narrows the return type so helpers can reach the session, managers and preferences; the
        // cast fails if the application object is another class.
        return (HlMainApplication) super.getApplicationContext();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// When showMenu is false, nothing is inflated and false is returned, so no options menu is
		// displayed.
		if (showMenu) 
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(menuId, menu);

			getSupportActionBar();

			return super.onCreateOptionsMenu(menu);
		}

		return showMenu;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {

        // The search item is consumed here with no further action; every other item goes to the
        // superclass.
        case R.id.action_search:
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    public ProgressDialog getProgressDialog() {

        try {
            // On first use this shows an indeterminate loading dialog that can't be cancelled; if
            // showing throws, an unshown ProgressDialog is stored instead, so callers still get a
            // non-null object.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(
                        getActivity(),
                        getString(R.string.GBL_Loading), "", true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {

            progressDialog = new ProgressDialog(this);
        }
        return progressDialog;
    }

    /**
     * Cancels the tracked dialog and clears the field so the next getProgressDialog call shows a
     * new one; any exception during cancel is printed and ignored.
     */
    public void removeProgressDialog() {

        try {

            getProgressDialog().cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressDialog = null;
    }

    /**
     * Builds one non-cancelable builder, whose OK button only cancels the dialog, and reuses it
     * across calls; every call also removes the progress dialog before returning the builder.
     */
    public AlertDialog.Builder getMessageBuilder() {

        if (builder == null) {

            builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setPositiveButton(
                    getString(R.string.GBL_Ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        removeProgressDialog();
        return builder;
    }

    /**
     * Clears the active order's payments, keeps the user's id under HL_USER_NAME, deletes the
     * stored HL_USER entry, invalidates the account and stops the favourites update task. With
     * navigate set, it then calls navigateToAndClearTop with the login activity.
     */
    public void logout(boolean navigate) {

    	User user = getApplicationContext().getSession().getAuthenticatedUser();
    	Order activeOrder = getApplicationContext().getOrderManager() == null ? null : getApplicationContext().getOrderManager().get();
    	if(activeOrder != null) {
    		activeOrder.setPayments(null);
    	}
        if(user!=null){
            getApplicationContext().getPreferences().setPreference("HL_USER_NAME", user.getId());
        }
        getApplicationContext().getPreferences().delete("HL_USER");
        getApplicationContext().getAuthorizationEnforcer().invalidateUserAccount();
        if(getApplicationContext().getFavouriteManager()!=null){
            getApplicationContext().getFavouriteManager().stopUpdateTask();
        }
        if(navigate) {
            navigateToAndClearTop(A01LoginActivity.class);
        }
    }

    public void loadLocale() {

        String locale = getApplicationContext().getLocaleCode();
        if (locale != null) {
            changeLocale(locale);
        }
    }

    public void changeLocale(String locale) {

        String lang = null;
        String country = null;
        // Splits a code such as "es-MX" on '-' into language "es" and country "MX"; "es" alone
        // gives only a language, and an empty string changes nothing.
        if (!locale.equalsIgnoreCase("")) {

            String[] languageCountry = locale.split("-");
            
            if ( languageCountry.length > 0 && languageCountry[0]!=null )
            	lang = languageCountry[0];
            
            if ( languageCountry.length > 1 && languageCountry[1]!=null )
            	country = languageCountry[1];

            Locale myLocale;
            
            if (lang != null && country != null) {
            	
                myLocale = new Locale(lang, country);
                
            } else {
            	
                myLocale = new Locale(lang);
            }
            // The code is saved, set as the JVM default and pushed into the base context's
            // resources, so later getString calls use it.
            saveLocale(locale);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * These post WaitViewEvent instead of touching views, leaving the display to whichever
     * subscriber handles the event.
     */
    public void hideWaitView() {

        getEventBus().post(
                new WaitViewEvent(WaitViewEvent.Status.HIDE));
    }

    public void showWaitView() {

        getEventBus().post(
                new WaitViewEvent(WaitViewEvent.Status.SHOW));
    }

    public void showWaitView(boolean cancelable) {

        WaitViewEvent event = new WaitViewEvent(WaitViewEvent.Status.SHOW);
        event.setCancelable(cancelable);
        getEventBus().post(event);
    }

    public void saveLocale(String locale) {

        getApplicationContext().setLocale(locale);
    }

    public HlUser getLoggedUser() {
        HlUser loggedUser =null;
        // Returns null when there is no session or no authenticated user; the cast assumes the
        // session holds an HlUser.
        if(getApplicationContext().getSession() != null &&  getApplicationContext().getSession().getAuthenticatedUser() != null) {
            loggedUser = (HlUser)getApplicationContext().getSession().getAuthenticatedUser();
        }
        return loggedUser;
    }

    public String getLocale() {

        return getApplicationContext().getLocaleCode();
    }

    /**
     * While false, dispatchTouchEvent reports every touch as handled without passing it on, so the
     * screen ignores all touch input.
     */
    boolean enabled = true;

    public void enable(boolean isEnabled) {
        enabled = isEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return enabled ? super.dispatchTouchEvent(ev) : true;
    }

    /**
     * ordered validation errors one or more of them
     * 
     * @param validationErrors
     */
    public void showValidationErrors(List<ValidationError> validationErrors) {

        // Each error becomes an ErrorResponse that uses its message, or its reason when the
        // message is null or empty, and is shown in turn; because all of them share errorDialog,
        // later errors overwrite the text of earlier ones.
        if (validationErrors.size() > 0) {
            for (ValidationError error : validationErrors) {
                ErrorResponse errorResponse;
                if(error.getMessage() != null && error.getMessage().length()>0) {
                    errorResponse = new ErrorResponse(error.getCode(),
                            error.getMessage());
                } else {
                    errorResponse = new ErrorResponse(error.getCode(),
                            error.getReason());
                }
                showErrorResponse(errorResponse);
            }
        }
    }

    /**
     * Shows an error response, generated by Rest Services, Java Exceptions
     * 
     * @param errorResponse
     */
    public void showErrorResponse(ErrorResponse errorResponse) {
        // Token-expired, token-invalid and invalid-version codes take over the shared dialog: the
        // version case shows its message plus the download suffix, and the other two show
        // session_expired.
        if(errorResponse.getCode() != null &&
                ( errorResponse.getCode().equals(TOKEN_EXPIRED) ||
                        errorResponse.getCode().equals(TOKEN_IVALID) ||
                        errorResponse.getCode().equals(INVALID_VERSION) )) {
            final Intent i = new Intent(this,A01LoginActivity.class);
            if(errorResponse.getCode().equals(INVALID_VERSION) ) {
                String message;
                // A server message of "_NULL_MESSAGE_" is replaced by the fixed
                // incompatible-client text before the download suffix is appended.
                if(errorResponse.getMessage()!=null && errorResponse.getMessage().equals("_NULL_MESSAGE_")) {
                    message = TEMP_INCOMPATILBE_VERSION_MESSAGE;
                } else {
                    message = errorResponse.getMessage();
                }
                message = message + TEMP_DOWNLOAD_MESSAGE;
                SpannableString s = new SpannableString(message);
                Linkify.addLinks(s, Linkify.WEB_URLS);
                ((TextView) errorDialog.findViewById(R.id.errorMessage)).setText(s);
                ((TextView)errorDialog.findViewById(R.id.errorMessage)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((TextView)errorDialog.findViewById(R.id.errorMessage)).setText(getString(R.string.session_expired));
            }
            ((TextView)errorDialog.findViewById(R.id.errorCode)).setText(errorResponse.getCode());
            // Blocks other error dialogs until this one is dismissed.
            sessionExpiredShown = true;
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On dismiss: log out without navigating, open login for a result with
                    // HAS_PARENT, remove this listener so later dialogs don't repeat the logout,
                    // clear the flag, and announce the closed code.
                    logout(false);
                    i.putExtra("HAS_PARENT", true);
                    navigateToActivityForResult(i, 1,false);
                    errorDialog.setOnDismissListener(null);
                    sessionExpiredShown = false;
                    getEventBus().post(new DialogErrorClosedEvent(errorResponse.getCode()));
                }
            });
            errorDialog.show();
        } else if( !errorResponse.data.isEmpty() && (errorResponse.getCode().equals(ERROR_KILL_SWITCH_ENABLED) ||
                errorResponse.getCode().equals(ERROR_LOCAL_NO_EXITS)) ) {

            // Shows the response data in a system notification dialog instead of the shared error
            // dialog.
            AppSystemNotificationDialog dialog = new AppSystemNotificationDialog(errorResponse.getData(), null , getActivity());
            dialog.show();
        } else {

        	// For other codes, a message resource that ErrorManager registers for the code wins
        	// and is shown with the manager's code; failing that comes the server message, then
        	// unknown_error_id with ERROR_CLIENT_ERROR. For example, an unregistered code with
        	// message "Out of stock" shows that text with the original code.
        	ErrorManager errorManager = getApplicationContext().getErrorManager();
        	CompleteErrorResponse completeErrorResponse =
        		errorManager.getErrorResponse(errorResponse.getCode());
        	
        	final String errorCode = errorResponse.getCode();
        	
        	if (completeErrorResponse != null && completeErrorResponse.getMessageId()!=0) {
        		
        		final String errorMsg = getString( completeErrorResponse.getMessageId() );		
    	        showErrorDialog( errorMsg, completeErrorResponse.getCode() );
    	        
        	} else if (errorResponse.getMessage() != null && !errorResponse.getMessage().isEmpty() ) {
        		
                showErrorDialog( errorResponse.getMessage(), errorCode );
        		
            } else {

            	final String errorMsg = getString( R.string.unknown_error_id );        		
                showErrorDialog( errorMsg, ERROR_CLIENT_ERROR );
            }
        }
    }

    /**
     * The new dismiss listener replaces any earlier one, so only the latest code is announced in
     * DialogErrorClosedEvent when the dialog closes.
     */
    public final void showErrorDialog( 	final String errorMessage, final String errorCode  ) {
    	
        if (sessionExpiredShown) {
            return;
        }
        ((TextView) errorDialog.findViewById(R.id.errorMessage)).setText(errorMessage);
        ((TextView) errorDialog.findViewById(R.id.errorCode)).setText(errorCode);
        
        /**
         * The dialog is shown on the UI thread, since callers may run on other threads.
         */
        runOnUiThread( new Runnable(){
        	
			public void run() {
				errorDialog.show();
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getEventBus().post(new DialogErrorClosedEvent(errorCode));
                    }
                });
			}
        });
    }

    /**
     * Event attached into ui thread listeners to handle error response
     * requests.
     * 
     * @param event
     */
    public void onEventMainThread(ShowErrorRequestActivityEvent event) {

        showErrorResponse(event.getErrorResponse());
    }

    /**
     * Shows the error's own message and code directly, skipping the code routing in
     * showErrorResponse.
     */
    public final void showErrorDialog(ErrorResponse error) {
        showErrorDialog(error.getMessage(), error.getCode());
    }

    /**
     * True when any error in the list has exactly this code; a null or empty list gives false.
     */
    public boolean errorExist(String code, List<ValidationError> errors) {
        if (errors != null && errors.size() > 0)
            for (ValidationError error : errors) {
                if (error.getCode().equals(code))
                    return true;
            }
        return false;
    }    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}    


	/**
	 * Sends a Google Analytics event only when the app config enables analytics; quote becomes the
	 * event label.
	 */
	public void sendAnalyticEvent(String category, String action, String quote, long value) {
        if(getApplicationContext().getAppConfig().isAnalyticsEnabled()) {
            getApplicationContext().getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(quote)
                    .setValue(value)
                    .build()
            );
            Log.i(TAG, "sends analytics event-category:"+category+";action:"+action+";quote:"+quote+";value:"+value);
        }
    }
}
