/*
 * Hosts the main fragment navigation, the cart bubble and the announcement badge, driven mostly by
 * an event bus. onCreate requests the cart products and builds two translucent wait dialogs; the
 * GET_PRODUCTS response then navigates to the default products fragment. onResume requests cart
 * quantity, customers and the badge count, checks once for a pending WeChat order, and sends the
 * user to login when the application context demands it. Response handlers update the bubbles and
 * close the dialogs, and onPause asks for the cart to be persisted locally. The active SKU of
 * ProductInformation is kept in a field.
 */
package com.raldeto.mobile.android.order.activities.main;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.adapters.CartProductAdapter;
import com.raldeto.mobile.android.order.events.AnnouncementBadgeUpdateEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.CurrentOrderRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.CustomerRequestFailedEvent;
import com.raldeto.mobile.android.order.events.CustomerRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.CustomersRequestEvent;
import com.raldeto.mobile.android.order.events.HideFloatingActionButtonEvent;
import com.raldeto.mobile.android.order.events.ShowFloatingActionButtonEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.cart.B01CartContainerFragment;
import com.raldeto.mobile.android.order.fragments.cart.B09SelectPaymentMethod;
import com.raldeto.mobile.android.order.fragments.cart.B09WechatPaymentFragment;
import com.raldeto.mobile.android.order.fragments.catalog.C03aCatalogCatFragment;
import com.raldeto.mobile.android.order.fragments.more.G01MoreFragment;
import com.raldeto.mobile.android.order.fragments.more.I01AnnouncementsListFragment;
import com.raldeto.mobile.android.order.fragments.order_history.M01OrderHistoryFragment;
import com.raldeto.mobile.android.order.fragments.products.C01ProductsMainFragment;
import com.raldeto.mobile.android.order.fragments.volume.E01VolumeFragment;
import com.raldeto.mobile.android.order.managers.HLAnnouncementManager;
import com.raldeto.mobile.android.order.managers.HLAnnouncementManagerImpl;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.widgets.HLFloatingActionButton;
import com.raldeto.mobile.android.order.widgets.NavigationBar;
import com.lanviza.LanviZa;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.ScreenviewType;

import java.util.List;

/**
 * Activity which contains the main navigation and the cart.
 */
public class MainActivity extends HlFragmentNavigationActivity<MainActivity> implements DialogInterface.OnClickListener,ProductInformation{

    /**
     * Used as the log tag and as the screen name passed to Tealeaf.
     */
    public static final String _TAG = MainActivity.class.getName();
    private static final int ONE_SECOND = 1000;
    // Wait view dialog
    private Dialog waitDialog;

    /**
     * Separate dialog used only while the pending WeChat order query runs, so WaitViewEvent HIDE
     * messages for other requests never close it.
     */
    private Dialog waitWechatDialog;
    //Reference to the active SKU
    private String activeSKU= "NOT_ASSIGNED";

    //Flag which indicates if is the first time displaying it
    boolean firstTimeWeChat=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorizationProtected=false;
        isCatalogRequired=true;
        // The first-time flag makes the GET_PRODUCTS response skip the no-products message. That
        // response is also what triggers navigateToDefault, so the first fragment appears only
        // after the cart answers.
        final CartContentChangeRequestEvent event = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_PRODUCTS);
        event.setFirstTime(true);
        getEventBus().post(event);
        // Both dialogs share the translucent no-title theme and the same wait layout.
        waitDialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.setContentView(R.layout.z01_wait_view);

        waitWechatDialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        waitWechatDialog.setContentView(R.layout.z01_wait_view);

        OrderManager orderManager = getApplicationContext().getOrderManager();
        // Promotions are cleared here only when an order manager exists; onNavigationClick clears
        // them again on every navigation.
        if(orderManager != null)
        {
            orderManager.cleanPromotions();
        }

        Log.d(_TAG, "@GLC onCreate Activity");
        // Tell Tealeaf we are starting the new screen
        Tealeaf.logScreenview(this, _TAG, ScreenviewType.LOAD);
        Tealeaf.logScreenLayoutOnCreate(this.getActivity(), _TAG, 50);


        // Stores LOGIN_VIEW_SHOWED as true in preferences each time this activity is created.
        getApplicationContext().getPreferences().setPreference("LOGIN_VIEW_SHOWED", true);
        LanviZa.begin(this, getString(R.string.cfg_test_fairy_token));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Force the update of the cart quantity
        getActivity().getEventBus().post( new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY));
        // Refresh the customers
        getActivity().getEventBus().post(new CustomersRequestEvent(CustomersRequestEvent.Action.GET_CUSTOMERS));


        //Force update of the announcement badge to get the right values from database.
        getEventBus().post(new AnnouncementBadgeUpdateEvent(AnnouncementBadgeUpdateEvent.Action.UPDATE));

        // The flag is reset after the first check, so the WeChat query runs only on the first
        // resume of this instance, not when the user returns to the screen later.
        if(firstTimeWeChat)
        {
            checkIfWechatOrderPending();
            firstTimeWeChat =false;
        }

        // logout(false) runs before the login activity starts with HAS_PARENT set. Request code 1
        // brings control back to onActivityResult, and the flag is cleared afterwards so the next
        // resume does not repeat the redirect.
        if (getApplicationContext().isForceToLogIn()) {
            Intent i = new Intent(this, A01LoginActivity.class);
            logout(false);
            i.putExtra("HAS_PARENT", true);
            navigateToActivityForResult(i, 1, false);
            getApplicationContext().setForceToLogIn(false);
        }

        Log.d(_TAG, "@GLC onResume Activity");
        // Tell Tealeaf we are starting the new screen
        Tealeaf.logScreenview(this, _TAG, ScreenviewType.LOAD);
        // Capture that we are viewing MainActivity
        Tealeaf.logScreenLayout(this, _TAG);

    }

    /**
     * Main container view which contains all fragment view. This view takes in to count the action bar so is not in an absolute full screen state.
     * @return the layout resource of the main container
     */
    @Override
    public int getContentView() {
        return R.layout.c01_home_main_activity;
    }

    /**
     * Provides direct access to the cart button located in the navigation layer
     * @return an array with X and Y coordinates on screen
     */
    @Override
    public int[] getCartLocation(){
        // Reads mainNavigationBar, which is assigned in getNavigationBar; returns the X and Y the
        // bar reports for its cart button.
        return mainNavigationBar.getCartButtonPosition();
    }

    @Override
    public void onNavigationClick(int targetId) {
        // Every navigation click clears promotions and refreshes the cart quantity before
        // switching fragments; ids not in the switch leave the current fragment in place.
        OrderManager orderManager = getApplicationContext().getOrderManager();

        orderManager.cleanPromotions();
        getActivity().getEventBus().post(new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY));
        switch (targetId) {
            case R.id.navigation_button_cart :
                navigateToScreen(B01CartContainerFragment.class);
                break;

            case R.id.navigation_button_products :
                navigateToScreen(C03aCatalogCatFragment.class);
                break;

            case R.id.navigation_button_orders :
                navigateToScreen(M01OrderHistoryFragment.class);
                break;

            case R.id.navigation_button_volume :
                navigateToScreen(E01VolumeFragment.class);
                break;

            case R.id.navigation_button_announcements:
                navigateToScreen(I01AnnouncementsListFragment.class);
                break;


            case R.id.navigation_button_more :
                navigateToScreen(G01MoreFragment.class);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The floating action button opens the guided tour; every other view is handled only by
        // the base onClick.
        if(v instanceof HLFloatingActionButton){
            navigateToActivity(GuidedTourActivity.class, false);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons log the dialog event first. Positive dismisses and finishes the screen,
        // negative only cancels, and any other button value is ignored.
        switch (which) {

            case Dialog.BUTTON_POSITIVE:
                TLHelper.logDialogEvent(dialog, which);
                dialog.dismiss();
                finishScreen();
                break;

            case Dialog.BUTTON_NEGATIVE:
                TLHelper.logDialogEvent(dialog, which);
                dialog.cancel();
                break;


        }
    }
    // MODULE EVENTS
    //--------------------------------------------------------------------------------------------//

    public final void onEventMainThread(final CurrentOrderRequestSuccessEvent event){
        // A successful current-order fetch only triggers a cart quantity refresh, which returns as
        // a CartContentChangeResponseEvent.
        getEventBus().post(new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY));
    }

    public final void onEventMainThread(final CartContentChangeResponseEvent event) {

        TextView cartBubble;
        if (event.getAction() != null) {
            switch (event.getAction()) {
                case GET_QUANTITY:
                    // Only quantity responses without a SKU update the cart bubble; SKU-specific
                    // responses are ignored here.
                    if(event.getSku() == null) {
                        cartBubble = (TextView) findViewById(R.id.navigation_cart_bubble);
                        // The badge animation starts before the text changes, even when the
                        // quantity is zero.
                        getApplicationContext().getAnimationManager().startAddToBadgeAnimation(cartBubble,null);

                        // Example: a quantity of 3 shows the bubble with "3", and a quantity of 0
                        // hides it and clears its text.
                        if (event.getQuantity() > 0) {
                            cartBubble.setVisibility(View.VISIBLE);
                            cartBubble.setText(String.valueOf(event.getQuantity()));
                        } else {
                            cartBubble.setVisibility(View.GONE);
                            cartBubble.setText("");
                        }
                    }
                    break;
                case GET_PRODUCTS:
                    event.getLineItems();
                    // Reaching this response is what first shows the default fragment, and it also
                    // removes the progress dialog.
                    navigateToDefault();
                    removeProgressDialog();
                    // The request posted from onCreate is marked first time, so the initial load
                    // never shows the no-products message; later GET_PRODUCTS responses always do.
                    if(!event.isFirstTime()){
                        showMessage(getActivity().getString(R.string.B01_NoProducts));
                    }
                    break;
            }
        }
    }

    public final void onEventMainThread(final CustomerRequestSuccessEvent event) {

        // Success and failure of a customer request both post HIDE, which closes waitDialog
        // through the WaitViewEvent handler below.
        getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.HIDE));
    }

    public final void onEventMainThread(final CustomerRequestFailedEvent event) {

        getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.HIDE));
    }



    public final void onEventMainThread(WaitViewEvent event) {
        switch(event.getStatus()) {
            // SHOW sets cancelable only when the dialog is not already showing; HIDE calls dismiss
            // without checking isShowing.
            case SHOW:
                if (waitDialog != null) {
                    if(!waitDialog.isShowing()) {
                        waitDialog.setCancelable(event.isCancelable());
                        waitDialog.show();
                    }
                }
                break;
            case HIDE:
                waitDialog.dismiss();
                break;
        }
    }

    // PRIVATE METHODS
    //--------------------------------------------------------------------------------------------//
    @Override
    protected MainActivity getActivity() {
        return this;
    }

    // PUBLIC METHODS
    //--------------------------------------------------------------------------------------------//
    @Override
    public void confirmAppExit() {
        // Exit moves the whole task to the background instead of finishing the activity.
        this.moveTaskToBack(true);
    }

    public void confirmSignOut(){
        // Yes logs the event, dismisses, finishes this screen and then logs out with true. No only
        // cancels. The dialog-button onClick above finishes without logging out.
        getMessageBuilder()
                .setMessage(getString(R.string.C01_DialogExitQuestion))
                .setTitle(getString(R.string.GBL_Confirmation))
                .setPositiveButton(getString(R.string.GBL_Yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TLHelper.logDialogEvent(dialog, which);
                        dialog.dismiss();
                        MainActivity.this.finishScreen();
                        logout(true);
                    }
                })
                .setNegativeButton(getString(R.string.GBL_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TLHelper.logDialogEvent(dialog, which);
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public NavigationBar getNavigationBar() {
        // Looks the bar up on each call and stores it in mainNavigationBar. getCartLocation and
        // onActivityResult read that field, so this must have run before them.
        mainNavigationBar = (NavigationBar)findViewById(R.id.mainNavigationbar);
        return mainNavigationBar;
    }

    @Override
    public int getDefaultContainerId() {
        return R.id.screenHolder;
    }



    @Override
    protected HLSimpleFragment getDefaultFragment() {
        // A new C01ProductsMainFragment is created on every call.
        return new C01ProductsMainFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause asks for the cart to be persisted locally, so quantity changes made on this
        // screen are saved before it leaves the foreground.
        getEventBus().post( new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.PERSIST_LOCAL));

    }

    public void onRemoveCartProduct(View pTarget) {
        // The view's tag must hold a CartProductAdapter.ViewHolder. Only the minus button acts: it
        // posts a removal for the SKU text in the holder and asks for the total quantity to be
        // notified.
        CartProductAdapter.ViewHolder holder =(CartProductAdapter.ViewHolder)pTarget.getTag();

        switch(pTarget.getId()){
            case R.id.b01prodMinusButton:
                final CartContentChangeRequestEvent event = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.REMOVE_PRODUCT, holder.sku.getText().toString());
                event.setNotifyTotalQty(true);
                getApplicationContext().getEventBus().post(event);
            break;
        }
    }

    @Override
    public final void setActiveSKU(String activeSKU) {
        this.activeSKU = activeSKU;
    }

    @Override
    public final String getActiveSKU() {
        // Returns NOT_ASSIGNED until setActiveSKU is first called; after that, any string passed
        // in, null included, is returned as given.
        return this.activeSKU;
    }

    /**
     * Updates the announcement badge for the authenticated user.
     * @param event the badge update request
     */
    public final void onEventMainThread(AnnouncementBadgeUpdateEvent event) {
        switch (event.getAction()) {

            case UPDATE:
                // Works only when a user is authenticated, otherwise the badge is left as it is.
                // The manager is fetched with the current locale and user id, and its badge count
                // is passed to updateAnnouncementBadge.
                if(this.getApplicationContext().getSession().getAuthenticatedUser() != null) {
                    String user = this.getApplicationContext().getSession().getAuthenticatedUser().getId();
                    String locale = this.getApplicationContext().getLocaleCode();
                    HLAnnouncementManager announcementManager = HLAnnouncementManagerImpl.getInstance(this.getApplicationContext(), locale, user);
                    updateAnnouncementBadge(announcementManager.getBadgeCount());
                }
                break;
        }
    }

    /**
     * Shows the announcement badge with the given count, or hides it when the count is zero.
     * @param count number of announcements to show
     */
    public void updateAnnouncementBadge(int count)
    {

        TextView moreBadgeView;
        // Customers use the notification bubble, other users the more-tab bubble. Both follow the
        // cart rule: a count of 2 shows "2", and 0 hides the bubble and clears its text.
        if(getActivity().getLoggedUser().isCustomer()) {
            moreBadgeView = (TextView)findViewById(R.id.navigation_notification_bubble);
        }else{
            moreBadgeView = (TextView)findViewById(R.id.navigation_more_bubble);
        }

        if (count > 0) {
            moreBadgeView.setVisibility(View.VISIBLE);
            moreBadgeView.setText(String.valueOf(count));
        }else{
            moreBadgeView.setVisibility(View.GONE);
            moreBadgeView.setText("");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the intent that getIntent returns; nothing else is done with the new
        // intent here.
        setIntent(intent);
    }


    private void handleIntent(Intent intent) {
        // Only search intents produce the toast.
        if( Intent.ACTION_SEARCH.equals(intent.getAction()) ){
            intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(this, "handleintent",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any launched activity returns, including login with request code 1, the button
        // visibility, cart quantity and badge are refreshed before choosing which fragment to
        // show.
        mainNavigationBar.initButtonVisivility();
        getActivity().getEventBus().post(new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY));
        //Force update of the announcement badge to get the right values from database.
        getEventBus().post(new AnnouncementBadgeUpdateEvent(AnnouncementBadgeUpdateEvent.Action.UPDATE));

        // Order history is refreshed in place. Volume switches customers to announcements and
        // refreshes for other users. The two WeChat payment fragments are left as they are, and
        // any other fragment falls back to the default.
        if ( getCurrentFragment().getFragmentName().equals(M01OrderHistoryFragment.class.getName() ) )
        {
            updateCurrentFragment();
        }else if ( getCurrentFragment().getFragmentName().equals(E01VolumeFragment.class.getName() ) ) {
            if (getLoggedUser().isCustomer()) {
                navigateToScreen(I01AnnouncementsListFragment.class);
            } else {
                updateCurrentFragment();
            }
        }else if( getCurrentFragment().getFragmentName().equals(B09WechatPaymentFragment.class.getName() )
                  || getCurrentFragment().getFragmentName().equals(B09SelectPaymentMethod.class.getName() ) )
        {
            Log.d(_TAG, "onActivityResult from wechat fragments");
        }
        else{
            navigateToDefault();
        }
    }

    /**
     * Triggered when the {@link HLFloatingActionButton} is asked to show; nothing is done here.
     *
     * @param event the show request
     */
    public final void onEventMainThread(ShowFloatingActionButtonEvent event){
    }

    /**
     * Triggered when the {@link HLFloatingActionButton} is asked to hide; nothing is done here.
     *
     * @param event the hide request
     */
    public final void onEventMainThread(HideFloatingActionButtonEvent event){
    }

    /**
     * setProducts stores the list and returns the same instance so it can be handed straight to a
     * runner.
     */
    private class ProductRunnable implements Runnable {

        protected List<OrderItem> mproducts;

        public Runnable setProducts(List<OrderItem> pProducts) {
            mproducts = pProducts;
            return this;
        }

        @Override
        public void run() {
        }

    }

    /**
     * Acts only when an order manager exists and has a pending WeChat order. It shows the
     * non-cancelable WeChat dialog and posts a query with the order number, null and the cloud id.
     * The dialog stays up until the success or failure event hides it.
     */
    private void checkIfWechatOrderPending()
    {
        OrderManager orderManager = getApplicationContext().getOrderManager();
        if(orderManager != null)
        {
            Order pendingOrder = orderManager.getPendingWechatOrder();
            if(pendingOrder != null)
            {
                waitWechatDialog.setCancelable(false);
                waitWechatDialog.show();
                getEventBus().post(new WechatQueryRequestEvent(pendingOrder.getWechatOrderNumber(), null, pendingOrder.getCloudId()));
            }
        }
    }

    /**
     * This method controls the event when a WeChat order detail request for the pending WeChat order returns successfully
     * @param event WechatQueryRequestSuccessEvent
     */
    public void onEventMainThread(WechatQueryRequestSuccessEvent event)
    {
        // The dialog is hidden on every success event, before the payload is checked.
        waitWechatDialog.hide();

        if(event != null && event.getResponse() != null && event.getResponse().getPayload() != null)
        {
           // A true status shows the already-completed toast and refreshes the cart quantity; a
           // false status or a missing response or payload only hides the dialog.
           if(event.getResponse().getPayload().isStatus())
           {
               Toast.makeText(this, getString(R.string.order_already_completed), Toast.LENGTH_LONG).show();
               getActivity().getEventBus().post(new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY));

           }
        }
    }

    public void onEventMainThread(WechatQueryRequestFailedEvent event)
    {
        // A failed query only hides the dialog, with no message shown.
        waitWechatDialog.hide();
    }
}
