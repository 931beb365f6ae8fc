/*
 * Connects a Unity game to a native game SDK and an event-reporting helper through a single
 * Android activity. Unity calls the public u-prefixed methods, most of which log the call, turn
 * any JSON argument into named fields and pass them to the SDK singleton. Results come back
 * through mSJoyMsdkCallback or a per-call callback and are sent to a Unity GameObject as a method
 * name plus a JSON or plain string. Each overridden lifecycle callback except onCreate forwards to
 * the SDK after the superclass runs. onCreate also starts a repeating native environment check on
 * the main-thread handler, which onDestroy cancels, and stores VIEW deep links for Unity.
 */
package com.lorveren.ttyx.pingce;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.evnovik.core.EvnoVikHelper;
import com.evnovik.core.constant.entity.EventDeviceNode;
import com.evnovik.core.constant.entity.EventGameError;
import com.evnovik.core.constant.entity.EventGameRole;
import com.evnovik.core.constant.entity.InitConfig;
import com.dalterio.framework.callback.RSCertificationCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.SJoyMsdkCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.obtavel.fortress.CheckResult;
import com.obtavel.fortress.NativeDetect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UMainActivity extends UnityPlayerActivity {
    /**
     * Holds the most recently created instance of this activity, assigned in onCreate; nothing
     * shown here clears it.
     */
    public static Object uMainActivity;

    /**
     * Gates sendLog; it starts true and no shown code changes it, so every sendLog message is
     * written.
     */
    private boolean debugSwitch = true;
    /**
     * Set only by the SDK's onInitSuccess callback and read by uInit to skip a repeated doInit
     * once initialisation has succeeded.
     */
    private boolean isInitSuccess = false;

    /**
     * Latest VIEW deep link, written by onDeeplink and read-and-cleared by unityGetDeepLink; it
     * stays null until the first deep link arrives.
     */
    private String _deepLink;

    /**
     * Starts the event helper using values read from the SDK's app config, so it has to run after
     * the SDK has initialised; its only caller is onInitSuccess. The device id reported to the
     * helper is the SDK's own device id, not the Android ID that uGetAdId returns.
     */
    private void EvnoVikInit() {

        sendLog("EvnoVikInit");

        String appId = SJoyMSDK.getInstance().getAppConfig(this).getApp_id();
        String cchId   = SJoyMSDK.getInstance().getAppConfig(this).getCch_id();
        String appKey  = SJoyMSDK.getInstance().getAppConfig(this).getGameEncryptAppKey();
        String deviceId = SJoyMSDK.getInstance().getSdkDev(this);
        String upLoadURL = "https://report.example/trace/collect";
        // Debug is off and step starts at 0; the step-based events sent later by uSubmitDeviceStep
        // and uSubmitRoleStep carry their own step values.
        InitConfig initConfig = new InitConfig()
                .setAppId(appId)
                .setCchId(cchId)
                .setAppkey(appKey)
                .setDebug(false)
                .setStep(0)
                .setGameSDK(true)
                .setDeviceId(deviceId)
                .setUpLoadURL(upLoadURL);
        EvnoVikHelper.initEvent(this, initConfig);
    }

    /**
     * Bound to the main looper, so the repeated environment check and its dialog run on the UI
     * thread.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    /**
     * Holds a saved-state Bundle and passes it to any Func given to call, so the two together wrap
     * a bundle in a callback.
     */
    public class SuperCtor {
        private Bundle savedInstanceState;

        public SuperCtor(Bundle savedInstanceState) {
            this.savedInstanceState = savedInstanceState;
        }

        public void call(Func func) {
            func.call(savedInstanceState);
        }
    }

    @FunctionalInterface
    public interface Func {
        void call(Bundle savedInstanceState);
    }

    /**
     * Calls NativeDetect.b with this activity and the shared _result, then returns true only when
     * all seven listed flags on _result are true. If any flag is false, it shows a non-cancelable
     * dialog with a message and no buttons and returns false, which also stops the rescheduling
     * loop started in onCreate.
     */
    private boolean checkEnvironment() {
        NativeDetect.b(this, _result);
        boolean safe = false;
        if (_result.ptraceSelf && _result.debuggerConnected && _result.port
                && _result.debugProcess && _result.hookFrameworkCheck
                && _result.parentProcess && _result.tracePidResult) {
            safe = true;
        }
        if (!safe) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);
            alertDialog.setMessage("检测到不安全环境,即将退出游戏.");
            alertDialog.show();
        }
        return safe;
    }

    /**
     * One CheckResult instance is reused by every checkEnvironment call, so its flags always
     * reflect the latest check.
     */
    private final CheckResult _result = new CheckResult();


    /**
     * Receives every result of the SDK's account, payment and exit flows. Each handler logs the
     * result and forwards it to Unity: Bundle payloads go through bundleToJson, and failures pass
     * the SDK's error text unchanged.
     */
    private final SJoyMsdkCallback mSJoyMsdkCallback = new SJoyMsdkCallback() {

        @Override
        public void onInitSuccess() {
            // The flag is set and the event helper started before Unity hears OnInitSuc, so the
            // helper is ready when game code reacts to the message.
            isInitSuccess = true;
            sendLog("SDK初始化成功！");
            EvnoVikInit();
            callUnity("OnInitSuc");
        }

        @Override
        public void onInitFail(String errMsg) {
            // isInitSuccess stays false, so a later uInit call tries doInit again.
            sendLog("SDK初始化失败");

            callUnity("OnInitFail");
        }

        @Override
        public void onLoginSuccess(Bundle bundle) {
            sendLog("SDK登录成功");

            String toJSON = bundleToJson(bundle);
            callUnity("OnLoginSuc", toJSON);
        }

        @Override
        public void onLoginFail(String errMsg) {
            sendLog("登录失败: " + errMsg);

            callUnity("OnLoginFail", errMsg);
        }

        @Override
        public void onUserSwitchSuccess(Bundle bundle) {
            sendLog("SDK切换帐号成功");

            String toJSON = bundleToJson(bundle);
            callUnity("OnSwitchSuc", toJSON);
        }

        @Override
        public void onUserSwitchFail(String errMsg) {
            sendLog("切换帐号失败: " + errMsg);

            callUnity("OnSwitchFail", errMsg);
        }

        @Override
        public void onLogoutSuccess() {
            sendLog("SDK注销成功！");

            callUnity("OnLogoutSuc");
        }

        @Override
        public void onLogoutFail(String errMsg) {
            sendLog("SDK注销失败！");

            callUnity("OnLogoutFail", errMsg);
        }

        @Override
        public void onPaySuccess(Bundle params) {
            sendLog("SDK支付成功！");
            String toJSON = bundleToJson(params);
            callUnity("OnPaySuc", toJSON);
        }

        @Override
        public void onPayFail(String errMsg) {
            sendLog("SDK支付失败！" + errMsg);

            callUnity("OnPayFail", errMsg);
        }

        @Override
        public void onExitGameSuccess() {
            // Unity is messaged first, then the activity finishes and the process is killed, so no
            // code after these lines runs.
            sendLog("SDK退出成功！");
            callUnity("OnExitSuc");
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        @Override
        public void onExitGameFail() {

            // The exit prompt was cancelled, so the game keeps running and Unity only gets
            // OnExitFail.
            sendLog("SDK退出取消！");
            callUnity("OnExitFail");
        }
    };

    /**
     * Copies each top-level key of the Bundle into a JSONObject, using JSONObject.wrap so that
     * nested collections, arrays and maps become JSON values. With Android's org.json, put with a
     * null value removes the key, so a Bundle entry that is null or cannot be wrapped is left out;
     * for example {a=1, b=null} gives {"a":1}. Returns an empty string if a JSONException is
     * thrown.
     */
    private String bundleToJson(Bundle bundle) {
        try {
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            sendLog("bundleToJson Fail: " + e);
        }
        return "";
    }

    /**
     * Sends a callback that has no payload; Unity receives an empty string as its parameter.
     */
    private void callUnity(String method) {
        callUnity(method, "");
    }

    private void callUnity(String method, String params) {
        // UnitySendMessage invokes the named method on the GameObject named by
        // UConstants.TY_SDK_CALL_BACK_GAMEOBJECT, passing one string argument.
        UnityPlayer.UnitySendMessage(UConstants.TY_SDK_CALL_BACK_GAMEOBJECT, method, params);
    }

    public void restartApp() {
        sendLog("call restartApp.");

        // Builds a task-clearing launch intent for this app's own launcher activity and starts it
        // before the VM exits, so the app comes back up fresh.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(componentName);
        startActivity(restartIntent);
        System.exit(0);
    }

    public void uExit() {
        sendLog("call uExit.");

        // Only asks the SDK to run its exit flow; the actual shutdown happens in
        // onExitGameSuccess, and cancelling leads to onExitGameFail.
        SJoyMSDK.getInstance().doExitGame(this);
    }

    public void uFreezeAccount() {
        sendLog("call uFreezeAccount.");

        SJoyMSDK.getInstance().freezeSDKAccountAction(this);
    }

    public String uGetAdId() {
        // Returns the device's ANDROID_ID secure setting, not a value provided by the SDK.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void uGetCertificationInfo() {
        sendLog("call uGetCertificationInfo.");

        // The per-call callback reports to Unity as OnGetCertifySuc with the Bundle as JSON, or as
        // OnGetCertifyFail with the SDK's message.
        SJoyMSDK.getInstance().getCertificationInfo(new RSResultCallback() {
            @Override
            public void onFail(String msg) {
                callUnity("OnGetCertifyFail", msg);
            }

            @Override
            public void onSuccess(Bundle params) {
                String toJSON = bundleToJson(params);
                callUnity("OnGetCertifySuc", toJSON);
            }
        });
    }

    public void uShowCertificationPage() {
        sendLog("call uShowCertificationPage.");

        // Same callback pattern as uGetCertificationInfo, but under the OnCertifySuc and
        // OnCertifyFail names so Unity can tell the two flows apart.
        SJoyMSDK.getInstance().showCertificationPage(new RSResultCallback() {
            @Override
            public void onFail(String s) {
                callUnity("OnCertifyFail", s);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                String toJSON = bundleToJson(bundle);
                callUnity("OnCertifySuc", toJSON);
            }
        });
    }

    public String uGetUserUid() {
        return SJoyMSDK.getInstance().getSdkUserUid();
    }

    public void uInit() {
        sendLog("call uInit.");

        // Returns early only after a success; a call made while a first doInit is still pending,
        // or after a failure, starts another doInit.
        if (isInitSuccess) {
            return;
        }
        String file = "";
        // The init result arrives asynchronously through mSJoyMsdkCallback, not as a return value.
        SJoyMSDK.getInstance().doInit(this, file, mSJoyMsdkCallback);
    }

    public void uLogin() {
        sendLog("call uLogin.");

        SJoyMSDK.getInstance().userLogin(this);
    }

    /**
     * Every listed key has to be present. getString coerces numbers, so {"money":6,...} gives "6",
     * but a missing key throws, the catch only logs, and no payment is started and no Unity
     * callback is sent. Unity then hears nothing back for that attempt.
     */
    public void uPay(String json) {
        sendLog("call uPay. payJson: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            String money = obj.getString("money");
            String order_no = obj.getString("order_no");
            String order_name = obj.getString("order_name");
            String order_ext = obj.getString("order_ext");
            String role_id = obj.getString("role_id");
            String role_name = obj.getString("role_name");
            String role_level = obj.getString("role_level");
            String server_id = obj.getString("server_id");
            String server_name = obj.getString("server_name");
            String prepare_id = obj.getString("prepare_id");

            // 封装支付参数
            HashMap<String, String> payParams = new HashMap<String, String>();
            payParams.put("money", money);
            payParams.put("order_no", order_no);
            payParams.put("order_name", order_name);
            payParams.put("order_ext", order_ext);
            payParams.put("role_id", role_id);
            payParams.put("role_name", role_name);
            payParams.put("role_level", role_level);
            payParams.put("server_id", server_id);
            payParams.put("server_name", server_name);
            payParams.put("prepare_id", prepare_id);

            // The payment outcome arrives later through onPaySuccess or onPayFail in
            // mSJoyMsdkCallback.
            SJoyMSDK.getInstance().userPay(this, payParams);
        } catch (Exception e) {
            e.printStackTrace();
            sendLog("SDK支付失败: " + e);
        }
    }

    public void uOnlineGameRole() {
        sendLog("call uOnlineGameRole.");

        SJoyMSDK.getInstance().onlineGameRole(this);
    }

    public void uOfflineGameRole() {
        sendLog("call uOfflineGameRole.");

        SJoyMSDK.getInstance().offlineGameRole();
    }

    /**
     * Reads every field under the keys defined in UConstants. errorCode, roleLevel and alarm use
     * getInt, which accepts numeric strings such as "3" but throws on text such as "high". Any
     * missing or malformed field means no error event is sent, and the failure is only logged.
     */
    public void uSubmitException(String json) {
        sendLog("call uSubmitException. json: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            String sceneId = obj.getString(UConstants.GM_SUBMIT_SCENE_ID);
            String sceneName = obj.getString(UConstants.GM_SUBMIT_SCENE_NAME);
            String subSceneId = obj.getString(UConstants.GM_SUBMIT_SUB_SCENE_ID);
            String subSceneName = obj.getString(UConstants.GM_SUBMIT_SUB_SCENE_NAME);
            String errorType = obj.getString(UConstants.GM_SUBMIT_ERROR_TYPE);
            String errorTag = obj.getString(UConstants.GM_SUBMIT_ERROR_TAG);
            int errorCode = obj.getInt(UConstants.GM_SUBMIT_ERROR_CODE);
            String errorMsg = obj.getString(UConstants.GM_SUBMIT_ERROR_MESSAGE);
            String errorTrace = obj.getString(UConstants.GM_SUBMIT_ERROR_TRACE);
            String serverId = obj.getString(UConstants.GM_SUBMIT_SERVER_ID);
            String serverName = obj.getString(UConstants.GM_SUBMIT_SERVER_NAME);
            String roleId = obj.getString(UConstants.GM_SUBMIT_ROLE_ID);
            String roleName = obj.getString(UConstants.GM_SUBMIT_ROLE_NAME);
            int roleLevel = obj.getInt(UConstants.GM_SUBMIT_ROLE_LEVEL);
            int alarm = obj.getInt(UConstants.GM_SUBMIT_ALARM_TYPE);
            String lorverenOpenId = obj.getString(UConstants.GM_SUBMIT_LORVEREN_OPEN_ID);


            EvnoVikHelper.onEventGameError(new EventGameError()
                    .setSceneId(sceneId)
                    .setSceneName(sceneName)
                    .setSubSceneId(subSceneId)
                    .setSubScene(subSceneName)
                    .setErrorType(errorType)
                    .setErrorTag(errorTag)
                    .setErrorCode(errorCode)
                    .setErrorMessage(errorMsg)
                    .setErrorTrace(errorTrace)
                    .setAlarmLevel(alarm)
                    .setRoleId(roleId)
                    .setRoleLevel(roleLevel)
                    .setRoleName(roleName)
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setLorverenOpenid(lorverenOpenId));
        } catch (Exception e) {
            e.printStackTrace();
            sendLog("提交网络异常失败: " + e);
        }
    }

    /**
     * Takes the twelve role fields from the JSON as strings and passes them to the SDK under the
     * same key names; a missing key skips the SDK call completely.
     */
    public void uSubmitCreate(String json) {
        sendLog("call uSubmitCreate. json: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String roleLevel = obj.getString("roleLevel");
            String serverId = obj.getString("serverId");
            String serverName = obj.getString("serverName");
            String realServerId = obj.getString("realServerId");
            String realServerName = obj.getString("realServerName");
            String balance = obj.getString("balance");
            String vip = obj.getString("vip");
            String partyName = obj.getString("partyName");
            String timeCreate = obj.getString("timeCreate");
            String extra = obj.getString("extra");

            // 封装角色信息参数
            HashMap<String, String> roleCreateParams = new HashMap<String, String>();
            roleCreateParams.put("roleId", roleId);
            roleCreateParams.put("roleName", roleName);
            roleCreateParams.put("roleLevel", roleLevel);
            roleCreateParams.put("serverId", serverId);
            roleCreateParams.put("serverName", serverName);
            roleCreateParams.put("realServerId", realServerId);
            roleCreateParams.put("realServerName", realServerName);
            roleCreateParams.put("balance", balance);
            roleCreateParams.put("vip", vip);
            roleCreateParams.put("partyName", partyName);
            roleCreateParams.put("timeCreate", timeCreate);
            roleCreateParams.put("extra", extra);

            // 提交创建角色
            SJoyMSDK.getInstance().roleCreate(roleCreateParams);
        } catch (Exception e) {
            e.printStackTrace();
            sendLog("提交创建角色失败: " + e);
        }
    }

    /**
     * Same fields as uSubmitCreate plus fightValue; all values are passed on as strings under
     * their JSON key names.
     */
    public void uSubmitEnter(String json) {
        sendLog("call uSubmitEnter. json: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String roleLevel = obj.getString("roleLevel");
            String serverId = obj.getString("serverId");
            String serverName = obj.getString("serverName");
            String realServerId = obj.getString("realServerId");
            String realServerName = obj.getString("realServerName");
            String balance = obj.getString("balance");
            String vip = obj.getString("vip");
            String partyName = obj.getString("partyName");
            String timeCreate = obj.getString("timeCreate");
            String extra = obj.getString("extra");
            String fightValue = obj.getString("fightValue");

            // 封装角色信息参数
            HashMap<String, String> roleEnterParams = new HashMap<String, String>();
            roleEnterParams.put("roleId", roleId);
            roleEnterParams.put("roleName", roleName);
            roleEnterParams.put("roleLevel", roleLevel);
            roleEnterParams.put("serverId", serverId);
            roleEnterParams.put("serverName", serverName);
            roleEnterParams.put("realServerId", realServerId);
            roleEnterParams.put("realServerName", realServerName);
            roleEnterParams.put("balance", balance);
            roleEnterParams.put("vip", vip);
            roleEnterParams.put("partyName", partyName);
            roleEnterParams.put("timeCreate", timeCreate);
            roleEnterParams.put("extra", extra);
            roleEnterParams.put("fightValue", fightValue);

            // 提交进入游戏
            SJoyMSDK.getInstance().roleEnterGame(roleEnterParams);
        } catch (Exception e) {
            e.printStackTrace();
            sendLog("提交进入游戏失败: " + e);
        }
    }

    /**
     * Like uSubmitCreate but replaces timeCreate with lastRoleName, which holds the role's name
     * before the change.
     */
    public void uSubmitUpdate(String json) {
        sendLog("call uSubmitUpdate. json: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String roleLevel = obj.getString("roleLevel");
            String serverId = obj.getString("serverId");
            String serverName = obj.getString("serverName");
            String realServerId = obj.getString("realServerId");
            String realServerName = obj.getString("realServerName");
            String balance = obj.getString("balance");
            String vip = obj.getString("vip");
            String partyName = obj.getString("partyName");
            String lastRoleName = obj.getString("lastRoleName");
            String extra = obj.getString("extra");

            // 封装角色信息参数
            HashMap<String, String> roleUpdateParams = new HashMap<String, String>();
            roleUpdateParams.put("roleId", roleId);
            roleUpdateParams.put("roleName", roleName);
            roleUpdateParams.put("roleLevel", roleLevel);
            roleUpdateParams.put("serverId", serverId);
            roleUpdateParams.put("serverName", serverName);
            roleUpdateParams.put("realServerId", realServerId);
            roleUpdateParams.put("realServerName", realServerName);
            roleUpdateParams.put("balance", balance);
            roleUpdateParams.put("vip", vip);
            roleUpdateParams.put("partyName", partyName);
            roleUpdateParams.put("lastRoleName", lastRoleName);
            roleUpdateParams.put("extra", extra);

            // 提交角色改名
            SJoyMSDK.getInstance().roleUpdate(roleUpdateParams);
        } catch (Exception e) {
            e.printStackTrace();
            sendLog("提交角色改名失败: " + e);
        }
    }

    /**
     * Like uSubmitCreate plus timeLevelUp and fightValue, so the map sent to the SDK has fourteen
     * entries.
     */
    public void uSubmitUpgrade(String json) {
        sendLog("call uSubmitUpgrade. json: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String roleLevel = obj.getString("roleLevel");
            String serverId = obj.getString("serverId");
            String serverName = obj.getString("serverName");
            String realServerId = obj.getString("realServerId");
            String realServerName = obj.getString("realServerName");
            String balance = obj.getString("balance");
            String vip = obj.getString("vip");
            String partyName = obj.getString("partyName");
            String timeCreate = obj.getString("timeCreate");
            String extra = obj.getString("extra");
            String timeLevelUp = obj.getString("timeLevelUp");
            String fightValue = obj.getString("fightValue");

            // 封装角色信息参数
            HashMap<String, String> roleUpgradeParams = new HashMap<String, String>();
            roleUpgradeParams.put("roleId", roleId);
            roleUpgradeParams.put("roleName", roleName);
            roleUpgradeParams.put("roleLevel", roleLevel);
            roleUpgradeParams.put("serverId", serverId);
            roleUpgradeParams.put("serverName", serverName);
            roleUpgradeParams.put("realServerId", realServerId);
            roleUpgradeParams.put("realServerName", realServerName);
            roleUpgradeParams.put("balance", balance);
            roleUpgradeParams.put("vip", vip);
            roleUpgradeParams.put("partyName", partyName);
            roleUpgradeParams.put("timeCreate", timeCreate);
            roleUpgradeParams.put("extra", extra);
            roleUpgradeParams.put("timeLevelUp", timeLevelUp);
            roleUpgradeParams.put("fightValue", fightValue);

            // 提交角色升级
            SJoyMSDK.getInstance().roleUpgrade(roleUpgradeParams);
        } catch (Exception e) {
            e.printStackTrace();
            sendLog("提交角色升级失败: " + e);
        }
    }

    public void uNormalUpdate() {
        sendLog("call uNormalUpdate.");

        // The SDK's extension API is chosen by the extend_api_type value in the Bundle; this
        // method and uForceUpdate differ only in that value.
        Bundle bundle = new Bundle();
        bundle.putString("extend_api_type", "open_taptap_normal_update");
        SJoyMSDK.getInstance().callExtendsAPI(bundle);
    }

    public void uForceUpdate() {
        sendLog("call uForceUpdate.");

        Bundle bundle = new Bundle();
        bundle.putString("extend_api_type", "open_taptap_force_update");
        SJoyMSDK.getInstance().callExtendsAPI(bundle);
    }

    public void uOpenCustomerService() {
        sendLog("call uOpenCustomerService.");

        SJoyMSDK.getInstance().openSdkCustomerService(this);
    }

    public void uOpenDialogWebPage(String url) {
        // The final string argument chooses the SDK's dialog-style web view; uOpenNormalWebPage
        // passes the normal-style value for the same URL handling.
        SJoyMSDK.getInstance().openSdkWebPage(this, url, "rs_web_dialog_type");
    }

    public void uOpenNormalWebPage(String url) {
        SJoyMSDK.getInstance().openSdkWebPage(this, url, "rs_web_normal_type");
    }

    /**
     * Sends a step event to the event helper; step and role level have to be integers or numeric
     * strings, and any parse failure is only logged.
     */
    public void uSubmitDeviceStep(String json) {
        sendLog("call uSubmitDeviceStep. json: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            int step = obj.getInt(UConstants.GM_SUBMIT_STEP);
            String roleId = obj.getString(UConstants.GM_SUBMIT_ROLE_ID);
            int level = obj.getInt(UConstants.GM_SUBMIT_ROLE_LEVEL);
            String name = obj.getString(UConstants.GM_SUBMIT_ROLE_NAME);
            String serverId = obj.getString(UConstants.GM_SUBMIT_SERVER_ID);
            String serverName = obj.getString(UConstants.GM_SUBMIT_SERVER_NAME);
            String lorverenOpenId = obj.getString(UConstants.GM_SUBMIT_LORVEREN_OPEN_ID);

            EvnoVikHelper.onEventDeviceNode(new EventDeviceNode()
                    .setmStep(step)
                    .setRoleId(roleId)
                    .setRoleLevel(level)
                    .setRoleName(name)
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setLorverenOpenid(lorverenOpenId));
        } catch(Exception e) {
            e.printStackTrace();
            sendLog("提交设备打点失败: " + e);
        }
    }

    /**
     * Reads the same fields as uSubmitDeviceStep but reports them as a role event instead of a
     * device event.
     */
    public void uSubmitRoleStep(String json) {
        sendLog("call uSubmitRoleStep. json: " + json);

        try {
            JSONObject obj     = new JSONObject(json);
            int step           = obj.getInt(UConstants.GM_SUBMIT_STEP);
            String roleId      = obj.getString(UConstants.GM_SUBMIT_ROLE_ID);
            int level          = obj.getInt(UConstants.GM_SUBMIT_ROLE_LEVEL);
            String name        = obj.getString(UConstants.GM_SUBMIT_ROLE_NAME);
            String serverId    = obj.getString(UConstants.GM_SUBMIT_SERVER_ID);
            String serverName  = obj.getString(UConstants.GM_SUBMIT_SERVER_NAME);
            String lorverenOpenId= obj.getString(UConstants.GM_SUBMIT_LORVEREN_OPEN_ID);

            EvnoVikHelper.onEventGameRole(new EventGameRole()
                    .setmStep(step)
                    .setRoleId(roleId)
                    .setRoleLevel(level)
                    .setRoleName(name)
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setLorverenOpenid(lorverenOpenId)
            );
        } catch(Exception e) {
            e.printStackTrace();
            sendLog("提交角色打点失败: " + e);
        }
    }

    /**
     * Twelve task and role fields are sent to the SDK as strings under their JSON key names; a
     * missing key skips the submission.
     */
    public void uSubmitTask(String json) {
        sendLog("call uSubmitTask. json: " + json);

        try {
            JSONObject obj = new JSONObject(json);
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String roleLevel = obj.getString("roleLevel");
            String serverId = obj.getString("serverId");
            String serverName = obj.getString("serverName");
            String realServerId = obj.getString("realServerId");
            String realServerName = obj.getString("realServerName");
            String task_parent_id = obj.getString("task_parent_id");
            String gameTaskId = obj.getString("gameTaskId");
            String gameTaskName = obj.getString("gameTaskName");
            String coast_time = obj.getString("coast_time");
            String task_type = obj.getString("task_type");

            // 封装角色信息参数
            HashMap<String, String> taskParams = new HashMap<String, String>();
            taskParams.put("roleId", roleId);
            taskParams.put("roleName", roleName);
            taskParams.put("roleLevel", roleLevel);
            taskParams.put("serverId", serverId);
            taskParams.put("serverName", serverName);
            taskParams.put("realServerId", realServerId);
            taskParams.put("realServerName", realServerName);
            taskParams.put("task_parent_id", task_parent_id);
            taskParams.put("gameTaskId", gameTaskId);
            taskParams.put("gameTaskName", gameTaskName);
            taskParams.put("coast_time", coast_time);
            taskParams.put("task_type", task_type);

            // 提交完成任务
            SJoyMSDK.getInstance().submitRoleTask(taskParams);
        } catch (Exception e) {
            e.printStackTrace();
            sendLog("提交完成任务失败: " + e);
        }
    }

    public void uGetVerifyUserInfo() {
        // Unlike most bridge methods this one writes no log; results reach Unity only through the
        // callback below.
        SJoyMSDK.getInstance().getVerifyUserInfo(new RSCertificationCallback() {
            @Override
            public void onSuccess(Bundle response) {
                String toJSON = bundleToJson(response);
                callUnity("OnGetVerifyInfoSuc", toJSON);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The numeric code is turned into a string, so code 1001 is sent as "1001" and
                    // Unity receives only string values in this object.
                    jsonObject.put(UConstants.VERIFY_CODE, "" + errorCode);
                    jsonObject.put(UConstants.VERIFY_MSG, errorMsg);
                    callUnity("OnGetVerifyInfoFail", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void uSwitch() {
        sendLog("call uSwitch.");

        SJoyMSDK.getInstance().userSwitch(this);
    }

    /**
     * Returns the SDK configuration and device identifiers as one JSON string, or an empty string
     * if building the JSON fails. Because put with a null value removes the key, any identifier
     * the SDK returns as null is left out of the result.
     */
    public String uGetConfig() {
        sendLog("call uGetConfig.");

        try {
            String appId = SJoyMSDK.getInstance().getAppConfig(this).getApp_id();
            String cchId = SJoyMSDK.getInstance().getAppConfig(this).getCch_id();
            String mdId = SJoyMSDK.getInstance().getAppConfig(this).getMd_id();
            String sdkVersion = SJoyMSDK.getInstance().getAppConfig(this).getSdk_version();
            String sdkDev = SJoyMSDK.getInstance().getSdkDev(this);
            String mac = SJoyMSDK.getInstance().getSdkMac(this); // Mac地址
            String imei = SJoyMSDK.getInstance().getSdkIMEI(this);
            JSONObject obj = new JSONObject();
            obj.put(UConstants.CONFIG_APPID, appId);
            obj.put(UConstants.CONFIG_CCHID, cchId);
            obj.put(UConstants.CONFIG_MDID, mdId);
            obj.put(UConstants.CONFIG_SDKVERSION, sdkVersion);
            obj.put(UConstants.CONFIG_SDKDEV, sdkDev);
            obj.put(UConstants.CONFIG_SDKMAC, mac);
            obj.put(UConstants.CONFIG_SDKIMEI, imei);

            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            sendLog("获取SDK配置失败: " + e);
        }

        return "";
    }

    /**
     * A one-shot read: it returns the stored link and resets it, so a second call gets an empty
     * string. Before any deep link has arrived, the first call returns null.
     */
    public String unityGetDeepLink() {
        String ret = _deepLink;
        _deepLink = "";
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate, so the static reference is set before any later
        // setup in this method runs.
        uMainActivity = this;

        // Crash reporting is started before the native detection calls, so a failure in those
        // calls can still be reported.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // NativeDetect.a runs once here, before the first checkEnvironment call.
        NativeDetect.a(this);
        checkEnvironment();
        // Re-check the environment every second while it stays safe, until onDestroy
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (checkEnvironment()) {
                    _handler.postDelayed(this, 1000);
                }
            }
        };
        // Posting with a zero delay means the first scheduled check runs on the next turn of the
        // main loop, after onCreate returns, and then repeats every 1000 ms for as long as
        // checkEnvironment returns true.
        _handler.postDelayed(r, 0);

        // DeepLink
        onDeeplink(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the repeated environment check ends with the activity
        _handler.removeCallbacksAndMessages(null);

        // The SDK is told about destruction after the superclass and after the handler has been
        // cleared.
        SJoyMSDK.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SJoyMSDK.getInstance().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The SDK sees the new intent first, and then onDeeplink may replace _deepLink with the
        // intent's data.
        SJoyMSDK.getInstance().onNewIntent(intent);
        onDeeplink(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SJoyMSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SJoyMSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SJoyMSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SJoyMSDK.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SJoyMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SJoyMSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SJoyMSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SJoyMSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles only ACTION_VIEW intents that have data. The link is stored for unityGetDeepLink and
     * also pushed straight to the AppSetting GameObject, so Unity can either poll for it or react
     * to the message. Intents of any other kind leave any earlier link in place.
     */
    private void onDeeplink(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String data = intent.getDataString();
            if (data != null) {
                _deepLink = data;
                UnityPlayer.UnitySendMessage("AppSetting", "OnDeeplink", data);
            }
        }
    }

    private void sendLog(String message) {
        // Writes at warning level under the class-name tag whenever debugSwitch is true.
        if (debugSwitch) {
            Log.w("UMainActivity", message);
        }
    }
}
