/*
 * A single eagerly created instance stores the screen width and height in pixels. Both stay 0
 * until init has run.
 */
package com.dormerel.examinationjapanese.until;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen size in pixels, read once at application start.
 */
public class ResolutionUtil {

    private static final ResolutionUtil INSTANCE = new ResolutionUtil();

    private int screenWidth;
    private int screenHeight;

    private ResolutionUtil() {
    }

    public static ResolutionUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Calling init again overwrites the stored size with the current display metrics.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

}
