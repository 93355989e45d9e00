/*
 * Sign-in screen of the login flow. A Sign In tap, or Done on the password keyboard, validates the
 * two fields and posts an AuthRequestEvent on the event bus. The outcome comes back as bus events,
 * handled in the onEventMainThread methods. isUndergoingLogin records whether a login is in
 * progress. It is saved with instance state, so a recreated fragment shows the wait view again.
 * When the activity was started through AccountManager, the authenticator response from its intent
 * is answered once by finish, either with the result bundle or with a cancel error.
 */
package com.raldeto.mobile.android.order.fragments.login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.events.AuthRequestEvent;
import com.raldeto.mobile.android.order.events.AuthRequestFailedEvent;
import com.raldeto.mobile.android.order.events.AuthRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.ShowNotificationEvent;
import com.raldeto.mobile.android.order.events.SignOutEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.managers.AppSystemNotificationDialog;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.notification.SystemNotificationAction;
import com.raldeto.mobile.android.order.services.requests.listeners.AuthRequestListener;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class A01SignInFragment extends HLSimpleFragment implements View.OnClickListener {

    private static final String TAG = A01SignInFragment.class.getName();

    /**
     * Instance-state key for isUndergoingLogin.
     */
    private static final String UNDERGOING_LOGIN = "UNDERGOING_LOGIN";

    private Button signInButton;

    private EditText userIdText, passwordText;

    /**
     * User id shown when the screen was set up. The success handler compares it with the
     * authenticated user before returning an account result.
     */
    private String previousUserId;

    /**
     * Authenticator callback taken from the launching intent. It is null when the screen was not
     * opened through AccountManager.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;

    /**
     * Result sent to mAccountAuthenticatorResponse by finish. When it is null, finish reports a
     * cancel instead.
     */
    private Bundle mResultBundle = null;

    private boolean isUndergoingLogin;

    /**
     * Preference key that the success handler resets to "0".
     */
    public static final String FROM_LOGIN = "FROM_LOGIN";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.a01_sign_in_fragment_layout, container, false);

        initializeEventSupport();

        mAccountAuthenticatorResponse = getActivity().getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        // Tells AccountManager that the request is still being handled, so the caller keeps
        // waiting for a result.
        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }

        signInButton = (Button) view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(this);

        userIdText = (EditText) view.findViewById(R.id.userIdText);
        TLHelper.addFocusAndRegister(userIdText, getActivity());

        passwordText = (EditText) view.findViewById(R.id.passwordText);
        TLHelper.addFocusAndRegister(passwordText, getActivity());

        // Pressing Done on the password keyboard acts as a tap on Sign In. Returning true marks
        // the action as consumed. Any other action is left to the default handling.
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signInButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        TLHelper.addFocusAndRegister(passwordText, getActivity());

        // Restores the in-progress flag so that onResume can show the wait view again after a
        // configuration change.
        if (savedInstanceState != null) {
            isUndergoingLogin = savedInstanceState.getBoolean(UNDERGOING_LOGIN);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isUndergoingLogin) {
            showWaitView();
        }

        // For a user who is already logged in, with a stored HL_USER, the saved user is wrapped in
        // a locally built AuthResponse and handed to an AuthRequestListener. No credentials are
        // sent to the server. The activity is disabled and the wait view shown while this runs.
        if (getApplicationContext().getAuthorizationEnforcer().isUserLogged(getApplicationActivity())) {
            Log.d(TAG, "User is already logged in, continuing relogin process without authenticating");

            HlUser user = getApplicationContext().getPreferences().getPreference("HL_USER", HlUser.class);

            if (user != null) {

                getApplicationContext().initOrderDatabaseManagers();

                getApplicationActivity().enable(false);

                AuthRequestListener listener = new AuthRequestListener(getApplicationContext(), user);

                AuthResponse response = new AuthResponse();
                response.setPayload(new AuthResponse.AuthResponsePayload());
                response.getPayload().setUser(user);

                listener.setAuthResponse(response);

                isUndergoingLogin = true;
                showWaitView();
            }
        }

        // The password field is cleared on every resume, whether or not a relogin started.
        passwordText.setText("");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String userName;

        // Saved instance state takes priority over the stored preference, so an id the user typed
        // survives recreation. The value also becomes previousUserId.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString("HL_USER_NAME");
            userIdText.setText(userName);
        } else {
            userName = getApplicationContext().getPreferences().getPreference("HL_USER_NAME");
            userIdText.setText(userName);
        }

        previousUserId = userName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("HL_USER_NAME", userIdText.getText().toString());
        outState.putBoolean(UNDERGOING_LOGIN, isUndergoingLogin);
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.signInButton:

                // Both field values are read together here. validate reports only the first
                // problem it finds, checking the user id before the password.
                final String userIdValue = userIdText.getText().toString();
                final String userPassValue = passwordText.getText().toString();

                if (!validate(userIdValue, userPassValue)) {

                    passwordText.setText("");

                } else {

                    // The flag is set before the event is posted, so it is already saved if the
                    // fragment is recreated while the request is running.
                    AuthRequestEvent event = new AuthRequestEvent(userIdValue, userPassValue, getApplicationActivity().getLocale());
                    TLHelper.logScreenLayout(getActivity(), TAG, 500);
                    event.setDsInfo(true);
                    event.setVolumeInfo(3);
                    isUndergoingLogin = true;
                    getEventBus().post(event);
                }

                break;
        }
    }

    /**
     * Returns false and shows one error dialog when the user id is empty, or otherwise when the
     * password is empty. For example, with both fields empty only the user-name message appears.
     */
    private boolean validate(String userIdValue, String userPassValue) {
        boolean valid = true;
        if (TextUtils.isEmpty(userIdValue)) {
            valid = false;
            ((A01LoginActivity) getActivity()).showErrorDialog(getString(R.string.user_username_empty), "00000");
        } else if (TextUtils.isEmpty(userPassValue)) {
            valid = false;
            ((A01LoginActivity) getActivity()).showErrorDialog(getString(R.string.user_password_empty), "00000");
        }

        return valid;
    }

    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    /**
     * Runs on the main thread through greenrobot EventBus's naming convention. An account result
     * is only returned when the activity has a parent and previousUserId matches the authenticated
     * id. In that case the bundle of name, account type, token and password is set as the result,
     * and finish both answers AccountManager and closes the activity. For example, with
     * previousUserId "u1" and an authenticated "u2", no result is set and the activity stays open.
     * FROM_LOGIN and the flag are reset in every case.
     */
    public void onEventMainThread(AuthRequestSuccessEvent successEvent) {

        AuthResponse.AuthResponsePayload authResponse = successEvent.getResponse().getPayload();

        HlUser user = authResponse.getUser();

        if (((A01LoginActivity) getActivity()).hasParent() && previousUserId != null) {
            if (previousUserId.equals(user.getId())) {
                final Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString(AccountManager.KEY_ACCOUNT_NAME, user.getId());
                data.putString(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.account_type));
                data.putString(AccountManager.KEY_AUTHTOKEN, authResponse.getToken());
                data.putString("USER_PASSWORD", user.getPassword());

                intent.putExtras(data);
                setAccountAuthenticatorResult(intent.getExtras());
                getActivity().setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        getApplicationContext().getPreferences().setPreference(FROM_LOGIN, "0");

        isUndergoingLogin = false;
    }

    /**
     * On failure the wait view and progress are dismissed and the flag is cleared, so a later
     * resume will not show the wait view again.
     */
    public void onEventMainThread(AuthRequestFailedEvent failedEvent) {

        hideWaitView();

        isUndergoingLogin = false;

        ErrorResponse error = failedEvent.getError();

        getApplicationActivity().showErrorResponse(error);

        dismissProgress();
    }

    /**
     * Replaces the wait view with a dialog built from the notification and the authentication
     * response carried by the event.
     */
    public void onEventMainThread(ShowNotificationEvent showNotificationEvent) {
        hideWaitView();
        // Dialog
        AppSystemNotificationDialog systemNotificationDialog = new AppSystemNotificationDialog(showNotificationEvent.getNotification(), showNotificationEvent.getAuthResponse(), getActivity());
        systemNotificationDialog.show();
    }

    /**
     * Logs out with false and clears the in-progress flag.
     */
    public void onEventMainThread(SignOutEvent signOutEvent) {

        ((HlSimpleActivity) getActivity()).logout(false);

        isUndergoingLogin = false;
    }

    private void processAction(SystemNotificationAction action) {
        Log.i(TAG, "Process  from bus");
        // Exit
        if (action.getActionCode() == SystemNotificationAction.ActionCode.TERMINATE) {
            Log.i(TAG, "Quit this app");
            // Quit app
            getActivity().finish();
            // Close current notification, continue old process
        } else if (action.getActionCode() == SystemNotificationAction.ActionCode.CONTINUE) {
            getApplicationContext().getNotificationManager().remove();
            // Go to link
        } else if (action.getActionCode() == SystemNotificationAction.ActionCode.GO_LINK) {
            Log.i(TAG, "Go to web url.");
            showWebPage(action.getData());
        }
    }

    private void showWebPage(String browserUrl) {
        if (browserUrl != null && browserUrl.length() > 0) {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
            startActivity(webIntent);
        } else {
            Toast.makeText(getApplicationContext(), "No app or web url.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers the authenticator callback at most once. It sends onResult when a result bundle was
     * set and a canceled error otherwise, then drops the reference. The activity is finished in
     * every case.
     */
    public void finish() {
        if (mAccountAuthenticatorResponse != null) {
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            mAccountAuthenticatorResponse = null;
        }
        getActivity().finish();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.A01SignIn);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
