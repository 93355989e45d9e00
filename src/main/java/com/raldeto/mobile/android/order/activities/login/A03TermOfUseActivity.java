/*
 * Shows the terms-of-use text in a WebView. onCreate sets the raw fallback file, the resource key
 * and the web view that the base class reads, then asks the resource manager to resolve the
 * resource. The base class's event handler renders whatever arrives. onResume asks for the wait
 * view while nothing has loaded yet, and onPause hides it again.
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

public class A03TermOfUseActivity extends StaticDisplayActivity<A03TermOfUseActivity>{
    private static final String TAG = A03TermOfUseActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a03_terms_of_use_activity);

        // The base class reads this manager again on failure to load the bundled raw fallback, so
        // it must be set here.
        resourceManager = getApplicationContext().getResourceManager();

        // Raw file that the base class renders when resolution fails.
        rawResourceFile = R.raw.terms_of_use;
        resource= HlResourceManager.Resources.TermsOfUse;
        Toolbar toolBar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolBar);
        final TextView titleTextView = (TextView)toolBar.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.A03_TermsOfUseTitle));
        LinearLayout rightIcon = (LinearLayout)toolBar.findViewById(R.id.rightBtn);
        ImageView rightIcon2 =(ImageView)toolBar.findViewById(R.id.rightImageIcon2);
        rightIcon.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.termsOfUseWebView);
        // Resolution starts only after webView, rawResourceFile and resource are assigned, because
        // the load event handler in the base class reads all three.
        resourceManager.resolveResource(resource);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loaded is set only after a matching successful resolve, so after a raw fallback it stays
        // false and the wait view is requested again on every resume.
        if(!loaded) {
            showWaitView();
        }
    }

    @Override
    protected A03TermOfUseActivity getActivity() {
        return this;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning false means no options menu is shown on this screen.
        menu.clear();
        return false;
    }

    @Override
    String getFileName() {
        // Must equal the resource file name carried in the load events, or the base class ignores
        // every result.
        return getResources().getString(R.string.resource_termsOfUse);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideWaitView();
    }

}
