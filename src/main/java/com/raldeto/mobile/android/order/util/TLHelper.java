/*
 * Thin static facade over the Tealeaf capture class, so app code logs screen layouts, dialogs and
 * form-field activity through one helper. Each method passes its arguments straight through,
 * except addFocusAndRegister, which first installs a focus listener and then registers the field.
 */
package com.raldeto.mobile.android.order.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.tl.uic.Tealeaf;

/**
 * Routes the app's analytics calls to Tealeaf.
 */
public final class TLHelper {

    /**
     * Static helper only, so it is never instantiated.
     */
    private TLHelper() {
    }

    public static void logScreenLayout(Activity activity, String logicalPageName) {
        Tealeaf.logScreenLayout(activity, logicalPageName);
    }

    /**
     * delayMS goes through unchanged; the two-argument overload uses Tealeaf's own default delay
     * of 1 ms instead.
     */
    public static void logScreenLayout(Activity activity, String logicalPageName, int delayMS) {
        Tealeaf.logScreenLayout(activity, logicalPageName, delayMS);
    }

    public static void logScreenLayoutSetOnShowListener(Activity activity, Dialog dialog) {
        Tealeaf.logScreenLayoutSetOnShowListener(activity, dialog);
    }

    public static void logDialogEvent(DialogInterface dialog, int which) {
        Tealeaf.logDialogEvent(dialog, which);
    }

    /**
     * Logs the field's focus changes and registers it as a form field, so its edits are logged
     * too. A focus listener set on the view afterwards replaces the logging one.
     */
    public static void addFocusAndRegister(View view, Activity activity) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gained and focus lost are logged as two distinct event names on the same
                // view.
                Tealeaf.logEvent(v, hasFocus ? "OnFocusChange_In" : "OnFocusChange_Out");
            }
        });
        Tealeaf.registerFormField(view, activity);
    }
}
