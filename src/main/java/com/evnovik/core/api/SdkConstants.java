/*
 * Holds the string keys and fixed values the SDK uses for preference storage, ini file names,
 * request fields and event types, plus one mutable version field. PreferenceStore reads its
 * preference keys and PREF_FILE_NAME from here, so changing one of these values changes where
 * stored data is looked up.
 */
package com.evnovik.core.api;

/**
 * Key names and protocol strings shared across the SDK.
 */
public final class SdkConstants {

    /**
     * These are preference keys. Renaming one leaves earlier saved values under the old key, where
     * the getters no longer find them.
     */
    public static final String DEV_KEY = "dev";
    public static final String MAC_KEY = "device_mac";
    public static final String IMEI_KEY = "device_imei";
    public static final String OAID_KEY = "device_oaid";
    public static final String IS_TEST_KEY = "sdk_is_test";
    public static final String ANDROID_ID_KEY = "device_android_id";
    public static final String APP_KEY_PREF = "app_key";
    public static final String A_KEY_PREF = "a_key";
    public static final String SJOYS_INI_FILE = "sjoys_app.ini";
    public static final String SDK_CONFIG_FILE = "sdk_config.ini";
    public static final String FIRST_INIT_KEY = "sdk_is_first_init";
    public static final String PLATFORM_ANDROID = "android";

    /**
     * The SDK version read from the ini file. Not final: one mutable value shared by every caller
     * of this class.
     */
    public static String cachedSdkVersion = "";

    public static final String SDK_VERSION = "1.0.10";
    public static final int VERSION_CODE = 1;
    public static final String PROTOCOL_VERSION = "1.0";
    public static final String HEADER_DATA_VERSION = "X-RData-Ver";
    public static final String DATA_VERSION = "1.1";

    public static final String ERROR_TRACE_TYPE = "ErrorTrace";
    public static final String DEVICE_TRACE_TYPE = "DeviceTrace";
    public static final String ROLE_TRACE_TYPE = "RoleTrace";

    public static final String EVENT_KEY = "event";
    public static final String CONTENT_KEY = "content";
    public static final String APP_ID_KEY = "app_id";
    public static final String CCH_ID_KEY = "cch_id";
    public static final String SIGN_KEY = "sign";
    public static final String NONCE_KEY = "nonce";
    public static final String VERSION_KEY = "version";
    public static final String TIMESTAMP_KEY = "ts";

    public static final String TRACK_EVENT_KEY = "trackEvent";
    public static final String COMMON_INFO_KEY = "commonInfoStr";
    public static final String DEVICE_NODE_INFO_KEY = "deviceNodeInfoStr";
    public static final String EVENT_ERROR_INFO_KEY = "eventErrorInfoStr";
    public static final String ROLE_INFO_KEY = "roleInfoStr";


    public static final String TIME_KEY = "time";

    /**
     * These are spellings without the underscore, kept as constants separate from APP_ID_KEY and
     * CCH_ID_KEY.
     */
    public static final String APP_ID_ALT_KEY = "appid";
    public static final String CCH_ID_ALT_KEY = "cchid";

    /**
     * Every PreferenceStore accessor opens the file with this name in private mode. Changing the
     * name starts from an empty store and leaves the old file's identifiers and flags unread.
     */
    public static final String PREF_FILE_NAME = "sjoy_pref";
}
