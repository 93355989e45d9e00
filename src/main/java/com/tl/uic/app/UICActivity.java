/*
 * Keeps per-activity screenshot state: a flag that callers set once an image has been taken, and a
 * lookup of the snapshot setting that is read afresh each time.
 */
package com.tl.uic.app;

import android.app.Activity;

import com.ibm.eo.EOCore;
import com.tl.uic.TealeafEOLifecycleObject;

/**
 * Activity whose first full layout is captured as a screenshot when TakeSnapshotAfterCreate is
 * configured; tookImage keeps it from being captured twice.
 */
public class UICActivity extends Activity {

    private boolean tookImage = false;

    public final Boolean getTakeSnapshotAfterCreate() {
        // Nothing is cached here, so each call asks EOCore again.
        return EOCore.getConfigItemBoolean("TakeSnapshotAfterCreate", TealeafEOLifecycleObject.getInstance());
    }

    public final Boolean getTookImage() {
        return this.tookImage;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so it must not be null.
     */
    public final void setTookImage(Boolean tookImage) {
        this.tookImage = tookImage;
    }
}
