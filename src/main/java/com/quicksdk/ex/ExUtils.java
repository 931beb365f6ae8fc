/*
 * Static helper that writes a throwable and its stack trace to the error log under one fixed tag.
 */
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {

    private static final String TAG = "quicksdk";

    /**
     * Logs the throwable with its stack trace.
     */
    public static void printThrowableInfo(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
