/*
 * Reads and writes device identifiers, an a-key, and first-run and test flags in one private
 * SharedPreferences file, with one key per value. All writes go through putString or putBoolean,
 * which save with apply(), so the disk write is asynchronous while later reads in the same process
 * see the new value at once. Only the dev value depends on the SDK version: setDev and getDev
 * apply the same version test, so a value written encrypted is read back through decrypt.
 */
package com.evnovik.core.api;

import static com.evnovik.core.api.SdkConstants.A_KEY_PREF;
import static com.evnovik.core.api.SdkConstants.ANDROID_ID_KEY;
import static com.evnovik.core.api.SdkConstants.DEV_KEY;
import static com.evnovik.core.api.SdkConstants.FIRST_INIT_KEY;
import static com.evnovik.core.api.SdkConstants.IMEI_KEY;
import static com.evnovik.core.api.SdkConstants.IS_TEST_KEY;
import static com.evnovik.core.api.SdkConstants.MAC_KEY;
import static com.evnovik.core.api.SdkConstants.OAID_KEY;
import static com.evnovik.core.api.SdkConstants.PLATFORM_ANDROID;
import static com.evnovik.core.api.SdkConstants.PREF_FILE_NAME;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnovik.core.util.CipherUtils;
import com.evnovik.core.util.DeviceInfo;

/**
 * Static accessors over one private SharedPreferences file named PREF_FILE_NAME, under the keys
 * that SdkConstants names.
 */
public class PreferenceStore {
    public static String getAndroidId(Context context) {
        return getString(context, ANDROID_ID_KEY, "");
    }

    /**
     * A missing key yields defaultValue, and each call fetches the preferences object again by
     * name and mode.
     */
    private static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setAndroidId(Context context, String androidId) {
        putString(context, ANDROID_ID_KEY, androidId);
    }

    public static void setFirstInit(Context context, boolean firstInit) {
        putBoolean(context, FIRST_INIT_KEY, firstInit);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static String getOaid(Context context) {
        // The default is "0" rather than empty, so a caller cannot tell an absent OAID from a
        // stored "0".
        return getString(context, OAID_KEY, "0");
    }

    public static void setOaid(Context context, String oaid) {
        putString(context, OAID_KEY, oaid);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setTest(Context context, boolean test) {
        putBoolean(context, IS_TEST_KEY, test);
    }

    public static String getAKey(Context context) {
        return getString(context, A_KEY_PREF, "");
    }

    public static void setAKey(Context context, String aKey) {
        putString(context, A_KEY_PREF, aKey);
    }

    // Versions below 6.2.3 store the value in plain text; newer ones encrypt it.
    public static void setDev(Context context, String dev ) {
        // Dots are stripped and the rest is parsed as an integer. "6.2.3" gives 623 and is
        // encrypted, "6.2.2" gives 622 and is stored as is, and an empty version also takes the
        // encrypted branch. A version holding other non-digit characters makes parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(DeviceInfo.getSdkVersion(context)) || Integer.parseInt(DeviceInfo.getSdkVersion(context).replaceAll("\\.", ""))  >= 623) {
            // A null or empty dev is written as an empty string, so getDev never passes it to
            // decrypt.
            putString(context, DEV_KEY, !TextUtils.isEmpty(dev) ? CipherUtils.encrypt(dev, PLATFORM_ANDROID) : "");
        } else {
            putString(context, DEV_KEY, dev);
        }
    }

    public static boolean isFirstInit(Context context) {
        // Defaults to true, so a fresh install reports a first init until setFirstInit(false) is
        // called.
        return getBoolean(context, FIRST_INIT_KEY, true);
    }

    public static String getDev(Context context) {
        // This test must match the one in setDev. If the two differ, an encrypted value would be
        // returned raw, or plain text would be passed to decrypt.
        if (TextUtils.isEmpty(DeviceInfo.getSdkVersion(context)) || Integer.parseInt(DeviceInfo.getSdkVersion(context).replaceAll("\\.", "")) >= 623) {
            String aes = getString(context, DEV_KEY, "");
            // An empty stored value is returned as is, without calling decrypt.
            return !TextUtils.isEmpty(aes) ? CipherUtils.decrypt(aes, PLATFORM_ANDROID) : aes;
        } else {
            return getString(context, DEV_KEY, "");
        }
    }

    public static void setImei(Context context, String value) {
        putString(context, IMEI_KEY, value);
    }

    public static String getImei(Context context) {
        return getString(context, IMEI_KEY, "");
    }

    public static void setMac(Context context, String mac) {
        putString(context, MAC_KEY, mac);
    }

    public static String getMac(Context context) {
        return getString(context, MAC_KEY, "");
    }

    public static boolean isTest(Context context) {
        // Defaults to false when the flag was never written.
        return getBoolean(context, IS_TEST_KEY, false);
    }

}
