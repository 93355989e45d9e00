/*
 * UI conveniences: a short toast, and hiding the soft keyboard of whichever activity the
 * application reports as current.
 */
package com.raldeto.mobile.android.order.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.raldeto.mobile.android.order.application.HlMainApplication;

public final class Utils {

    private Utils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard of the current activity's focused view; nothing happens when no
     * view has focus.
     */
    public static void hideKeyBoard(HlMainApplication context) {
        // The returned activity is dereferenced without a check, so an activity must be current
        // when this is called.
        Activity activity = context.getCurrentActivity();
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token names the window whose input is closed; flag 0 asks
            // for no special hide behaviour.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
