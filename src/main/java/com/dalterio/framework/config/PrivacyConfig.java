/*
 * Stores one boolean in the SDK's private preferences file. It is read back inverted, as the
 * answer to whether third-party SDKs may start.
 */
package com.dalterio.framework.config;

import android.content.Context;

import com.dalterio.framework.constant.SdkConstants;

/**
 * The high-privacy switch, kept in the SDK preferences so that it survives restarts.
 */
public class PrivacyConfig {

    private static final String KEY_HIGH_PRIVACY = "sdk_high_privacy";

    public static void setHighPrivacy(Context context, boolean highPrivacy) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a read right after sees the new value.
        context.getSharedPreferences(SdkConstants.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_HIGH_PRIVACY, highPrivacy).apply();
    }

    /**
     * Third-party SDKs may only start when high privacy is off.
     */
    public static boolean isThirdSdkInitAllowed(Context context) {
        // An unset key reads as false, so third-party SDKs are allowed until high privacy is
        // switched on.
        return !context.getSharedPreferences(SdkConstants.PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_HIGH_PRIVACY, false);
    }
}
