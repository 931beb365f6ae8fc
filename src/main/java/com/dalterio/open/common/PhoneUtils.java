/*
 * Reads the IMEI through TelephonyManager.
 */
package com.dalterio.open.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony identifiers.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * The device IMEI, or "" when the app may not read it.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without the phone-state permission, getImei throws SecurityException; that case, and
            // only that one, becomes the empty string.
            return tm.getImei();
        } catch (SecurityException e) {
            return "";
        }
    }
}
