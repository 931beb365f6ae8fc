/*
 * Base of the OAID providers: every base method reports failure or does nothing, so a subclass
 * overrides only what its SDK supports.
 */
package com.evnovik.core.msa;

import android.content.Context;

/**
 * Base OAID provider. Used as is when no MSA SDK can be loaded: it supports nothing, so the lookup
 * never starts.
 */
public class MittApi {

    /**
     * Receives the OAID, or "" when the device has none.
     */
    public interface OaidCallback {
        void onOaid(String oaid);
    }

    /**
     * Starts the SDK and returns its result code; the base answers 1008612, "unsupported device".
     */
    protected int callFromReflect(Context context) {
        return 1008612;
    }

    /**
     * Returns whether the lookup started; the callback is called only then.
     */
    public boolean getDeviceOAID(Context context, OaidCallback callback) {
        // Because this returns false without calling the callback, the base never delivers
        // anything through it.
        return false;
    }

    /**
     * Loads the SDK's native entry where a version needs it; the base has nothing to load.
     */
    public void initEntry(Context context) {
    }
}
