/*
 * Records where two fingers start and end a pinch, and logs the pinch as opening or closing when
 * one finger lifts. onTouchEvent fills one shared PinchData. A second finger going down stores the
 * start points. A finger going up stores the end points, compares the two finger spreads and, if
 * the SetGestureDetector setting is on, logs the result. The PinchData is reused, so the start
 * values are whatever the last pointer-down left there.
 */
package com.tl.uic.util;

import android.app.Activity;
import android.view.MotionEvent;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;
import com.tl.uic.model.PinchData;

public class TLFScaleGestureDetector {
    private PinchData pinchData;
    private Activity activity;

    public TLFScaleGestureDetector(Activity activity) {
        this.activity = activity;
        this.pinchData = new PinchData();
    }

    public final void onTouchEvent(MotionEvent motionEvent) {
        // Only exactly two pointers count. A pointer-up event still includes the lifting finger,
        // so going from two fingers to one qualifies, while three-finger events are ignored.
        if (motionEvent.getPointerCount() == 2) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) { // MotionEvent.ACTION_POINTER_DOWN
                this.pinchData.setStartX1(Math.round(motionEvent.getX(0)));
                this.pinchData.setStartY1(Math.round(motionEvent.getY(0)));
                this.pinchData.setStartX2(Math.round(motionEvent.getX(1)));
                this.pinchData.setStartY2(Math.round(motionEvent.getY(1)));
            } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) { // MotionEvent.ACTION_POINTER_UP
                this.pinchData.setEndX1(Math.round(motionEvent.getX(0)));
                this.pinchData.setEndY1(Math.round(motionEvent.getY(0)));
                this.pinchData.setEndX2(Math.round(motionEvent.getX(1)));
                this.pinchData.setEndY2(Math.round(motionEvent.getY(1)));
                int x1 = this.pinchData.getStartX1();
                int x2 = this.pinchData.getStartX2();
                int y1 = this.pinchData.getStartY1();
                int y2 = this.pinchData.getStartY2();
                int xx1 = this.pinchData.getEndX1();
                int xx2 = this.pinchData.getEndX2();
                int yy1 = this.pinchData.getEndY1();
                int yy2 = this.pinchData.getEndY2();

                // Squared distances are compared, which avoids a square root. For example, start
                // points (0,0),(30,40) give 2500 and end points (0,0),(60,80) give 10000, so open
                // becomes true; an equal spread also counts as open.
                if (((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) > ((xx1 - xx2) * (xx1 - xx2) + (yy1 - yy2) * (yy1 - yy2))) {
                    this.pinchData.setOpen(false);
                } else {
                    this.pinchData.setOpen(true);
                }

                if ((Boolean) EOCore.getConfigItemBoolean("SetGestureDetector", TealeafEOLifecycleObject.getInstance())) {
                    Tealeaf.logPinchGestureEvent(this.activity,
                                                    this.pinchData,
                                                    "pinch",
                                                    EOCore.getDefaultLogLevel());
                }
            }

        }
    }
}
