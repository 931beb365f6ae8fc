/*
 * Reads device identifiers: the secure ANDROID_ID setting, the build model, and the wlan0 MAC
 * address formatted as hex.
 */
package com.dalterio.open.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;

/**
 * Device identifiers and model.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A colon goes before every byte but the first, so six bytes give five separators.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x prints a byte's unsigned value as two lower-case digits: 0x0A gives "0a"
                // and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any other failure, such as a SocketException from the lookup, also yields the empty
            // string.
            return "";
        }
    }
}
