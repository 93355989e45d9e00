/*
 * Completes a login once the authentication call returns. It builds a user from the returned
 * membership, stores the account, token and user, and initializes the order databases. It then
 * either posts the first pending system notification or posts an auth success event. The listener
 * registers itself on the application event bus at construction and unregisters once a success,
 * notification or failure event has gone out. Any failure, including a membership that cannot
 * become a user, invalidates the user account and posts a failed event.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Log;

import com.raldeto.mobile.android.application.UserSession;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.AuthRequestFailedEvent;
import com.raldeto.mobile.android.order.events.AuthRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.CurrentOrderRequestFailedEvent;
import com.raldeto.mobile.android.order.events.CurrentOrderRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.ShowNotificationEvent;
import com.raldeto.mobile.android.order.managers.CustomerManager;
import com.raldeto.mobile.android.order.managers.HlResourceManager;
import com.raldeto.mobile.android.order.managers.NotificationManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.membership.MemberShip;
import com.raldeto.mobile.android.order.models.notification.SystemNotification;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.Arrays;
import java.util.List;

public class AuthRequestListener extends RestServiceRequestListener<AuthResponse> {

    /**
     * Both values come from string resources at construction, and getAuthenticationProperty
     * returns them unchanged.
     */
    private final String defaultAccountType;
    private final String defaultTokenType;

    private static final String TAG = AuthRequestListener.class.getName();

    private UserSession session;
    private HlMainApplication context;
    private HlUser loggingUser;
    /**
     * This is kept so that the success and notification events posted later carry the response
     * with the built user attached.
     */
    private AuthResponse authResponse;
    private CustomerManager customerManager;
    private HlResourceManager resourceManager;
    private List<HlResourceManager.Resources> loadResources;

    public AuthRequestListener(HlMainApplication context, HlUser user) {
        this.context = context;
        this.session = context.getSession();
        this.loggingUser = user;
        this.customerManager = context.getCustomerManager();
        this.resourceManager = context.getResourceManager();

        this.defaultAccountType = context.getString(R.string.account_type);
        this.defaultTokenType = context.getString(R.string.account_token_type);

        this.loadResources = Arrays.asList(new HlResourceManager.Resources[]{
                HlResourceManager.Resources.Catalog,
                HlResourceManager.Resources.AddressMap,
                HlResourceManager.Resources.InputValidation,
                HlResourceManager.Resources.Announcements});

        // Registering makes the onEventMainThread handlers reachable. Each terminal path calls
        // unregisterEventSupport so the listener does not stay on the bus.
        context.getEventBus().register(this);
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(AuthRequestListener.class.getName(), "AuthRequest failed:" + errorResponse.getCode() + ":" + errorResponse.getMessage());
        // notifyFailure also calls invalidateUserAccount, so this path invokes it twice before the
        // failed event is posted.
        context.getAuthorizationEnforcer().invalidateUserAccount();
        notifyFailure(errorResponse);
    }

    @Override
    public void onRequestSuccess(AuthResponse authResponse) {
        Log.d(AuthRequestListener.class.getName(), "AuthRequest successful...");

        this.authResponse = authResponse;

        HlUser user = null;
        AuthResponse.AuthResponsePayload payload = authResponse.getPayload();
        MemberShip membership = payload.getMembership();
        // Any exception while reading the membership, such as missing flags, names or addresses,
        // leaves user null. That case is then reported as a failure with code 000001.
        try {
            user = new HlUser();
            user.setCustomer(membership.getFlags().isCustomer());
            user.setId(membership.getMemberId());
            // An empty password is set, and registerAccount later stores this value as the account
            // password and as user data.
            user.setPassword("");
            user.setFirstName(membership.getNames().getLocal().getFirst());
            user.setLastName(membership.getNames().getLocal().getLast());
            List<Address> addresses = membership.getAddresses().getAddressesList();
            user.setAddresses(addresses);
            user.setEmails(membership.getEmails());
            user.setApfDueDate(membership.getApfDueDate());
        } catch (Exception e) {
            // incomplete user information is treated as missing
            user = null;
        }

        if (user == null) {
            ErrorResponse er = new ErrorResponse("000001", "User information not found");
            // Reusing onRequestFailure means invalidation, the failed event and unregistering
            // happen exactly as they do for a server error.
            onRequestFailure(er);
        } else {
            // The built user is attached to the stored response, so the event posted later exposes
            // it.
            this.authResponse.getPayload().setUser(user);
            // save the user in appropriate store
            registerAccount(user, payload.getToken());
            // The order databases are set up after registerAccount has put the user and token into
            // the session, and before the user is persisted and notifications are processed.
            context.initOrderDatabaseManagers();
            // A null customer manager skips persisting the user, but the login still completes.
            if (customerManager != null) {
                customerManager.persistLoggedUser(user);
            }
            processNotifications(payload.getNotifications());
        }


    }

    /**
     * Sets notifications to the queue and process it
     *
     * @param notifications
     */
    private void processNotifications(List<SystemNotification> notifications) {
        NotificationManager manager = context.getNotificationManager();
        // set notifications in queue
        manager.setNotifications(notifications);
        // Only the first notification is posted, and the rest stay queued in the notification
        // manager. A null or empty list ends the login directly with a success event, and both
        // branches unregister afterwards.
        if (notifications != null && notifications.size() > 0) {
            SystemNotification systemNotification = manager.getNextNotification();
            Log.i(TAG, "post ShowNotificationEvent to bus");
            // The auth response travels with the notification event. No auth success event is
            // posted on this branch.
            context.getEventBus().post(new ShowNotificationEvent(systemNotification, authResponse));
            unregisterEventSupport();
        } else {
            // no notification. login completes.
            Log.i(TAG, "continue login process");
            context.getEventBus().post(new AuthRequestSuccessEvent(authResponse));
            unregisterEventSupport();
        }
    }

    /**
     * Registers the specified user within the persistent store.
     *
     * @param user The user whose credentials should be stored.
     * @param authToken The auth token for the given user.
     */
    private void registerAccount(HlUser user, String authToken){

        Log.d(TAG, "Register user account");
        AccountManager accountManager = AccountManager.get(context.getBaseContext());

        String accountName = "Herbalife Mobile";
        String accountType = getAccountType();

        String userName = user.getId();
        String unencryptedPassword = user.getPassword();
        String encryptedPassword = unencryptedPassword;

        // Every login targets the same account name and type. The later setAuthToken, setPassword
        // and setUserData calls therefore update that one account, even when addAccountExplicitly
        // finds it already present.
        Account account = new Account(accountName, accountType);

        accountManager.addAccountExplicitly(account, unencryptedPassword, null);
        accountManager.setAuthToken(account, getTokenType(), authToken);
        accountManager.setPassword(account, encryptedPassword);
        accountManager.setUserData(account, "HL_USER_NAME", userName);
        accountManager.setUserData(account, "HL_USER_PASSWORD", encryptedPassword);
        // The token is also kept in preferences under a key that includes the user id. For
        // example, user 'M1' gives ORDER.HL_AUTH_TOKEN_M1.
        context.getPreferences().setPreference("ORDER.HL_AUTH_TOKEN_" + userName, authToken);

        // The session receives the user and token here, before onRequestSuccess goes on to
        // initialize the order databases.
        session.setAuthenticatedUser(user);
        session.setAuthToken(authToken);

        // Object representation
        context.getPreferences().setPreference("HL_USER", user, HlUser.class);

    }

    /**
     * Starts loading the current order from a fresh Order through the order manager.
     */
    public final void syncCart() {
        OrderManager orderManager = context.getOrderManager();
        orderManager.loadCurrentOrder(new Order());
    }

    /**
     * EventBus needs a registered subscriber to declare at least one onEvent method, so these
     * empty handlers keep the constructor's register call valid.
     */
    public final void onEventMainThread(CurrentOrderRequestSuccessEvent currentOrderRequestSuccessEvent) {
    }

    public final void onEventMainThread(CurrentOrderRequestFailedEvent currentOrderRequestFailedEvent) {
    }

    private String getAccountType (){
        return getAuthenticationProperty("ACCOUNT_TYPE", defaultAccountType);
    }

    private String getTokenType() {
        return  getAuthenticationProperty("AUTH_TYPE", defaultTokenType);
    }

    /**
     * Reads the auth specific property with given name.
     * @param name  The name of the property to read.
     * @param defaultValue The value returned for the property.
     * @return the given default value
     */
    @Deprecated
    private final String getAuthenticationProperty(final String name, String defaultValue) {
        return defaultValue;
    }

    private final void notifySuccess() {
        context.getEventBus().post(new AuthRequestSuccessEvent(authResponse));
        unregisterEventSupport();
    }

    private final void notifyFailure(ErrorResponse errorResponse) {
        context.getAuthorizationEnforcer().invalidateUserAccount();
        context.getEventBus().post(new AuthRequestFailedEvent(errorResponse));
        unregisterEventSupport();
    }

    private final void unregisterEventSupport() {
        // The isRegistered check lets several terminal paths call this without unregistering
        // twice.
        if (context.getEventBus().isRegistered(this)) {
            context.getEventBus().unregister(this);
        }
    }

    /**
     * Lets callers replace the response that the events posted later will carry.
     */
    public void setAuthResponse(AuthResponse authResponse) {
        this.authResponse = authResponse;
    }

}
