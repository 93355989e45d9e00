/*
 * Deferred layout capture. execute schedules run on the main looper after delayMS. run then walks
 * the activity's decor view into a list of GestureControl entries and wraps them in a Layout with
 * the logical page name. It hands that Layout to TLFCache.flushLayout under the given or the
 * current layout key, and finally lowers TLFCache's count of pending screen tasks.
 */
package com.tl.uic.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tl.uic.TLFCache;
import com.tl.uic.model.GestureControl;
import com.tl.uic.model.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * After delayMS on the UI thread, captures the activity's views as a layout and posts it under
 * its layout key, followed by the messages held back for it; then ends the pending screen task.
 */
public class LogScreenTask implements Runnable {

    private final String sessionId;
    private final Activity activity;
    private final String logicalPageName;
    private final int delayMS;
    private final Integer layoutKey;

    public LogScreenTask(String sessionId, Activity activity, String logicalPageName, int delayMS, Integer layoutKey) {
        this.sessionId = sessionId;
        this.activity = activity;
        this.logicalPageName = logicalPageName;
        this.delayMS = delayMS;
        this.layoutKey = layoutKey;
    }

    /**
     * Posting to the main looper keeps the view walk on the UI thread, where views may be read;
     * the delay is in milliseconds, and zero still defers run to a later turn of the loop.
     */
    public final void execute() {
        new Handler(Looper.getMainLooper()).postDelayed(this, this.delayMS);
    }

    @Override
    public final void run() {
        // A null layoutKey means the key is read only when the task runs, so it reflects the
        // layout current at that moment rather than when the task was built.
        Integer key = (this.layoutKey != null) ? this.layoutKey : TLFCache.getCurrentLayoutKey();
        Layout layout = new Layout(this.logicalPageName, getControls(this.activity.getWindow().getDecorView()));
        TLFCache.flushLayout(this.sessionId, key, layout);
        // The guard keeps the pending-task count from going below zero when run fires with none
        // counted.
        if (TLFCache.getNoLogScreenTasks() > 0) {
            TLFCache.subNoLogScreenTasks();
        }
    }

    /**
     * The visible views under root that have an id or no children, in drawing order.
     */
    public static List<GestureControl> getControls(View root) {
        List<GestureControl> controls = new ArrayList<GestureControl>();
        addControls(root, controls);
        return controls;
    }

    /**
     * An invisible or gone view returns before its children are visited, so a hidden group hides
     * its whole subtree; a group without an id is skipped itself but still searched. Example: an
     * id-less container holding a button with an id and a label without one yields the button,
     * then the label.
     */
    private static void addControls(View view, List<GestureControl> controls) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean isGroup = view instanceof ViewGroup;
        if (!isGroup || view.getId() != View.NO_ID) {
            controls.add(new GestureControl(view));
        }
        if (isGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                addControls(viewGroup.getChildAt(i), controls);
            }
        }
    }
}
