/*
 * Stand-in for the app maker's common helper library, which can't be had here: only the screen
 * size that the screens and adapters ask for.
 */
package com.arthisoftlib;

import android.content.Context;
import android.util.DisplayMetrics;

public class AISCommon {
    private final Context context;

    public AISCommon(Context context) {
        this.context = context;
    }

    /** {width, height} of the display in pixels. */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
