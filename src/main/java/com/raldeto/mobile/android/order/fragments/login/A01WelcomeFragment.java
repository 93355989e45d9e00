/*
 * First screen of the login flow. The Continue button replaces the content with A01SignInFragment
 * and puts the welcome screen on the back stack. For a user who is already logged in, the button
 * is hidden, and onActivityCreated chooses one of two paths. If a stored HL_USER exists, a sign-in
 * fragment is added with no container, so its lifecycle, including the relogin in its onResume,
 * runs without showing its layout. Otherwise the app moves straight to the visible sign-in screen.
 * Screen views and layouts are reported through Tealeaf.
 */
package com.raldeto.mobile.android.order.fragments.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.models.HlUser;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.ScreenviewType;

public class A01WelcomeFragment extends HLSimpleFragment implements View.OnClickListener {

    private A01SignInFragment signInFragment;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.a01_welcome_fragment, container, false);

        Button continueButton = (Button) view.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

        if (getApplicationContext().getAuthorizationEnforcer().isUserLogged(getApplicationActivity())) {
            continueButton.setVisibility(View.GONE);
        }

        // Records a screen-load view with the class's canonical name as the screen name.
        Tealeaf.logScreenview(getActivity(), getClass().getCanonicalName(), ScreenviewType.LOAD);

        // Capture the screen layout after a short delay
        Tealeaf.logScreenLayoutOnCreate(getActivity(), getClass().getCanonicalName(), 50);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getApplicationContext().getAuthorizationEnforcer().isUserLogged(getApplicationActivity())) {
            HlUser user = getApplicationContext().getPreferences().getPreference("HL_USER", HlUser.class);

            if (user != null) {
                // add with only a tag places the fragment in no container view. Its lifecycle
                // still runs, and the "SIGN_IN" tag is the way to find it again.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                signInFragment = new A01SignInFragment();
                transaction.add(signInFragment, "SIGN_IN").commit();
            } else {
                transitionToSingIn();
            }
        }
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
        transitionToSingIn();
    }

    /**
     * Marks initial setup as completed before showing sign-in. The replace targets
     * R.id.fragmentLayout and is added to the back stack under "ADD_SIGN_IN", so Back returns to
     * this welcome screen.
     */
    private void transitionToSingIn() {

        getApplicationActivity().getApplicationContext().getPreferences().setPreference("HL_ORDER_INITIAL_SETUP_COMPLETED", true);

        signInFragment = new A01SignInFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // You may add a FragmentTransaction to the back stack that allows the user to reverse the change
        transaction.replace(R.id.fragmentLayout, signInFragment, "SIGN_IN").addToBackStack("ADD_SIGN_IN").commit();
    }

}
