/*
 * Static helper that writes a message and a throwable's stack trace to the Android error log under
 * one fixed tag.
 */
package com.tl.uic.util;

import android.util.Log;

/**
 * Logs the library's own failures.
 */
public final class LogInternal {

    private static final String TAG = "Tealeaf";

    private LogInternal() {
    }

    public static void logException(Throwable e, String message) {
        Log.e(TAG, message, e);
    }
}
