// Stand-in for the MSA OAID SDK (com.bun.*), not the real SDK: just enough of its API to build and
// run the OAID providers on a device that has no OAID service.
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * This device has no OAID service, so every InitSdk answers 1008612 ("unsupported device") and
 * never calls the listener.
 */
public class MdidSdkHelper {

    private static final int UNSUPPORTED_DEVICE = 1008612;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        return UNSUPPORTED_DEVICE;
    }

    public static int InitSdk(Context context, boolean isLog, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        return UNSUPPORTED_DEVICE;
    }

    public static int InitSdk(Context context, boolean isLog, com.bun.supplier.IIdentifierListener listener) {
        return UNSUPPORTED_DEVICE;
    }
}
