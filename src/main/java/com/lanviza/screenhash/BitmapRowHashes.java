/*
 * Records one hash per pixel row of a bitmap when constructed, so a later bitmap can be checked
 * for change by rehashing its rows and stopping at the first row whose hash differs. A null bitmap
 * or a different size counts as changed.
 */
package com.lanviza.screenhash;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Saves hashcode for every row of pixels of bitmap
 */
public class BitmapRowHashes {
    private int width;
    private int height;
    private int[] rowHashes;


    public BitmapRowHashes(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.rowHashes = new int[this.height];

        int[] pixels = new int[this.width];

        for (int row = 0; row < this.height; row++) {
            // Reads exactly one row into the reused width-sized buffer before hashing it.
            bitmap.getPixels(pixels, 0, this.width, 0, row, this.width, 1);
            this.rowHashes[row] = Arrays.hashCode(pixels);
        }
    }


    public boolean differsFrom(Bitmap bmp) {

        // A size mismatch returns before any pixel read, so the row loop never indexes past
        // rowHashes.
        if (bmp == null || this.width != bmp.getWidth() || this.height != bmp.getHeight()) {
            return true;
        }

        int[] pixels = new int[this.width];

        // Compare row by row
        for (int row = 0; row < this.height; row++) {
            bmp.getPixels(pixels, 0, this.width, 0, row, this.width, 1);

            int val = Arrays.hashCode(pixels);
            if (val != this.rowHashes[row]) {
                return true;
            }
        }

        return false;
    }


    @Override
    public int hashCode() {
        return Arrays.hashCode(this.rowHashes);
    }
}
