/*
 * Finds the current process name by matching Process.myPid against ActivityManager's running
 * processes, falling back to ApplicationInfo.
 */
package com.dalterio.open.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Name of the process this code runs in.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * Looks the own pid up among the running processes; falls back to the manifest's process name
     * (the package name when none is set). Never null.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null list both skip the search and go to the fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // An entry without a name is skipped, so the result stays non-null.
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        String name = context.getApplicationInfo().processName;
        return name != null ? name : context.getPackageName();
    }
}
