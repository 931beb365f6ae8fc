/*
 * Collects the string keys the SDK passes around: parameter names for role, server and user data,
 * and keys for login state, account lists, float window position and device identifiers. It also
 * holds the preference file name and a few web type tags. Every member is a compile-time constant,
 * so callers copy the value into their own class files when compiled, and changing a value means
 * rebuilding those callers too. Spelling style differs from group to group, so always go through
 * the field rather than retyping the string.
 */
package com.dalterio.framework.constant;

/**
 * Only constants, no state or methods. The value, not the field name, is the key in use:
 * SDK_USER_PROTOCOL holds "sdk_user_protocal" and SDK_FLOATWINDOW_LOCATION holds
 * "sdk_floatwindow_lacation". Anything already kept under such a key is found again only if the
 * string stays exactly as written.
 */
public class SdkConstants {

    // role / server info param key
    public static final String SERVER_NAME = "serverName";
    public static final String REAL_SERVER_ID = "realServerId";
    public static final String REAL_SERVER_NAME = "realServerName";
    public static final String BALANCE = "balance";
    public static final String VIP = "vip";
    public static final String PARTY_NAME = "partyName";
    public static final String EXTRA = "extra";
    /**
     * All lower case, unlike the camelCase role and server keys above it, so code that assumes one
     * casing for the whole group will miss this one.
     */
    public static final String CREATE_TIME = "createtime";


    // user param key
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String CCH_ID = "cch_id";
    public static final String MD_ID = "md_id";
    public static final String USER_ID = "userid";
    public static final String USERNAME = "username";
    /**
     * 用户名
     */
    public static final String USER_VNAME = "uservname";
    /**
     * Maps to the short value "pwd"; whatever reads this parameter on the other side must use that
     * exact string.
     */
    public static final String PASSWORD = "pwd";
    public static final String TOKEN = "token";
    public static final String PROTOCOL_AUTH_REG = "protocol_auth_reg";
    public static final String PROTOCOL_LORVEREN_REG = "protocol_lorveren_reg";
    public static final String PROTOCOL_PHONE_REG = "protocol_phone_reg";
    /**
     * 记录用户第一次登录的key
     */
    public static final String IS_FIRST_LOGIN = "rsdk_is_first_login";
    /**
     * 登录状态
     */
    public static final String LOGIN_STATUS = "rsdk_login_status";
    /**
     * login count
     */
    public static final String SDK_LOGIN_TIMES = "rsdk_sdk_login_times";
    /**
     * account list
     */
    public static final String SDK_ACCOUNT_DATA = "rsdk_sdk_account_data";
    /**
     * visitor list
     */
    public static final String SDK_VISITOR_DATA = "rsdk_sdk_visitor_data";
    /**
     * last login account
     */
    public static final String SDK_LAST_LOGIN_ACCOUNT = "rsdk_sdk_last_login_account";

    /**
     * 默认平台类型 android
     */
    public static final String PLATFORM_ANDROID = "android";
    /**
     * 测试服标识
     */
    public static final String SDK_IS_TEST = "sdk_is_test";
    /**
     * 上次登录的userInfo数据存储
     */
    public static final String SDK_LAST_LOGIN_ACCOUNT_UINFO = "rsdk_sdk_last_login_account_uinfo";
    /**
     * 用户是否支持自动登录
     */
    public static final String USER_SUPPORT_AUTO_LOGIN = "rsdk_user_support_auto_login";
    /**
     * 用户账号常用类型
     */
    public static final String USER_ACCOUNT_COMMONLY = "rsdk_user_account_commonly";


    // float window
    public static final String FW_LAST_X = "fw_last_x";
    public static final String FW_LAST_Y = "fw_last_y";
    public static final String FW_BALL_SWITCH = "fw_ball_switch";//控制是否显示ball
    public static final String FW_BALL_RECOVER_FROM_CLOSE = "fw_ball_recover_from_close";

    public static final String DETAIL_ADDRESS_P = "detail_address_p";
    public static final String DETAIL_ADDRESS_A = "detail_address_a";
    /**
     * A birth date is split into three keys for year, month and day, and the address into two, so
     * each part has its own key.
     */
    public static final String DETAIL_BIRTH_Y = "detail_birth_y";
    public static final String DETAIL_BIRTH_M = "detail_birth_m";
    public static final String DETAIL_BIRTH_D = "detail_birth_d";
    public static final String DETAIL_SEX = "detail_sex";

    /**
     * These two use camelCase values, like the role and server keys, rather than the snake_case
     * used around them.
     */
    public static final String IS_NEW_PAY = "isNewPay";
    public static final String IS_NEW_LOGIN = "isNewLogin";

    // sp name
    public static final String PREF_NAME = "sjoy_pref";
    public static final String SDK_LORVEREN = "sdk_lorveren";
    public static final String DATA_INIT = "data_init";
    public static final String SDK_API_TYPE = "sdk_api_type";


    // device key
    public static final String DEV = "dev";
    /**
     * Short keys such as A_KEY, MAIN and BACKUP are interleaved with the device_* keys; the order
     * within this block carries no meaning.
     */
    public static final String A_KEY = "a_key";
    public static final String DEVICE_MAC = "device_mac";
    public static final String MAIN = "main";
    public static final String DEVICE_IMEI = "device_imei";
    public static final String BACKUP = "backup";
    public static final String DEVICE_OAID = "device_oaid";

    // system key
    public static final String RS_UM_APPKEY = "RS_UM_APPKEY";
    /**
     * The RS_* values repeat their field names in upper case, while the other keys in this block
     * are lower case.
     */
    public static final String DEVICE_EMULATOR = "device_emulator";
    public static final String RS_UM_CHANNEL = "RS_UM_CHANNEL";
    public static final String DEBUG = "debug";
    public static final String RS_WEIXIN_APPID = "RS_WEIXIN_APPID";
    public static final String SDK_VERSION = "sdkversion";
    public static final String RS_WEIXIN_APPKEY = "RS_WEIXIN_APPKEY";
    public static final String SDK_NODE_VERSION = "sdknodeversion";
    public static final String RS_QQ_APPID = "RS_QQ_APPID";
    public static final String SDK_RUN_ID = "sdk_run_id";
    public static final String RS_QQ_APPKEY = "RS_QQ_APPKEY";
    /**
     * 上次登录为游客登录flag
     */
    public static final String SDK_BOOLEAN_VISITOR = "sdk_boolean_visitor";
    /**
     * 用户协议是否同意
     */
    public static final String SDK_USER_PROTOCOL = "sdk_user_protocal";
    /**
     * windowManger 上次停止的位置
     */
    public static final String SDK_FLOATWINDOW_LOCATION = "sdk_floatwindow_lacation";
    /**
     * Mixed-case value "oneKey_login", unlike the snake_case keys nearby.
     */
    public static final String ONE_KEY_LOGIN = "oneKey_login";

    // other
    /**
     * device id - androidId
     */
    public static final String DEVICE_ANDROID_ID = "device_android_id";
    /**
     * Together with WEB_TYPE_COMMON these form a set of distinct web_type_* tags, so an equals
     * comparison tells any two of them apart.
     */
    public static final String WEB_TYPE_LINK = "web_type_link";
    public static final String WEB_TYPE_USE = "web_type_use";
    public static final String WEB_TYPE_POLICY = "web_type_policy";
    /**
     * 公用webView
     */
    public static final String WEB_TYPE_COMMON = "web_type_common";
    /**
     * sdk是否首次安装
     */
    public static final String SDK_IS_FIRST_INIT = "sdk_is_first_init";

    /**
     * Role keys use camelCase like the server keys at the top; SERVER_ID at the end belongs with
     * them.
     */
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_LEVEL = "roleLevel";
    /**
     * server id
     */
    public static final String SERVER_ID = "serverId";
}
