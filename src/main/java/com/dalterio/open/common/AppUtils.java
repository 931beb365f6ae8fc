/*
 * Reads the app's package name and version from PackageManager, with fallbacks when the package
 * info can't be read.
 */
package com.dalterio.open.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the running app from the package manager.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The manifest's versionCode, or -1 when the package can't be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null result from getPackageInfo becomes -1.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * The manifest's versionName, or "" when it is missing.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup and a missing versionName both give the empty string, so the result is
        // never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package fields only. NameNotFoundException, thrown for an
            // unknown package, turns into null for the callers above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
