/*
 * Waits until a screen's view tree has been laid out, then takes a screenshot and/or logs the
 * screen layout on the UI thread. When a registered listener first gets a layout pass, it adds
 * listeners to its unsized children, unregisters itself and counts down the counter of the shared
 * root. Each child listener repeats this for its own view, so pending views at every depth are
 * tracked on one counter. The listener whose countdown reaches zero posts the capture work through
 * a new thread onto the UI thread and releases the root's latch.
 */
package com.tl.uic.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;
import com.tl.uic.app.UICActivity;
import com.tl.uic.webkit.UICWebView;

import java.util.concurrent.CountDownLatch;

@SuppressLint("NewApi")
public class UICOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private View view;
    private String logicalPageName;
    private int delayMS;
    private CountDownLatch countDownLatch;
    private Boolean takeLogScreenLayout;
    private Integer currentLayoutKey;
    /**
     * Starts at 1 for the root's own pending layout pass; only the root's copy is ever changed,
     * since every listener counts through root.
     */
    private int numOnGlobalLayoutListener = 1;
    /**
     * The listener that was registered for the screen. Child listeners count down its counter, and
     * the one that brings it to zero captures its view.
     */
    private UICOnGlobalLayoutListener root = this;

    public UICOnGlobalLayoutListener(Activity activity, View view, String logicalPageName) {
        // Defaults to a delay of 1 ms, layout logging allowed and no layout key.
        init(activity, view, logicalPageName, 1, true, (Integer) null);
    }

    public UICOnGlobalLayoutListener(Activity activity, View view, String logicalPageName, int delayMS) {
        init(activity, view, logicalPageName, delayMS, true, (Integer) null);
    }

    public UICOnGlobalLayoutListener(Activity activity, View view, String logicalPageName, int delayMS, Boolean takeLogScreenLayout) {
        init(activity, view, logicalPageName, delayMS, takeLogScreenLayout, (Integer) null);
    }

    public UICOnGlobalLayoutListener(Activity activity, View view, String logicalPageName, int delayMS, Boolean takeLogScreenLayout, Integer currentLayoutKey) {
        init(activity, view, logicalPageName, delayMS, takeLogScreenLayout, currentLayoutKey);
    }

    /**
     * Only stores values; root stays this unless setListenersOnChildren overwrites it after
     * construction.
     */
    private void init(final Activity activity, final View view, String logicalPageName, int delayMS, Boolean takeLogScreenLayout, Integer currentLayoutKey) {
        this.activity = activity;
        this.view = view;
        this.logicalPageName = logicalPageName;
        this.delayMS = delayMS;
        this.takeLogScreenLayout = takeLogScreenLayout;
        this.currentLayoutKey = currentLayoutKey;
    }

    public final CountDownLatch getCountDownLatch() {
        return this.countDownLatch;
    }

    /**
     * Only the root's latch is used, and it is counted down once, after the capture work has been
     * started on the UI thread.
     */
    public final void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    @Override
    public final void onGlobalLayout() {
        // Children are registered before this listener counts down. That way a child needing layout
        // keeps the root's numOnGlobalLayoutListener above zero.
        setListenersOnChildren(this.view);

        // ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and later use the renamed method.
        // Unregistering keeps each listener to a single countdown.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // Example: two unsized children give 1 + 2 - 1 = 2, so the root skips capture. Each child
        // counts down the root's counter, and the last one to be laid out captures the root view.
        root.numOnGlobalLayoutListener--;
        // Web view roots are never captured here. Otherwise capture needs either the activity's
        // snapshot-after-create flag or the LogViewLayoutOnScreenTransition setting.
        if (!(root.view instanceof UICWebView) && 
                (((activity instanceof UICActivity && ((UICActivity)activity).getTakeSnapshotAfterCreate()) 
                        || (Boolean)EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", 
                                TealeafEOLifecycleObject.getInstance())))) {
            
            // getTookImage stops a UICActivity from being captured twice, and the zero check lets
            // only the last pending listener go on.
            if ((!(activity instanceof UICActivity) || !((UICActivity)activity).getTookImage()) && (root.numOnGlobalLayoutListener == 0)) {
                // Copied into a final local so the runnable below can read it.
                final String currentLogicalPageName = this.logicalPageName;
                // The new thread only posts the runnable; all capture work runs on the UI thread.
                Thread th = new Thread() {
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked when the runnable runs, so the screenshot follows the
                                // flag's value at that time and marks the image as taken.
                                if (activity instanceof UICActivity && ((UICActivity)activity).getTakeSnapshotAfterCreate()) {
                                    ScreenShotTask screenShotTask = new ScreenShotTask(root.view);
                                    screenShotTask.execute();
                                    ((UICActivity)activity).setTookImage(true);
                                }
                                if (takeLogScreenLayout && 
                                        (Boolean)EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", 
                                        TealeafEOLifecycleObject.getInstance())) {
                                    // The layout key comes from whichever listener finished last,
                                    // which is the same key the root passed down to its children.
                                    LogScreenTask logScreenTask = new LogScreenTask(
                                                                                Tealeaf.getCurrentSessionId(),
                                                                                activity,
                                                                                currentLogicalPageName,
                                                                                delayMS,
                                                                                UICOnGlobalLayoutListener.this.currentLayoutKey);
                                    logScreenTask.execute();
                                }
                                // The latch is counted down only on this capture path, so a thread
                                // waiting on it is released only once capture has been started.
                                if (root.getCountDownLatch() != null) {
                                    root.getCountDownLatch().countDown();
                                }
                            }
                        });
                    }
                };
                th.start();
            }
        }
    }

    /**
     * Adds a listener to each direct child of viewChild that has zero width or height, counted on
     * the root's counter. It does not recurse further itself.
     */
    public final void setListenersOnChildren(View viewChild) {
        if ((viewChild instanceof ViewGroup)) {
            ViewGroup vg = (ViewGroup) viewChild;
            for (int i=0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                
                // Lists, images, linear layouts and text views are never tracked, even when
                // unsized.
                if (!(child instanceof ListView) &&
                    !(child instanceof ImageView) &&
                    !(child instanceof LinearLayout) &&
                    !(child instanceof TextView)) {
                    // Only children with zero height or width get a listener, because those still
                    // await a layout pass.
                    if (child.getHeight() == 0 || child.getWidth() == 0) {
                        
                        UICOnGlobalLayoutListener childListener = new UICOnGlobalLayoutListener(activity,
                                                                        child, 
                                                                        this.logicalPageName, 
                                                                        this.delayMS, 
                                                                        this.takeLogScreenLayout, 
                                                                        this.currentLayoutKey);
                        // Sharing the root keeps counts from all depths on one counter.
                        childListener.root = root;
                        child.getViewTreeObserver().addOnGlobalLayoutListener(childListener);
                        root.numOnGlobalLayoutListener += 1;
                    }
                }
            }
        }
    }
}
