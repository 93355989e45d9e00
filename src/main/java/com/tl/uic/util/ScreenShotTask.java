/*
 * Synchronous screenshot of one view: it renders the view at its laid-out size into an ARGB
 * bitmap, encodes it as PNG and posts the bytes through EOCore under the current Tealeaf session,
 * returning the result of the post.
 */
package com.tl.uic.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;

import java.io.ByteArrayOutputStream;

/**
 * Draws the view into a bitmap and posts it as a PNG image of the current session.
 */
public class ScreenShotTask {

    private final View view;

    public ScreenShotTask(View view) {
        this.view = view;
    }

    public final Boolean execute() {
        // A view not yet laid out has zero size, and createBitmap rejects a zero dimension, so
        // that case returns false without posting.
        if (this.view.getWidth() == 0 || this.view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(this.view.getWidth(), this.view.getHeight(), Bitmap.Config.ARGB_8888);
        this.view.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The bitmap's pixels are released once the PNG bytes are in the stream; nothing reads the
        // bitmap after this point.
        bitmap.recycle();
        return EOCore.postImage(TealeafEOLifecycleObject.getInstance(), png.toByteArray(), Tealeaf.getCurrentSessionId());
    }
}
