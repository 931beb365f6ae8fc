/*
 * Classifies the device by its screen size class only, not by pixel density or orientation.
 */
package com.dalterio.framework.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * A device counts as a pad when its screen is of the large size class or bigger.
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the size bits. LARGE and XLARGE pass the check, while SMALL, NORMAL
        // and UNDEFINED (0) fall below it.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
