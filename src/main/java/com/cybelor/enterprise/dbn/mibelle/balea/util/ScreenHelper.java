/*
 * Reads the pixel height of the activity's default display by filling a new DisplayMetrics from
 * it.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenHelper {

    /**
     * @return the height of the display in pixels
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
