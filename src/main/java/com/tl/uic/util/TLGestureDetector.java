/*
 * Turns gestures recognised by an Android GestureDetector into Tealeaf log events named swipe,
 * tapHold, doubleTap and tap. Each callback reads the SetGestureDetector setting at call time.
 * When it is on, the logging call's result goes back to the detector; when it is off, the callback
 * returns true without logging.
 */
package com.tl.uic.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;

public class TLGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private Activity activity;

    public TLGestureDetector(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onFling(MotionEvent evt1, MotionEvent evt2, float v1, float v2) {
        if ((Boolean) EOCore.getConfigItemBoolean("SetGestureDetector", TealeafEOLifecycleObject.getInstance())) {
            return Tealeaf.logFlingGestureEvent(this.activity, evt1, evt2, v1, v2, "swipe");
        }
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent evt) {
        if ((Boolean) EOCore.getConfigItemBoolean("SetGestureDetector", TealeafEOLifecycleObject.getInstance())) {
            Tealeaf.logGestureEvent(this.activity, evt, "tapHold");
        }
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent evt) {
        // onDoubleTapEvent fires for the down, move and up events of the second tap, so only
        // ACTION_DOWN is logged, giving one doubleTap entry per double tap.
        if ((Boolean) EOCore.getConfigItemBoolean("SetGestureDetector", TealeafEOLifecycleObject.getInstance()) && evt.getActionMasked() == MotionEvent.ACTION_DOWN) { // MotionEvent.ACTION_DOWN
            return Tealeaf.logGestureEvent(this.activity, evt, "doubleTap");
        }
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent evt) {
        if ((Boolean)EOCore.getConfigItemBoolean("SetGestureDetector", TealeafEOLifecycleObject.getInstance())) {
            return Tealeaf.logGestureEvent(this.activity, evt, "tap");
        }
        return true;
    }
}
