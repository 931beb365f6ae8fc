package com.obtavel.fortress;

import android.app.Activity;

public class NativeDetect {
    static {
        // Runs on class load; a missing library throws UnsatisfiedLinkError before any native
        // call.
        System.loadLibrary("fortress");
    }

    // Method names are bound to the JNI symbols in libfortress.
    public static native void a(Activity activity);
    public static native void b(Activity activity, CheckResult result);
}
