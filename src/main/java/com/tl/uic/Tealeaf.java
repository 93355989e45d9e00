/*
 * Static hub of the capture library. The constructor binds the application and starts a session;
 * enable registers with EOCore and installs a crash handler; and the log methods turn screens,
 * layouts, dialogs, form edits, gestures and exceptions into message objects passed to TLFCache.
 * Per-activity gesture detectors and form-field sets live in weak maps that onDestroy clears. The
 * session id, the start time and the current page name are static state shared by all of these, so
 * the last screen loaded becomes the referrer of the next screenview.
 */
package com.tl.uic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.eo.EOCore;
import com.tl.uic.model.Control;
import com.tl.uic.model.EventInfo;
import com.tl.uic.model.ExceptionData;
import com.tl.uic.model.Gesture;
import com.tl.uic.model.GestureControl;
import com.tl.uic.model.Layout;
import com.tl.uic.model.PinchData;
import com.tl.uic.model.Screenview;
import com.tl.uic.model.ScreenviewType;
import com.tl.uic.model.Touch;
import com.tl.uic.model.TouchPosition;
import com.tl.uic.util.LogScreenTask;
import com.tl.uic.util.TLFScaleGestureDetector;
import com.tl.uic.util.TLGestureDetector;
import com.tl.uic.util.TLUncaughtExceptionHandler;
import com.tl.uic.util.UICOnGlobalLayoutListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Entry point of the UI capture library: builds the messages for screens, layouts, controls,
 * gestures and exceptions and hands them to TLFCache, which posts them through EOCore.
 */
public final class Tealeaf {

    private static final String LIBRARY_VERSION = "1.0.0";
    /**
     * Delay in milliseconds used by logScreenLayout when no delay is given.
     */
    private static final int DEFAULT_LAYOUT_DELAY_MS = 1;

    private static Application application;
    /**
     * volatile so a change made by enable, disable or terminate is seen at once by isEnabled on
     * other threads.
     */
    private static volatile boolean enabled = false;
    private static String currentSessionId;
    private static long sessionStartTime;
    /**
     * Name of the last screen loaded; it becomes the referrer of the next screenview, and it
     * prefixes a dialog's layout name when no activity is given.
     */
    private static String currentLogicalPageName;
    private static HashMap<String,String> additionalHeaders;
    private static TLUncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * Weak keys let an activity be garbage-collected even if onDestroy is never called, dropping
     * its detectors and field set with it.
     */
    private static final WeakHashMap<Activity,GestureDetector> gestureDetectors = new WeakHashMap<Activity,GestureDetector>();
    private static final WeakHashMap<Activity,TLFScaleGestureDetector> scaleGestureDetectors = new WeakHashMap<Activity,TLFScaleGestureDetector>();
    private static final WeakHashMap<Activity,HashSet<View>> formFields = new WeakHashMap<Activity,HashSet<View>>();

    /**
     * Binds the library to the application. It may run more than once (the application and its
     * aspect both construct it); the session already started is kept.
     *
     * @param app the application
     */
    public Tealeaf(Application app) {
        application = app;
        // The headers map and the session are created only when missing, so a second construction
        // keeps both.
        if (additionalHeaders == null) {
            additionalHeaders = new HashMap<String,String>();
        }
        if (currentSessionId == null) {
            // The id is a random UUID with its hyphens removed and upper-cased: 32 hex characters.
            startSession(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        }
    }

    /**
     * Registers the module with EOCore and starts posting, unless the kill switch is set.
     *
     * @return true if enabled
     */
    public static Boolean enable() {
        // The kill switch is read before anything is initialised; when it is on, nothing is set up
        // and enabled keeps its previous value.
        if (EOCore.getConfigItemBoolean("KillSwitchEnabled", TealeafEOLifecycleObject.getInstance())) {
            return false;
        }
        TealeafEOLifecycleObject.getInstance().init(application);
        enabled = true;
        // Installed only once, so repeated enable calls keep the same handler instead of wrapping
        // it again.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new TLUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        TealeafEOLifecycleObject.getInstance().displayUpdate();
        return true;
    }

    /**
     * Stops posting and gives the crash handler back.
     *
     * @return true if disabled
     */
    public static Boolean disable() {
        if (uncaughtExceptionHandler != null) {
            // Asks the handler to reset the default handler and then drops it, so a later enable
            // installs a new one.
            uncaughtExceptionHandler.setDefaultUncaughtExceptionHandler();
            uncaughtExceptionHandler = null;
        }
        return terminate();
    }

    public static Boolean terminate() {
        // Unlike disable, terminate leaves the crash handler installed.
        TLFCache.terminate();
        enabled = false;
        return true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns TLFCache's result; onLowMemory and onPauseNoActivityInForeground call this and
     * ignore the result.
     */
    public static Boolean flush() {
        return TLFCache.flush();
    }

    public static void onLowMemory() {
        flush();
    }

    public static void onPauseNoActivityInForeground() {
        flush();
    }

    public static String getCurrentSessionId() {
        return currentSessionId;
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    /**
     * Starts a new session: message offsets and the turn count begin again.
     *
     * @param sessionId id of the new session
     */
    public static void startSession(String sessionId) {
        currentSessionId = sessionId;
        sessionStartTime = System.currentTimeMillis();
        TLFCache.resetCount();
    }

    public static HashMap<String,String> getAdditionalHeaders() {
        return additionalHeaders;
    }

    public static String getLibraryVersion() {
        return LIBRARY_VERSION;
    }

    public static String getHttpXTealeafProperty() {
        // Builds key=value pairs joined by ';', as in
        // Manufacturer=X;Model=Y;OSVersion=Z;AppName=pkg; AppName is empty until the constructor
        // has run.
        return "Manufacturer=" + Build.MANUFACTURER + ";Model=" + Build.MODEL + ";OSVersion=" + Build.VERSION.RELEASE
                + ";AppName=" + (application != null ? application.getPackageName() : "");
    }

    public static String getTLCookie(String sessionId) {
        // The cookie name comes from the CookieParam config item, giving name=sessionId.
        return EOCore.getConfigItemString("CookieParam", TealeafEOLifecycleObject.getInstance()) + "=" + sessionId;
    }

    public static void onResume(Activity activity, String logicalPageName) {
        // onResume and onPause map to LOAD and UNLOAD screenviews; only a LOAD changes the current
        // page name.
        logScreenview(activity, logicalPageName, ScreenviewType.LOAD);
    }

    public static void onPause(Activity activity, String logicalPageName) {
        logScreenview(activity, logicalPageName, ScreenviewType.UNLOAD);
    }

    public static void onDestroy(Activity activity, String logicalPageName) {
        // Drops this activity's detectors and registered fields; logicalPageName is not used.
        gestureDetectors.remove(activity);
        scaleGestureDetectors.remove(activity);
        formFields.remove(activity);
    }

    /**
     * Logs a screen being loaded or unloaded. A load also posts the client state if it changed.
     */
    public static Boolean logScreenview(Activity activity, String logicalPageName, ScreenviewType screenviewType) {
        // Read before any update, so a LOAD records the previous page as its referrer: after Home
        // was loaded, loading Cart logs referrer Home, and an UNLOAD names the current page as its
        // referrer.
        String referrer = currentLogicalPageName;
        if (ScreenviewType.LOAD.equals(screenviewType)) {
            TealeafEOLifecycleObject.getInstance().displayUpdate();
            currentLogicalPageName = logicalPageName;
        }
        return TLFCache.addMessage(new Screenview(screenviewType, logicalPageName, referrer));
    }

    public static Boolean logScreenLayout(Activity activity, String logicalPageName) {
        return logScreenLayout(activity, logicalPageName, DEFAULT_LAYOUT_DELAY_MS);
    }

    /**
     * Logs the activity's view layout after delayMS. Messages logged meanwhile are held back and
     * posted after the layout.
     */
    public static Boolean logScreenLayout(Activity activity, String logicalPageName, int delayMS) {
        // With no activity, or with layout logging switched off in config, nothing is scheduled
        // and TLFCache is not called.
        if (activity == null || !EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", TealeafEOLifecycleObject.getInstance())) {
            return false;
        }
        // Every layout capture here opens with the same two TLFCache calls in this order:
        // addNoLogScreenTasks first, then a fresh key from setCurrentLayoutKey, which is handed to
        // the capturer.
        TLFCache.addNoLogScreenTasks();
        new LogScreenTask(getCurrentSessionId(), activity, logicalPageName, delayMS, TLFCache.setCurrentLayoutKey()).execute();
        return true;
    }

    /**
     * Like logScreenLayout, for onCreate: the layout is logged once the views have been laid out.
     */
    public static Boolean logScreenLayoutOnCreate(Activity activity, String logicalPageName, int delayMS) {
        if (activity == null || !EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", TealeafEOLifecycleObject.getInstance())) {
            return false;
        }
        TLFCache.addNoLogScreenTasks();
        // The listener sits on the decor view, so it fires once the whole window has been laid
        // out; delayMS and the true flag are passed on to it.
        View view = activity.getWindow().getDecorView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new UICOnGlobalLayoutListener(activity, view, logicalPageName, delayMS, true, TLFCache.setCurrentLayoutKey()));
        return true;
    }

    /**
     * Logs the dialog's layout when it is shown.
     */
    public static void logScreenLayoutSetOnShowListener(final Activity activity, final Dialog dialog) {
        // Replaces any OnShowListener the dialog already had, and a listener set later replaces
        // this one.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The config is read when the dialog shows, not when the listener is set, so a
                // change made in between is honoured.
                if (!EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", TealeafEOLifecycleObject.getInstance())) {
                    return;
                }
                // The layout name is the host and dialog class names joined by '~', as in
                // MainActivity~AlertDialog; with no activity, the current page name is used as the
                // host.
                String name = (activity != null ? activity.getClass().getSimpleName() : currentLogicalPageName) + "~" + dialog.getClass().getSimpleName();
                // Unlike the activity path, the dialog's layout is captured as soon as it shows
                // and flushed directly, with no delay and no addNoLogScreenTasks call.
                TLFCache.flushLayout(getCurrentSessionId(), TLFCache.setCurrentLayoutKey(),
                        new Layout(name, LogScreenTask.getControls(dialog.getWindow().getDecorView())));
            }
        });
    }

    public static Boolean logDialogEvent(DialogInterface dialog, int which) {
        return logDialogEvent(dialog, which, "DialogButtonClick");
    }

    /**
     * Logs a click on a dialog: a button (negative which) or a list item.
     */
    public static Boolean logDialogEvent(DialogInterface dialog, int which, String eventName) {
        View view = null;
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            // AlertDialog button constants are negative (BUTTON_POSITIVE is -1), and getButton
            // takes them directly.
            if (which < 0) {
                view = alertDialog.getButton(which);
            } else if (alertDialog.getListView() != null) {
                // which is an adapter position, so subtracting the first visible position gives
                // the child index; for a row scrolled out of view getChildAt returns null, and the
                // event is logged without a target.
                view = alertDialog.getListView().getChildAt(which - alertDialog.getListView().getFirstVisiblePosition());
            }
        }
        // Dialogs that are not AlertDialogs also arrive here with a null view.
        return logEvent(view, eventName);
    }

    /**
     * Logs an event on a control; a null view logs the event without a target.
     */
    public static Boolean logEvent(View view, String eventName) {
        // The event name fills both fields of EventInfo.
        return TLFCache.addMessage(new Control(view != null ? new GestureControl(view) : null, new EventInfo(eventName, eventName)));
    }

    public static Boolean logException(Throwable throwable) {
        return TLFCache.addMessage(new ExceptionData(throwable));
    }

    /**
     * Logs a text change on the form field each time its text is edited.
     */
    public static void registerFormField(final View view, Activity activity) {
        // One field set per activity, created on first use.
        HashSet<View> fields = formFields.get(activity);
        if (fields == null) {
            fields = new HashSet<View>();
            formFields.put(activity, fields);
        }
        // HashSet.add returns false for a view already registered, so repeat calls never add a
        // second watcher; views that are not TextViews are recorded but get no watcher.
        if (fields.add(view) && view instanceof TextView) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires after every edit, so typing five characters one at a time logs five
                    // textChange events.
                    logEvent(view, "textChange");
                }
            });
        }
    }

    /**
     * Feeds the activity's touch events to its gesture detectors.
     */
    public static void dispatchTouchEvent(Activity activity, MotionEvent motionEvent) {
        // Detectors are created lazily, one pair per activity, and reused, so gesture state
        // carries across the events of one touch sequence.
        GestureDetector gestureDetector = gestureDetectors.get(activity);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(activity, new TLGestureDetector(activity));
            gestureDetectors.put(activity, gestureDetector);
        }
        TLFScaleGestureDetector scaleGestureDetector = scaleGestureDetectors.get(activity);
        if (scaleGestureDetector == null) {
            scaleGestureDetector = new TLFScaleGestureDetector(activity);
            scaleGestureDetectors.put(activity, scaleGestureDetector);
        }
        // Both detectors see every event, the plain gesture detector first.
        gestureDetector.onTouchEvent(motionEvent);
        scaleGestureDetector.onTouchEvent(motionEvent);
    }

    public static Boolean logGestureEvent(Activity activity, MotionEvent motionEvent, String tlEvent) {
        List<Touch> touches = new ArrayList<Touch>();
        // Raw coordinates are absolute on the screen, matching findViewAt, which compares them
        // with on-screen view locations.
        touches.add(createTouch(activity, motionEvent.getRawX(), motionEvent.getRawY()));
        return TLFCache.addMessage(new Gesture(new EventInfo("onTouchEvent", tlEvent), touches));
    }

    public static Boolean logFlingGestureEvent(Activity activity, MotionEvent start, MotionEvent end, float velocityX, float velocityY, String tlEvent) {
        List<Touch> touches = new ArrayList<Touch>();
        touches.add(createTouch(activity, start.getRawX(), start.getRawY()));
        touches.add(createTouch(activity, end.getRawX(), end.getRawY()));
        Gesture gesture = new Gesture(new EventInfo("onFling", tlEvent), touches);
        // Direction follows the longer axis of travel, with ties counted as horizontal: dx = -120,
        // dy = 40 gives left, and dx = 10, dy = 90 gives down, since screen y grows downward.
        float dx = end.getRawX() - start.getRawX();
        float dy = end.getRawY() - start.getRawY();
        if (Math.abs(dx) >= Math.abs(dy)) {
            gesture.setDirection(dx < 0 ? "left" : "right");
        } else {
            gesture.setDirection(dy < 0 ? "up" : "down");
        }
        gesture.setVelocity(velocityX, velocityY);
        return TLFCache.addMessage(gesture);
    }

    public static Boolean logPinchGestureEvent(Activity activity, PinchData pinchData, String tlEvent, int logLevel) {
        List<Touch> touches = new ArrayList<Touch>();
        // Two start points and two end points, one per finger, each mapped to the view under it.
        touches.add(createTouch(activity, pinchData.getStartX1(), pinchData.getStartY1()));
        touches.add(createTouch(activity, pinchData.getStartX2(), pinchData.getStartY2()));
        touches.add(createTouch(activity, pinchData.getEndX1(), pinchData.getEndY1()));
        touches.add(createTouch(activity, pinchData.getEndX2(), pinchData.getEndY2()));
        Gesture gesture = new Gesture(new EventInfo("onScale", tlEvent), touches);
        // Open or close comes from PinchData; the logLevel argument is not used here.
        gesture.setDirection(pinchData.getOpen() ? "open" : "close");
        return TLFCache.addMessage(gesture);
    }

    private static Touch createTouch(Activity activity, float x, float y) {
        // The coordinates are rounded to whole pixels in the same way for the hit test and for the
        // stored position, so the two always agree.
        View target = findViewAt(activity.getWindow().getDecorView(), Math.round(x), Math.round(y));
        // A point over no visible view gives a touch without a control.
        return new Touch(new TouchPosition(Math.round(x), Math.round(y)), target != null ? new GestureControl(target) : null);
    }

    /**
     * The deepest visible view whose screen bounds hold the point.
     */
    private static View findViewAt(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Right and bottom edges are exclusive: a 100 px wide view at screen x 0 holds x 0 to 99.
        if (x < location[0] || y < location[1] || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are searched last to first, because later children draw on top, so the
            // topmost view under the point wins.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View child = findViewAt(viewGroup.getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        // Either no child holds the point or this view has no children, so this view is the
        // deepest match.
        return view;
    }
}
