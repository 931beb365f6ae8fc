/*
 * Thin entry point that hands the context to EvnoVikHelper to start the MSA SDK.
 */
package com.dalterio.module.trackcore;

import android.content.Context;

import com.evnovik.core.EvnoVikHelper;

public class LorverenTrackHelper {

    /**
     * Starts the device identifier (MSA) SDK; called once from the application's main process.
     */
    public static void initEntry(Context context) {
        EvnoVikHelper.initMSASdk(context);
    }
}
