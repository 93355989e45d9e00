// Stand-in for the LanviZa session recorder SDK, which no registry serves: logs and keeps its calls.
package com.lanviza;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LanviZa {

    private static final String TAG = "LanviZa";
    private static final List<String> calls = new ArrayList<String>();
    private static boolean recording = false;

    private LanviZa() {
    }

    public static synchronized void begin(Context context, String token) {
        recording = true;
        record("begin " + token);
    }

    public static synchronized void pause() {
        recording = false;
        record("pause");
    }

    public static synchronized void resume() {
        recording = true;
        record("resume");
    }

    public static synchronized boolean isRecording() {
        return recording;
    }

    /**
     * The calls made so far, oldest first.
     */
    public static synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    private static void record(String call) {
        calls.add(call);
        Log.d(TAG, call);
    }
}
