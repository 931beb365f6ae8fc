/*
 * Forwards each event name to MobclickAgent and echoes it to the debug log under the class tag.
 */
package com.dalterio.module.statistics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends the SDK's page and button events to Umeng analytics.
 */
public class StatisticsReporter {
    private static final String TAG = "StatisticsReporter";

    public static void report(Context context, String event) {
        MobclickAgent.onEvent(context, event);
        Log.d(TAG, event);
    }
}
