/*
 * Base for screens that render one HTML resource in a WebView. Subclasses assign webView,
 * resourceManager, rawResourceFile and resource, then start resolution. Main-thread event
 * callbacks receive ResourceLoadEvent and render either the resolved content or, on failure, the
 * bundled raw file. They do so only when the event's file name matches getFileName. A second
 * callback shows or hides a translucent wait dialog built in onCreate, and the loaded flag records
 * a successful resolve so subclasses can skip the wait view.
 */
package com.raldeto.mobile.android.order.activities.login;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.events.ResourceLoadEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.managers.HlResourceManager;

/**
 * Base activity for static display activities
 * Contract for static display activities
 *  <ul>
 *      <li>Implement getFileName</li>
 *  </ul>
 */
public abstract  class StaticDisplayActivity<T extends HlSimpleActivity> extends HlSimpleActivity<T> {

    private static final String TAG=StaticDisplayActivity.class.getName();

    /**
     * Shown and dismissed only through the WaitViewEvent handler below.
     */
    protected Dialog waitDialog;
    protected HlResourceManager resourceManager;
    protected WebView webView;
    protected int rawResourceFile;
    protected HlResourceManager.Resources resource;
    /**
     * Becomes true only after a Resolved event for this screen's file; a failure fallback leaves
     * it false.
     */
    boolean loaded=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() returns the subclass instance, so the dialog is tied to this activity's
        // window context with a translucent, title-less theme.
        waitDialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.setContentView(R.layout.z01_wait_view);

    }

    /**
     * Obtains the resource file name required by each call
     * @return the complete name of the file resource
     */
    abstract String getFileName();

    /**
     * Resolving states do nothing, and any other status not listed is ignored as well.
     */
    public final void onEventMainThread(ResourceLoadEvent event) {
        if (event.getStatus() == ResourceLoadEvent.Status.Resolving ||
                event.getStatus() == ResourceLoadEvent.Status.ResolvingResourceIndex) {
            // Still resolving, nothing to display yet
        }

        else if(event.getStatus() == ResourceLoadEvent.Status.Resolved) {
            Log.d(TAG, "Resource Resolved:" + event.getResponse().getRequest().getResourceFileName());
            // Events whose request file name differs from getFileName are only logged, so content
            // of another resource is never rendered here. For example, on the terms-of-use screen
            // a Resolved event for any other file changes nothing.
            if(getFileName().equals(event.getResponse().getRequest().getResourceFileName())) {
                displayContent(event.getResponse().getFileContent());
                hideWaitView();
                loaded=true;
            }

        }

        else if(event.getStatus() == ResourceLoadEvent.Status.Failed || event.getStatus()==ResourceLoadEvent.Status.FailedResourceIndex) {
            Log.e(TAG, "Resource Resolution Failed");
            // On failure the error's request name is matched the same way. The raw file from
            // rawResourceFile is read through the resolver and rendered, and loaded stays false.
            if(getFileName().equals(event.getError().getRequest().getResourceFileName())
                    ) {
                // Fall back to the bundled raw resource
                String content=resourceManager.getResourceResolver().getResourceContent(rawResourceFile);
                displayContent(content);
                hideWaitView();
            }

        }
    }

    public final void onEventMainThread(WaitViewEvent event) {
        // SHOW applies the event's cancelable flag and shows the dialog only if it is not already
        // showing; HIDE dismisses it only if it is showing.
        switch(event.getStatus()) {
            case SHOW:
                if (waitDialog != null) {
                    if(!waitDialog.isShowing()) {
                        waitDialog.setCancelable(event.isCancelable());
                        waitDialog.show();
                    }
                }
                break;
            case HIDE:
                if (waitDialog != null) {
                    if(waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                break;
        }
    }

    protected final void displayContent(String content) {
        Log.v(TAG, "Rendering file");
        // Loads the string as UTF-8 HTML with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", null);
    }
}
