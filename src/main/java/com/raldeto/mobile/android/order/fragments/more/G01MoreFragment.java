/*
 * Builds the "More" menu screen, whose rows for addresses, announcements, links, sign-out and
 * learning points are routed through onClick to other screens or to the sign-out confirmation. For
 * customers, onCreateView posts a GetPayByPhoneRequestEvent on the event bus and shows a progress
 * bar. The matching success event, handled on the main thread, stores the points on the session's
 * authenticated user, shows them and sets learningPointsLoaded, which onClick requires before
 * opening G01LearningPointsFragment. A failure event only hides the progress bar. The
 * announcements row carries an unread badge and is hidden for customers, and the quick-pay events
 * are only logged and toasted.
 */
package com.raldeto.mobile.android.order.fragments.more;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.events.GetPayByPhoneRequestEvent;
import com.raldeto.mobile.android.order.events.PayByPhoneGetRequestFailedEvent;
import com.raldeto.mobile.android.order.events.PayByPhoneGetRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.QuickPayBankListRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayBankListRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.QuickPayGetBindCardRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayGetBindCardRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.customers.F01MyAddressesFragment;
import com.raldeto.mobile.android.order.managers.HLAnnouncementManagerImpl;
import com.raldeto.mobile.android.order.models.HlUser;

public class G01MoreFragment extends HlAbstractProtectedFragment implements View.OnClickListener {
    public static final String TAG = G01MoreFragment.class.getName();
    /**
     * Cached root view, but unlike the learning points screen the listeners and visibility are
     * reapplied on every onCreateView, so a customer's points request is posted again each time
     * the view is created.
     */
    private View view;
    private TextView learningPointsTextView;
    private ProgressBar pb;

    /**
     * Set only by the success handler; it stays false after a failed request, so tapping the
     * learning points row then does nothing.
     */
    boolean learningPointsLoaded = false;      // load LP from Pay By Phone API first

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called for this fragment, where the menu is
        // cleared.
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.g01_more_fragment, container, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        LinearLayout myAddressLayout = (LinearLayout) view.findViewById(R.id.more_my_addresses);
        myAddressLayout.setOnClickListener(this);

        LinearLayout announcementsLayout = (LinearLayout) view.findViewById(R.id.more_announcements);
        TextView announcementBadgeTextView = (TextView) view.findViewById(R.id.more_announcements_badge_view);
        // The manager is looked up by locale and logged user id, and its badge count drives the
        // badge below.
        HLAnnouncementManagerImpl announcementManager = HLAnnouncementManagerImpl.getInstance(getApplicationContext(), getCurrentLocaleCode(), getNavigationActivity().getLoggedUser().getId());

        // A count of 3, for example, shows "3" on a visible badge, while 0 hides it.
        if(announcementManager.getBadgeCount() > 0){
            announcementBadgeTextView.setText(String.valueOf(announcementManager.getBadgeCount()));
            announcementBadgeTextView.setVisibility(View.VISIBLE);
        }else {
            announcementBadgeTextView.setVisibility(View.GONE);
        }

        if(getNavigationActivity().getLoggedUser() != null) {
            // For customers this overrides the badge visibility set above, so they never see the
            // row or its badge; only non-customers get a click listener on it.
            if (getNavigationActivity().getLoggedUser().isCustomer()) {
                announcementsLayout.setVisibility(View.GONE);
                announcementBadgeTextView.setVisibility(View.GONE);
            } else {
                announcementsLayout.setOnClickListener(this);
            }
        }

        LinearLayout herbalifeLinksLayout = (LinearLayout) view.findViewById(R.id.more_links);
        herbalifeLinksLayout.setOnClickListener(this);

        LinearLayout signoutLayout = (LinearLayout) view.findViewById(R.id.more_signout);
        signoutLayout.setOnClickListener(this);

        LinearLayout lraningPointsLayout = (LinearLayout) view.findViewById(R.id.learning_points_layout);
        learningPointsTextView = (TextView) view.findViewById(R.id.learning_points_value);
        lraningPointsLayout.setOnClickListener(this);

        pb = (ProgressBar) view.findViewById(R.id.progress_lp);

        // Only customers see the learning points row; the progress bar stays visible until the
        // success or failure handler hides it.
        if(getNavigationActivity().getLoggedUser() != null && getNavigationActivity().getLoggedUser().isCustomer()) {
            lraningPointsLayout.setVisibility(View.VISIBLE);
            getEventBus().post(new GetPayByPhoneRequestEvent());
            pb.setVisibility(View.VISIBLE);
        }else{
            lraningPointsLayout.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learning_points_layout:
                // Taps that come before the points arrive, or after a failed request, are ignored.
                if(learningPointsLoaded)
                    ((MainActivity) getActivity()).navigateToScreen(G01LearningPointsFragment.class);
                break;
            case R.id.more_my_addresses:
                ((MainActivity) getActivity()).navigateToScreen(F01MyAddressesFragment.newInstance(getActivity().getString(R.string.F01_ManageAnAddress), true));
                break;
            case R.id.more_announcements:
                getNavigationActivity().navigateToScreen(I01AnnouncementsListFragment.class);
                break;
            case R.id.more_links:
                ((MainActivity) getActivity()).navigateToScreen(K01HerbalifeLinks.class);
                break;
            case R.id.more_signout:
                // There is no break here, so the case falls through into default, which only
                // breaks.
                exitAppConfirm();
            default:
                break;
        }
    }

    private void exitAppConfirm() {
        ((MainActivity) getActivity()).confirmSignOut();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.G01More);
    }
    @Override
    public void onClickToolBarButton(int btnPosition) {
        if(btnPosition == R.id.leftBtn){
            getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);
        }
    }

    @Override
    public ToolBarContent onInitToolBarInfo() {
        return new ToolBarContent(R.drawable.icon_help, getString(R.string.GBL_NavigationMore), null, 0);
    }

    /**
     * Runs on the main thread, so it may touch the views directly.
     */
    public void onEventMainThread(PayByPhoneGetRequestSuccessEvent event){

        // On the first load, payByPhone Get API is called to get lp information
        // The returned lp values are set on the session's authenticated user
        // G01MoreFragment, once it detected customer, will enable the learning point menu
        if(getApplicationContext().getSession().getAuthenticatedUser() != null) {
            // The cast requires the session's authenticated user to be an HlUser, or it throws
            // ClassCastException.
            HlUser user = (HlUser)getApplicationContext().getSession().getAuthenticatedUser();
            user.setLearningPoints(event.getLearningPoints());
        }
        pb.setVisibility(View.GONE);
        learningPointsTextView.setVisibility(View.VISIBLE);
        // If the value cannot be formatted with %d, the error is logged and the text keeps its
        // previous content, yet the points still count as loaded.
        try{
            learningPointsTextView.setText(String.format("%d", event.getLearningPoints()));
        }catch(Exception e){
            Log.e(TAG, "Error trying to format event.getLearningPoints");
        }

        learningPointsLoaded = true;
    }

    /**
     * learningPointsLoaded stays false here, so the row is shown but opens nothing.
     */
    public void onEventMainThread(PayByPhoneGetRequestFailedEvent event){
        pb.setVisibility(View.GONE);
        learningPointsTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The four quick-pay handlers change no state; each only logs and shows a toast naming the
     * event.
     */
    public void onEventMainThread(QuickPayBankListRequestSuccessEvent event){
        Log.d(TAG, "receive success quick pay bank list event");
        Toast.makeText(getApplicationContext(), "Received QuickPayBankListRequestSuccessEvent", Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(QuickPayBankListRequestFailedEvent event){
        Log.d(TAG, "receive failed quick pay bank list event");
        Toast.makeText(getApplicationContext(), "Received QuickPayBankListRequestFailedEvent", Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(QuickPayGetBindCardRequestSuccessEvent event){
        Log.d(TAG, "receive success quick pay get bind card event");
        Toast.makeText(getApplicationContext(), "Received QuickPayGetBindCardRequestSuccessEvent", Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(QuickPayGetBindCardRequestFailedEvent event){
        Log.d(TAG, "receive failed quick pay get bind card event");
        Toast.makeText(getApplicationContext(), "Received QuickPayGetBindCardRequestFailedEvent", Toast.LENGTH_SHORT).show();
    }
}
