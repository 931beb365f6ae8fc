// Stand-in for the game SDK's sign-in and billing facade SJoyMSDK (not the real thing): it makes
// local users, refuses payment unless a test has set it paid, reads assets/sjoys_app.ini and logs
// the calls it has no real work for.
package com.dalterio.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalterio.framework.callback.RSCertificationCallback;
import com.dalterio.framework.callback.RSPolicyResult;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.constant.SdkConstants;
import com.evnovik.core.util.DeviceIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public class SJoyMSDK {

    private static final String TAG = "SJoyMSDK";
    private static final String NOT_LOGGED_IN = "not logged in";

    private static final SJoyMSDK INSTANCE = new SJoyMSDK();

    private final Random random = new Random();
    private SJoyMsdkCallback callback;
    private boolean initialized;
    private boolean paid;
    private String uid;
    private AppConfig appConfig;

    public static SJoyMSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The config read from assets/sjoys_app.ini.
     */
    public static class AppConfig {
        private final Properties props;

        AppConfig(Properties props) {
            this.props = props;
        }

        public String getApp_id() {
            return props.getProperty(SdkConstants.APP_ID);
        }

        public String getCch_id() {
            return props.getProperty(SdkConstants.CCH_ID);
        }

        public String getMd_id() {
            return props.getProperty(SdkConstants.MD_ID);
        }

        public String getSdk_version() {
            return props.getProperty(SdkConstants.SDK_VERSION);
        }

        public String getGameEncryptAppKey() {
            return props.getProperty(SdkConstants.APP_KEY);
        }
    }

    /**
     * Keeps the callback and reports success on the main looper.
     */
    public void doInit(Activity activity, String file, SJoyMsdkCallback sdkCallback) {
        callback = sdkCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onInitSuccess();
            }
        });
    }

    public void userLogin(Activity activity) {
        if (!initialized) {
            if (callback != null) {
                callback.onLoginFail("not initialized");
            }
            return;
        }
        callback.onLoginSuccess(newUser());
    }

    public void userSwitch(Activity activity) {
        if (!initialized) {
            if (callback != null) {
                callback.onUserSwitchFail("not initialized");
            }
            return;
        }
        callback.onUserSwitchSuccess(newUser());
    }

    /**
     * Fails with "unpaid" unless a test has called setPaidForTest(true).
     */
    public void userPay(Activity activity, Map<String, String> payParams) {
        log("userPay", payParams);
        if (!initialized) {
            if (callback != null) {
                callback.onPayFail("not initialized");
            }
            return;
        }
        if (!paid) {
            callback.onPayFail("unpaid");
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : payParams.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        callback.onPaySuccess(bundle);
    }

    /**
     * Only for tests: makes the following userPay calls succeed (true) or fail (false).
     */
    public void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void doExitGame(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onExitGameSuccess();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onExitGameFail();
                        }
                    }
                })
                .show();
    }

    public AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            Properties props = new Properties();
            try (InputStream in = context.getAssets().open("sjoys_app.ini")) {
                props.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read assets/sjoys_app.ini", e);
            }
            appConfig = new AppConfig(props);
        }
        return appConfig;
    }

    public String getSdkDev(Context context) {
        return DeviceIdentifier.getInstance().getDeviceId(context);
    }

    public String getSdkMac(Context context) {
        return DeviceIdentifier.getInstance().getMacAddressId(context);
    }

    public String getSdkIMEI(Context context) {
        return DeviceIdentifier.getInstance().getImeiId(context);
    }

    public String getSdkUserUid() {
        return uid == null ? "" : uid;
    }

    /**
     * No dialog in the stand-in: the policy counts as agreed (1) at once.
     */
    public void showPrivacyPolicy(Activity activity, RSPolicyResult result) {
        result.onResult(1);
    }

    public void getCertificationInfo(RSResultCallback resultCallback) {
        if (uid == null) {
            resultCallback.onFail(NOT_LOGGED_IN);
        } else {
            resultCallback.onSuccess(certification());
        }
    }

    public void showCertificationPage(RSResultCallback resultCallback) {
        getCertificationInfo(resultCallback);
    }

    public void getVerifyUserInfo(RSCertificationCallback certificationCallback) {
        if (uid == null) {
            certificationCallback.onFailed(1001, NOT_LOGGED_IN);
        } else {
            certificationCallback.onSuccess(certification());
        }
    }

    public void freezeSDKAccountAction(Activity activity) {
        log("freezeSDKAccountAction", activity);
    }

    public void onlineGameRole(Activity activity) {
        log("onlineGameRole", activity);
    }

    public void offlineGameRole() {
        log("offlineGameRole");
    }

    public void roleCreate(Map<String, String> params) {
        log("roleCreate", params);
    }

    public void roleEnterGame(Map<String, String> params) {
        log("roleEnterGame", params);
    }

    public void roleUpdate(Map<String, String> params) {
        log("roleUpdate", params);
    }

    public void roleUpgrade(Map<String, String> params) {
        log("roleUpgrade", params);
    }

    public void submitRoleTask(Map<String, String> params) {
        log("submitRoleTask", params);
    }

    public void callExtendsAPI(Bundle bundle) {
        log("callExtendsAPI", bundle);
    }

    public void openSdkCustomerService(Activity activity) {
        log("openSdkCustomerService", activity);
    }

    public void openSdkWebPage(Activity activity, String url, String type) {
        log("openSdkWebPage", activity, url, type);
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent", intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        log("onWindowFocusChanged", hasFocus);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged", newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, Arrays.toString(permissions),
                Arrays.toString(grantResults));
    }

    /** Makes a new logged-in user and returns its uid, token and username. */
    private Bundle newUser() {
        uid = String.valueOf(100000 + random.nextInt(900000));
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", UUID.randomUUID().toString().replace("-", ""));
        bundle.putString("username", "user" + uid);
        return bundle;
    }

    /** The logged-in user's real-name state; users of the stand-in are never certified ("0"). */
    private Bundle certification() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("realname_status", "0");
        return bundle;
    }

    private static void log(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append(":");
        for (Object arg : args) {
            sb.append(' ').append(arg instanceof Bundle ? bundleToString((Bundle) arg) : arg);
        }
        Log.i(TAG, sb.toString());
    }

    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
