/*
 * Shows the privacy policy in a WebView. It first fills the fields StaticDisplayActivity works
 * with (resource manager, raw resource file, resource id and web view), then asks the resource
 * manager to resolve the policy. A wait view is shown on resume while nothing is loaded and hidden
 * on pause.
 */
package com.raldeto.mobile.android.order.activities.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.managers.HlResourceManager;

public class A00PrivacyPolicyActivity extends StaticDisplayActivity<A00PrivacyPolicyActivity> {
    private static final String TAG = A00PrivacyPolicyActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a00_privacy_policy_activity);
        resourceManager = getApplicationContext().getResourceManager();
        rawResourceFile = R.raw.privacy_policy;
        resource = HlResourceManager.Resources.PrivacyPolicy;
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        TextView mTitleTextView = (TextView) toolbar.findViewById(R.id.titleTextView);
        mTitleTextView.setText(getString(R.string.A00_PrivacyPolicyTitle));
        LinearLayout rightBtn = (LinearLayout) toolbar.findViewById(R.id.rightBtn);
        ImageView rightImg2 = (ImageView) toolbar.findViewById(R.id.rightImageIcon2);
        rightBtn.setVisibility(View.GONE);
        rightImg2.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.privacyPolicyWebView);
        // Resolution is requested only after the web view and the resource fields have been
        // assigned.
        resourceManager.resolveResource(resource);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loaded is inherited state; until it turns true, each resume shows the wait view again.
        if(!loaded){
            showWaitView();
        }
    }

    @Override
    protected A00PrivacyPolicyActivity getActivity() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu and returns false, so no options menu is displayed.
        menu.clear();
        return false;
    }

    @Override
    String getFileName() {
        // Name of the policy file, taken from a string resource.
        return getResources().getString(R.string.resource_privacyPolicy);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideWaitView();
    }
}
