/*
 * Two helpers that turn every failure into null. One reads the running app's manifest meta-data;
 * the other builds an object from a class name by reflection.
 */
package com.dalterio.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * Returns the application's manifest meta-data value as text, or null when it is absent.
     */
    public static String getMetaValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(name);
            // String.valueOf turns numeric or boolean meta-data into text; for example, an integer
            // value 42 becomes "42".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Creates an instance through the no-arg constructor, or returns null when the class is
     * absent or cannot be instantiated.
     */
    public static Object newInstance(String className) {
        try {
            // Catching Exception covers a missing class, a missing or inaccessible no-arg
            // constructor, and a constructor that throws.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
