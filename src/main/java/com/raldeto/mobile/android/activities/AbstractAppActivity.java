package com.raldeto.mobile.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.raldeto.mobile.android.application.HlApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base activity giving subclasses event bus registration, navigation, toast messages and a
 * progress dialog.
 */
public abstract class AbstractAppActivity<A extends Activity> extends AppCompatActivity implements HlActivity {

    protected Toast toast;

    protected static final int DEFAULT_MESSAGE_DURANTION = 2200;

    public boolean eventEnabled = false;

    private ProgressDialog progressDialog;

    private String logicalPageName;

    public AbstractAppActivity() {
        super();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * <p>
     * Once the initial setup is done and the views have been set for the current activity, one needs to call
     * this method to continue with the setup for the system's event notification engine.
     */
    @Override
    public void initializeEventSupport() {
        // Must run after the views are set, because registering makes the activity start receiving
        // events.
        Log.d(getActivity().getClass().getName(), "Initializing event support...");
        try {
            // Registration throws when the activity declares no onEvent methods; that case is
            // caught and leaves event support off.
            this.getEventBus().register(getActivity());
            eventEnabled = true;
        } catch (EventBusException ebe) {
            Log.d(getActivity().getClass().getName(), "Event support was not initialized. No \"onEvent\" methods found");
            eventEnabled = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(getActivity().getClass().getName(), "Restarting activity...");
        // Re-registers only when registration succeeded once, matching the unregister done in
        // onStop.
        if (eventEnabled) {
            getEventBus().register(getActivity());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(getActivity().getClass().getName(), "Stopping activity...");
        // Unregisters on stop so a stopped activity gets no events; onRestart registers it again.
        if (eventEnabled) {
            getEventBus().unregister(getActivity());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Retrieves the instance of the {@link HlApplication} for the current context
     */
    @Override
    public HlApplication getApplicationContext() {
        return (HlApplication) super.getApplicationContext();
    }

    /**
     * The application's bus is fetched but not used; callers always get the default bus.
     */
    public EventBus getEventBus() {
        getApplicationContext().getEventBus();
        return EventBus.getDefault();
    }

    /**
     * <p>Navigates to the input page</p>
     *
     * @param activity
     */
    @Override
    public void navigateTo(Class<? extends Activity> activity) {
        Intent goTo;
        goTo = new Intent(getApplicationContext(), activity);
        startActivity(goTo);
    }

    /**
     * Starts the activity defined and clears all above activities from stack.
     *
     * @param activity
     */
    @Override
    public void navigateToAndClearTop(Class<? extends Activity> activity) {
        Intent intent = new Intent(getApplicationContext(), activity);
        // NEW_TASK is added because the intent is built from the application context, not from
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Default method used to display a toas message on the screen with the
     * calculated duration
     *
     * @param message
     */
    public void showMessage(String message) {
        int duration = calculateMessageDuration(message);
        showMessage(message, duration);
    }

    /**
     * Default method used to display a toas message on the screen
     *
     * @param message
     * @param messageDuration
     */
    public void showMessage(final String message, final int messageDuration) {
        showMessage(message, messageDuration, Gravity.BOTTOM);
    }

    /**
     * <p>Displays a message on screen, allowing to set the duration and the Gravity for the message.</p>
     *
     * @param message         Text message to display
     * @param messageDuration in milliseconds of how long the message will be displayed
     * @param gravity         where the message will be displayed on the screen. The gravity value has to be
     *                        one of the <a href="https://developer.android.com/reference/android/view/Gravity.html">ones set
     *                        at the Gravity container
     *                        </a>
     */
    public void showMessage(final String message, final int messageDuration, final int gravity) {
        // overwrites duration if the given duration equals to zero or less
        final int duration = (messageDuration <= 0) ? calculateMessageDuration(message) : messageDuration;
        // Toasts must be shown from the UI thread, so callers may use this from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // One toast is reused for this activity, so a new message replaces the current one
                // instead of queuing; the gravity is set only when it is first created.
                if (toast == null) {
                    toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                    toast.setGravity(gravity, 0, 0);
                } else {
                    toast.setText(message);
                }
                // The duration comes from message length in milliseconds, not from the
                // LENGTH_SHORT or LENGTH_LONG constants.
                toast.setDuration(duration);
                toast.show();
            }
        });
    }

    /**
     * <p>Displays the ProgressDialog with input string.
     * </p>
     */
    public void showProgress(String title) {
        // The dialog is created once and can't be cancelled by the user; it is closed only through
        // dismissProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        } else if (progressDialog.isShowing()) {
            // A dialog already on screen keeps its title, so a second call does not replace it.
            return;
        }
        progressDialog.setTitle(title);
        progressDialog.show();
    }


    /**
     * <p>Dismisses the ProgressDialog if it is visible.
     * </p>
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Calculates message duration based on the message length
     *
     * @param message
     * @return
     */
    private final int calculateMessageDuration(String message) {
        // 60 ms per character: a 40-character message gives 2400 ms. A null message gives 0.
        return message != null ? message.length() * 60 : 0;
    }

    /**
     * Abstract method used to locate the current activity
     *
     * @return
     */
    protected abstract A getActivity();

    /**
     * Retrieves the current locale code for the current client where the application is
     * installed. The locale code format is the language code followed by a "-" character
     * followed tby the country code.
     * Example: en-US (English and United States), pr-BR (Portuguese and Brazil)
     *
     * @return
     */
    @Override
    public String getCurrentLocaleCode() {
        return getApplicationContext().getLocaleCode();
    }
}
