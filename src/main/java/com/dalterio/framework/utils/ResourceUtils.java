/*
 * The four typed lookups all go through getId and differ only in the resource type string they
 * pass to getIdentifier.
 */
package com.dalterio.framework.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's package, so library code needs no R class.
 * Each lookup answers 0 when no resource of that name and type exists.
 */
public class ResourceUtils {

    public static int getLayoutId(String name, Context context) {
        return getId(name, "layout", context);
    }

    public static int getViewId(String name, Context context) {
        return getId(name, "id", context);
    }

    public static int getDrawableId(String name, Context context) {
        return getId(name, "drawable", context);
    }

    public static int getStringId(String name, Context context) {
        return getId(name, "string", context);
    }

    private static int getId(String name, String type, Context context) {
        // The id is resolved by name at runtime against the app's package, so the resource must be
        // in the app's merged resources. A 0 result passed to inflate or setText fails at that
        // call.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
