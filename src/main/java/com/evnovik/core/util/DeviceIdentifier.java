/*
 * Produces a hashed device id and keeps both it and its raw inputs in PreferenceStore, so later
 * calls reuse stored values instead of querying the device. getDeviceId reads the stored id and
 * repairs it, or calls resolveDeviceId to build a new one. resolveDeviceId hashes the first
 * acceptable source. getImeiId and getMacAddressId share one pattern: read the stored value, query
 * the device only when it is empty, strip non-word characters, and write the result back.
 * getOrCreateAndroidId follows the same pattern but does not strip characters. One shared instance
 * comes from getInstance.
 */
package com.evnovik.core.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.evnovik.core.api.PreferenceStore;
import com.dalterio.open.common.DeviceUtils;
import com.dalterio.open.common.EncryptUtils;
import com.dalterio.open.common.PhoneUtils;

public class DeviceIdentifier {

    private static DeviceIdentifier instance;

    private DeviceIdentifier() {
        
    }

    /**
     * The lock on the class makes concurrent first callers get one shared instance; getInstance
     * reaches here only after an unlocked null check.
     */
    private static DeviceIdentifier createInstance() {
        synchronized (DeviceIdentifier.class) {
            if (instance == null) {
                instance = new DeviceIdentifier();
            }
            return instance;
        }
    }

    // Tries the stored OAID, then the IMEI, then the Android ID, and finally a fallback id
    private String resolveDeviceId(Context context) {
        String id = PreferenceStore.getOaid(context);

        // The OAID needs only the length and repeat checks. The IMEI at the next check must also
        // be all digits after stripping, e.g. "35-12-34-56" becomes "35123456" and passes.
        if (DeviceInfo.isValidDeviceIdStrict(id)) {
            return EncryptUtils.encryptMD5ToString(id);
        }

        // If getImeiId throws, id still holds the rejected OAID, and the stricter numeric check
        // below rejects it as well.
        try {
            id = getImeiId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DeviceInfo.isNumericId(id)) {
            return EncryptUtils.encryptMD5ToString(id);
        }

        id = getOrCreateAndroidId(context);

        // Compared with the OAID check, this one also rejects one fixed Android ID literal;
        // failing it falls through to hashing FallbackIdProvider's id.
        if (DeviceInfo.isValidDeviceId(id)) {
            return EncryptUtils.encryptMD5ToString(id);
        }

        return EncryptUtils.encryptMD5ToString(FallbackIdProvider.getFallbackId());
    }

    public static DeviceIdentifier getInstance() {
        if (instance == null) {
            return createInstance();
        }
        return instance;
    }

    public String getOrCreateAndroidId(Context context) {
        String androidId = PreferenceStore.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtils.getAndroidID(context);
        }

        // The value is written back on every call, even when the device lookup returned empty.
        PreferenceStore.setAndroidId(context, androidId);
        return androidId;
    }

    public String getMacAddressId(Context context) {
        String mac = PreferenceStore.getMac(context);

        if (TextUtils.isEmpty(mac)) {
            try {
                mac = DeviceUtils.getMacAddress(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(mac)) {
            return "";
        }

        // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" before it is stored.
        mac = mac.replaceAll("[^\\w]", "");

        PreferenceStore.setMac(context, mac);
        return mac;
    }

    public String getImeiId(Context context) {
        String imei = PreferenceStore.getImei(context);

        if (TextUtils.isEmpty(imei)) {
            try {
                // The IMEI is queried only when hasPermissions returns true. Otherwise imei
                // stays empty and "" is returned.
                if (DeviceInfo.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                    imei = PhoneUtils.getIMEI(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(imei)) {
            return "";
        }

        imei = imei.replaceAll("[^\\w]", "");
        PreferenceStore.setImei(context, imei);
        return imei;
    }

    public String getDeviceId(Context context) {
        String id = PreferenceStore.getDev(context);

        // A stored id of the wrong length is replaced by the hash of the current Android ID, or by
        // "", which forces full resolution below.
        if (!TextUtils.isEmpty(id) && id.length() != 32) {
            String androidId = DeviceUtils.getAndroidID(context);

            if (DeviceInfo.isValidDeviceId(androidId)) {
                PreferenceStore.setAndroidId(context, androidId);
                id = EncryptUtils.encryptMD5ToString(androidId);
            } else {
                id = "";
            }
        }

        // The stored id is lower-cased before comparing it with one fixed hash; a match is treated
        // as if no id were stored.
        if (TextUtils.isEmpty(id) || id.toLowerCase().equals("1e4a1b03d1b6cd8a174a826f76e009f4")) {
            id = resolveDeviceId(context);
        }

        // The id is stored in its original case; only the returned copy is lower-cased.
        PreferenceStore.setDev(context, id);

        return id.toLowerCase();
    }
}
