/*
 * Turns game events into trace reports. After init validates and stores the config, reportDevice,
 * reportError and reportRole each gather device facts, wrap them with the event data in protobuf
 * messages, and send one EventTraceInfos through TraceReporter. Device and error reports first
 * pass through ensureOaid, whose callback fires either at once or 500 ms later on the main looper;
 * role reports go straight to the worker. Building and sending run on TaskExecutor, while replies
 * go to per-kind callback classes that use this object's handler for delayed retries and a shared
 * static TraceReportManager for traces that still fail. init must run before any report, since
 * each report reads initConfig.
 */
package com.evnovik.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evnovik.core.api.ApiUrls;
import com.evnovik.core.api.PreferenceStore;
import com.evnovik.core.api.SdkConstants;
import com.evnovik.core.bean.CommTrace;
import com.evnovik.core.bean.EventDeviceTrace;
import com.evnovik.core.bean.EventErrorTrace;
import com.evnovik.core.bean.EventTraceInfos;
import com.evnovik.core.bean.RoleTrace;
import com.evnovik.core.constant.entity.EventDeviceNode;
import com.evnovik.core.constant.entity.EventGameError;
import com.evnovik.core.constant.entity.EventGameRole;
import com.evnovik.core.constant.entity.InitConfig;
import com.evnovik.core.msa.MittApi;
import com.evnovik.core.report.TraceReportManager;
import com.evnovik.core.report.TraceReporter;
import com.evnovik.core.util.AppLogger;
import com.evnovik.core.util.DeviceIdentifier;
import com.evnovik.core.util.DeviceInfo;
import com.evnovik.core.util.MsaApiLoader;
import com.evnovik.core.util.TaskExecutor;
import com.dalterio.open.common.EncodeUtils;

import java.util.List;

public final class EventReporter {

    /**
     * Assigned once, under the class lock, in getInstance. Because it is volatile, threads that
     * read it without the lock see a fully built object.
     */
    public static volatile EventReporter instance;
    /**
     * Static and created lazily by the first report task, then shared by every report and callback
     * chain. Traces saved through addTrackInfo and the later reportStoredTrackInfos calls
     * therefore act on one instance.
     */
    private static TraceReportManager traceCache;
    private InitConfig initConfig;
    private Context context;
    /**
     * Bound to the main looper, so the 500 ms OAID wait and the collect callbacks' 1 s retries run
     * on the main thread whichever thread posted them.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true by the callbacks passed to ensureOaid; getDeviceId returns an empty string until
     * then.
     */
    private boolean oaidObtained = false;
    /**
     * Built only by the first init, so later init calls keep the first debug setting.
     */
    private AppLogger logger;


    private EventReporter() {
        //空的构造体
    }

    /**
     * Double-checked locking. The unlocked check skips synchronization once the instance exists,
     * and the second check inside the lock stops two first callers from each building one.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    //获取oaid,同步方法（多线程安全），多次调用安全；
    public synchronized void ensureOaid(final Context context, final EvnoVikResult evnoVikResult) {
        // The early exits run in order: an earlier completed run, then a host game SDK, then a
        // stored OAID. The first two apply only with a non-null callback. The second reads
        // initConfig, so init must have stored it first.
        if (oaidObtained && evnoVikResult != null) {
            evnoVikResult.onResult();
            return;
        }
        if (initConfig.isHasGameSDK() && evnoVikResult != null) {
            evnoVikResult.onResult();
            return;
        }

        // A stored value counts only when it is neither "0" nor empty. In that case the callback
        // runs now and no lookup starts.
        if (!PreferenceStore.getOaid(context).equals("0") && !TextUtils.isEmpty(PreferenceStore.getOaid(context))) {
            if (evnoVikResult != null) {
                evnoVikResult.onResult();
            }
            return;
        }
        boolean lookupStarted;
        try {
            // getDeviceOAID reports whether a lookup began. Any Throwable from loading or calling
            // the API is treated as not started.
            lookupStarted = MsaApiLoader.getInstance()
                    .withContext(context)
                    .getMsaApi()
                    .getDeviceOAID(context, new MittApi.OaidCallback() {
                        @Override
                        public void onOaid(String s) {
                            try {
                                // A null or empty result becomes "" and is skipped below, so the
                                // stored OAID keeps whatever it held before.
                                if (TextUtils.isEmpty(s)) {
                                    s = "";
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                s = "";
                            }
                            AppLogger.debug("init oaid:" + s);
                            if (!TextUtils.isEmpty(s)) {
                                // Only a non-empty OAID is persisted. This is the value the
                                // stored-value check above finds on later calls.
                                PreferenceStore.setOaid(context, s);
                            }
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            lookupStarted = false;
        }

        // With no lookup running there is nothing to wait for, so the callback runs at once.
        if (!lookupStarted) {
            if (evnoVikResult != null) {
                evnoVikResult.onResult();
            }
            return;
        }
        // This does not wait for onOaid. The callback fires after a fixed 500 ms whether or
        // not the OAID has arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (evnoVikResult != null) {
                    evnoVikResult.onResult();
                }
            }
        }, 500);

    }

    public void init(Context context, InitConfig iniEntity) {
        // Each null argument or empty required field throws NullPointerException before any state
        // changes, so a failed init leaves an earlier configuration in place.
        if (context == null) {
            throw new NullPointerException("Context can not be null!");
        }
        if (iniEntity == null) {
            throw new NullPointerException("InitConfig entity can not be null!");
        }
        if (TextUtils.isEmpty(iniEntity.getAppkey())) {
            throw new NullPointerException("appkey can not be empty!");
        }
        if (TextUtils.isEmpty(iniEntity.getCchId())) {
            throw new NullPointerException("cchid can not be empty!");
        }
        if (TextUtils.isEmpty(iniEntity.getAppId())) {
            throw new NullPointerException("appid can not be empty!");
        }
        if (TextUtils.isEmpty(iniEntity.getUpLoadURL())) {
            throw new NullPointerException("upLoadUrl can not be empty!");
        }
        // Must be set before the ensureOaid call below, which reads isHasGameSDK from it.
        initConfig = iniEntity;
        this.context = context;
        // Writes the upload URL into a static field, so it applies process-wide and the most
        // recent init wins.
        ApiUrls.TRACE_URL = iniEntity.getUpLoadURL();
        PreferenceStore.setAKey(context, iniEntity.getAppkey());
        if (logger == null) {
            //是否开启调试日志
            logger = new AppLogger.LoggerBuilder()
                    .setEnabled(iniEntity.isDebug() || PreferenceStore.isTest(this.context))
                    .build();
        }

        // The callback sets oaidObtained once ensureOaid completes, either at once or after the
        // 500 ms delay. init itself returns without waiting.
        ensureOaid(context, new EvnoVikResult() {
            @Override
            public void onResult() {
                oaidObtained = true;
                AppLogger.debug("initEvent: isOaidObtained:" + oaidObtained);
            }
        });
        AppLogger.debug("initEvent: success");

    }

    //权限检测接口封装
    public void checkPermission(Context context, EventPermissionResult permissionResult) {
        // Logs and returns without calling back when either argument is null. Otherwise it always
        // reports permission as granted.
        if (context == null || permissionResult == null) {
            Log.d("AppEventLog", "Context 或者 EventPermissionResult 不能为null!");
            return;
        }
        permissionResult.onResult(true);
    }

    //设备信息上报
    public void reportDevice(final EventDeviceNode eventDeviceNode) {
        // Both checks only log and return, and nothing is queued, so a report made before init is
        // dropped.
        if (initConfig == null) {
            AppLogger.debug("请先初始化SDK，再进行设备打点！");
            return;
        }
        // A step of 0 is rejected, so callers must pass a non-zero step.
        if (eventDeviceNode == null || eventDeviceNode.getmStep() == 0) {
            AppLogger.debug("EventDeviceNode为空或者打点步骤为0，请检查参数！");
            return;
        }

        // The work waits for ensureOaid, whose callback may run on the calling thread or later on
        // the main looper. The data gathering and sending are then moved to TaskExecutor.
        ensureOaid(context, new EvnoVikResult() {
            @Override
            public void onResult() {
                oaidObtained = true;
                //执行上报任务
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long mem = DeviceInfo.getTotalMemory(context);
                        List<String> tempList = DeviceInfo.getThermalZoneTemps();
                        // Temperature stays 0 unless at least two readings exist. The second entry
                        // is parsed and divided by 1000 with integer truncation, so "45678" gives
                        // 45.
                        int temperature = 0;
                        if (!tempList.isEmpty() && tempList.size() >= 2) {
                            temperature = Integer.parseInt(tempList.get(1)) / 1000;
                        }
                        // Empty optional strings are replaced: server and role fields by "无", the
                        // openid by "0". The device ID comes from the config when a host game SDK
                        // is present, otherwise from DeviceIdentifier.
                        CommTrace.CommonInfo commonInfos = CommTrace.CommonInfo.
                                newBuilder()
                                .setServerId(TextUtils.isEmpty(eventDeviceNode.getServerId()) ? "无" : eventDeviceNode.getServerId())
                                .setServerName(TextUtils.isEmpty(eventDeviceNode.getServerName()) ? "无" : eventDeviceNode.getServerName())
                                .setRoleId(TextUtils.isEmpty(eventDeviceNode.getRoleId()) ? "无" : eventDeviceNode.getRoleId())
                                .setRoleName(TextUtils.isEmpty(eventDeviceNode.getRoleName()) ? "无" : eventDeviceNode.getRoleName())
                                .setRoleLevel(eventDeviceNode.getRoleLevel())
                                .setLorverenOpenid(TextUtils.isEmpty(eventDeviceNode.getLorverenOpenid()) ? "0" : eventDeviceNode.getLorverenOpenid())
                                .setDeviceId(initConfig.isHasGameSDK() ? initConfig.getDeviceId() : DeviceIdentifier.getInstance().getDeviceId(context))
                                .setDeviceBrand(DeviceInfo.getBrand())
                                .setDeviceModel(DeviceInfo.getModel())
                                .setMemtotal(mem)
                                .setTemperature(temperature)
                                .setCpuArchitecture(DeviceInfo.getCpuAbi())
                                .setOs(CommTrace.OsType.ANDROID)
                                .setOsVer(DeviceInfo.getOsVersion())
                                .setAppVer(DeviceInfo.getAppVersionName(context))
                                .setPackageId(DeviceInfo.getPackageName(context))
                                .setTraceId(DeviceInfo.getDeviceIdMd5())
                                .build();

                        // Wraps the shared common info together with the step number.
                        EventDeviceTrace.DeviceError deviceError = EventDeviceTrace.DeviceError.newBuilder()
                                .setCommonInfo(commonInfos)
                                .setStep(eventDeviceNode.getmStep())
                                .build();
                        // Each payload string is Base64 of the bytes of "01" followed by the
                        // serialized message; the send methods pass the decoded bytes through
                        // stripVersionPrefix before parsing. The error and role payload strings
                        // are left empty, and the nonce is 12 random alphanumeric characters.
                        EventTraceInfos eventTraceInfos = new EventTraceInfos();
                        eventTraceInfos.setAppid(initConfig.getAppId());
                        eventTraceInfos.setCchid(initConfig.getCchId());
                        eventTraceInfos.setTrackEvent(SdkConstants.DEVICE_TRACE_TYPE);
                        eventTraceInfos.setCommonInfoStr(EncodeUtils.base64Encode2String(DeviceInfo.concatBytes("01".getBytes(),commonInfos.toByteArray())));
                        eventTraceInfos.setNonce(DeviceInfo.randomAlphanumeric(12));
                        eventTraceInfos.setEventErrorInfoStr("");
                        eventTraceInfos.setDeviceNodeInfoStr(EncodeUtils.base64Encode2String(DeviceInfo.concatBytes("01".getBytes(),deviceError.toByteArray())));
                        eventTraceInfos.setRoleInfoStr("");
                        // Wall-clock epoch milliseconds, sent as decimal text.
                        eventTraceInfos.setTime("" + System.currentTimeMillis());

                        // Built from the Context stored by init, inside whichever worker task
                        // reaches here first.
                        if (traceCache == null) {
                            traceCache = new TraceReportManager(context);
                        }
                        // Runs before the new trace is sent, so each report also asks the manager
                        // to report what it has stored.
                        traceCache.reportStoredTrackInfos();

                        // 60 becomes the callback's retryTime; the collect callback logs it and
                        // passes it, with itself, to the retry task.
                        sendDeviceTrace(context, eventTraceInfos, traceCache, 60);
                    }
                });

            }
        });


    }

    //错误处理
    public void reportError(final EventGameError eventGameError) {
        if (initConfig == null) {
            AppLogger.debug("请先初始化SDK，再进行上报！");
            return;
        }
        // Scene ID, error type and message are the only checked fields. Scene name, sub-scene,
        // trace, tag and code pass through as given.
        if (eventGameError == null || TextUtils.isEmpty(eventGameError.getSceneId()) || TextUtils.isEmpty(eventGameError.getErrorType()) || TextUtils.isEmpty(eventGameError.getErrorMessage())) {
            AppLogger.debug("EventGameError为空或者缺少必要参数，请检查参数！");
            return;
        }

        // As in reportDevice, the work waits for ensureOaid and then runs on TaskExecutor.
        ensureOaid(context, new EvnoVikResult() {
            @Override
            public void onResult() {
                oaidObtained = true;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long mem = DeviceInfo.getTotalMemory(context);
                        List<String> tempList = DeviceInfo.getThermalZoneTemps();
                        int temperature = 0;
                        if (!tempList.isEmpty() && tempList.size() >= 2) {
                            temperature = Integer.parseInt(tempList.get(1)) / 1000;
                        }
                        CommTrace.CommonInfo commonInfos = CommTrace.CommonInfo.
                                newBuilder()
                                .setServerId(TextUtils.isEmpty(eventGameError.getServerId()) ? "无" : eventGameError.getServerId())
                                .setServerName(TextUtils.isEmpty(eventGameError.getServerName()) ? "无" : eventGameError.getServerName())
                                .setRoleId(TextUtils.isEmpty(eventGameError.getRoleId()) ? "无" : eventGameError.getRoleId())
                                .setRoleName(TextUtils.isEmpty(eventGameError.getRoleName()) ? "无" : eventGameError.getRoleName())
                                .setRoleLevel(eventGameError.getRoleLevel())
                                .setLorverenOpenid(TextUtils.isEmpty(eventGameError.getLorverenOpenid()) ? "0" : eventGameError.getLorverenOpenid())
                                .setDeviceId(initConfig.isHasGameSDK() ? initConfig.getDeviceId() : DeviceIdentifier.getInstance().getDeviceId(context))
                                .setDeviceBrand(DeviceInfo.getBrand())
                                .setDeviceModel(DeviceInfo.getModel())
                                .setMemtotal(mem)
                                .setTemperature(temperature)
                                .setCpuArchitecture(DeviceInfo.getCpuAbi())
                                .setOs(CommTrace.OsType.ANDROID)
                                .setOsVer(DeviceInfo.getOsVersion())
                                .setAppVer(DeviceInfo.getAppVersionName(context))
                                .setPackageId(DeviceInfo.getPackageName(context))
                                .setTraceId(DeviceInfo.getDeviceIdMd5())
                                .build();
                        // Error details are copied from the event unchanged; the alarm level is
                        // set through its numeric value.
                        EventErrorTrace.EventError eventError = EventErrorTrace.EventError.newBuilder()
                                .setCommonInfo(commonInfos)
                                .setSceneId(eventGameError.getSceneId())
                                .setScene(eventGameError.getSceneName())
                                .setSubSceneId(eventGameError.getSubSceneId())
                                .setSubScene(eventGameError.getSubScene())
                                .setErrType(eventGameError.getErrorType())
                                .setErrMessage(eventGameError.getErrorMessage())
                                .setErrTrace(eventGameError.getErrorTrace())
                                .setAlarmLevelValue(eventGameError.getAlarmLevel())
                                .setErrTag(eventGameError.getErrorTag())
                                .setErrCode(eventGameError.getErrorCode())
                                .build();
                        // Only the error payload is filled; the device and role payload strings
                        // stay empty.
                        EventTraceInfos eventTraceInfos = new EventTraceInfos();
                        eventTraceInfos.setAppid(initConfig.getAppId());
                        eventTraceInfos.setCchid(initConfig.getCchId());
                        eventTraceInfos.setTrackEvent(SdkConstants.ERROR_TRACE_TYPE);
                        eventTraceInfos.setCommonInfoStr(EncodeUtils.base64Encode2String(DeviceInfo.concatBytes("01".getBytes(),commonInfos.toByteArray())));
                        eventTraceInfos.setNonce(DeviceInfo.randomAlphanumeric(12));
                        eventTraceInfos.setEventErrorInfoStr(EncodeUtils.base64Encode2String(DeviceInfo.concatBytes("01".getBytes(),eventError.toByteArray())));
                        eventTraceInfos.setDeviceNodeInfoStr("");
                        eventTraceInfos.setRoleInfoStr("");
                        eventTraceInfos.setTime("" + System.currentTimeMillis());

                        if (traceCache == null) {
                            traceCache = new TraceReportManager(context);
                        }
                        traceCache.reportStoredTrackInfos();

                        // Uses the same retry value of 60 as the other report kinds.
                        sendErrorTrace(context, eventTraceInfos, traceCache, 60);
                    }
                });

            }
        });


    }

    //角色信息上报
    public void reportRole(final EventGameRole eventGameRole) {
        if (initConfig == null) {
            AppLogger.debug("请先初始化SDK，再进行角色信息上报！");
            return;
        }
        // Server ID, role ID and openid are required here, so the "无" and "0" fallbacks below
        // never apply to those three fields.
        if (eventGameRole == null || eventGameRole.getmStep() == 0 || TextUtils.isEmpty(eventGameRole.getServerId()) || TextUtils.isEmpty(eventGameRole.getRoleId()) || TextUtils.isEmpty(eventGameRole.getLorverenOpenid())) {
            AppLogger.debug("EventGameRole为空或者缺少必要角色参数，请检查参数！");
            return;
        }

        // Unlike the other two reports, this starts the worker task directly. It neither waits for
        // nor triggers an OAID lookup, and it does not set oaidObtained.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long mem = DeviceInfo.getTotalMemory(context);
                List<String> tempList = DeviceInfo.getThermalZoneTemps();
                int temperature = 0;
                if (!tempList.isEmpty() && tempList.size() >= 2) {
                    temperature = Integer.parseInt(tempList.get(1)) / 1000;
                }
                CommTrace.CommonInfo commonInfos = CommTrace.CommonInfo.
                        newBuilder()
                        .setServerId(TextUtils.isEmpty(eventGameRole.getServerId()) ? "无" : eventGameRole.getServerId())
                        .setServerName(TextUtils.isEmpty(eventGameRole.getServerName()) ? "无" : eventGameRole.getServerName())
                        .setRoleId(TextUtils.isEmpty(eventGameRole.getRoleId()) ? "无" : eventGameRole.getRoleId())
                        .setRoleName(TextUtils.isEmpty(eventGameRole.getRoleName()) ? "无" : eventGameRole.getRoleName())
                        .setRoleLevel(eventGameRole.getRoleLevel())
                        .setLorverenOpenid(TextUtils.isEmpty(eventGameRole.getLorverenOpenid()) ? "0" : eventGameRole.getLorverenOpenid())
                        .setDeviceId(initConfig.isHasGameSDK() ? initConfig.getDeviceId() : DeviceIdentifier.getInstance().getDeviceId(context))
                        .setDeviceBrand(DeviceInfo.getBrand())
                        .setDeviceModel(DeviceInfo.getModel())
                        .setMemtotal(mem)
                        .setTemperature(temperature)
                        .setCpuArchitecture(DeviceInfo.getCpuAbi())
                        .setOs(CommTrace.OsType.ANDROID)
                        .setOsVer(DeviceInfo.getOsVersion())
                        .setAppVer(DeviceInfo.getAppVersionName(context))
                        .setPackageId(DeviceInfo.getPackageName(context))
                        .setTraceId(DeviceInfo.getDeviceIdMd5())
                        .build();
                // Carries the role step alongside the common info.
                RoleTrace.RoleEror roleEror = RoleTrace.RoleEror.newBuilder()
                        .setCommonInfo(commonInfos)
                        .setStep(eventGameRole.getmStep())
                        .build();
                EventTraceInfos eventTraceInfos = new EventTraceInfos();
                eventTraceInfos.setAppid(initConfig.getAppId());
                eventTraceInfos.setCchid(initConfig.getCchId());
                eventTraceInfos.setTrackEvent(SdkConstants.ROLE_TRACE_TYPE);
                eventTraceInfos.setCommonInfoStr(EncodeUtils.base64Encode2String(DeviceInfo.concatBytes("01".getBytes(),commonInfos.toByteArray())));
                eventTraceInfos.setNonce(DeviceInfo.randomAlphanumeric(12));
                eventTraceInfos.setEventErrorInfoStr("");
                eventTraceInfos.setDeviceNodeInfoStr("");
                // Only the role payload is filled here; the error and device payload strings stay
                // empty.
                eventTraceInfos.setRoleInfoStr(EncodeUtils.base64Encode2String(DeviceInfo.concatBytes("01".getBytes(),roleEror.toByteArray())));
                eventTraceInfos.setTime("" + System.currentTimeMillis());

                if (traceCache == null) {
                    traceCache = new TraceReportManager(context);
                }
                traceCache.reportStoredTrackInfos();

                sendRoleTrace(context, eventTraceInfos, traceCache, 60);
            }
        });

    }

    //设备上报接口返回处理;
    final void sendDeviceTrace(final Context context, final EventTraceInfos eventTraceInfos, final TraceReportManager traceReportManager, final int retryTime) {

        // Decoding the payload back serves the debug log only. A failure is printed, and the
        // request is still sent.
        try {
            EventDeviceTrace.DeviceError deviceError = EventDeviceTrace.DeviceError.parseFrom(DeviceInfo.stripVersionPrefix(EncodeUtils.base64Decode(eventTraceInfos.getDeviceNodeInfoStr())));
            AppLogger.debug("init collect:" + deviceError);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new DeviceCollectCallback per send captures everything a retry needs, so concurrent
        // reports never share retry state.
        TraceReporter.reqInitCollect(context, eventTraceInfos, new DeviceCollectCallback(this, retryTime, context, eventTraceInfos, traceReportManager));

    }

    //错误处理接口返回处理;
    final void sendErrorTrace(final Context context, final EventTraceInfos eventTraceInfos, final TraceReportManager traceReportManager, final int retryTime) {
        try {
            EventErrorTrace.EventError errorTrace = EventErrorTrace.EventError.parseFrom(DeviceInfo.stripVersionPrefix(EncodeUtils.base64Decode(eventTraceInfos.getEventErrorInfoStr())));
            AppLogger.debug("Runrror collect:" + errorTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Error traces go out through reqSdkRunError with an ErrorCollectCallback built the same
        // way.
        TraceReporter.reqSdkRunError(context, eventTraceInfos, new ErrorCollectCallback(this, retryTime, context, eventTraceInfos, traceReportManager));
    }

    //角色信息上报接口返回处理；
    final void sendRoleTrace(final Context context, final EventTraceInfos eventTraceInfos, final TraceReportManager traceReportManager, final int retryTime) {
        try {
            RoleTrace.RoleEror roleTrace = RoleTrace.RoleEror.parseFrom(DeviceInfo.stripVersionPrefix(EncodeUtils.base64Decode(eventTraceInfos.getRoleInfoStr())));
            AppLogger.debug("role report:" + roleTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Role traces go out through reqSubmitRoleInfos with their own RoleCollectCallback.
        TraceReporter.reqSubmitRoleInfos(context, eventTraceInfos, new RoleCollectCallback(this, retryTime, context, eventTraceInfos, traceReportManager));
    }

    public String getDeviceId(Context context){
        String deviceId;
        // Returns an empty string until init has run and an ensureOaid callback has set
        // oaidObtained.
        if (initConfig == null || !oaidObtained) {
            AppLogger.debug("未初始化完成SDK，无法获取设备id！");
            return "";
        }
        // The choice here depends on whether the configured ID is empty, while the report builders
        // choose by isHasGameSDK.
        if (!TextUtils.isEmpty(initConfig.getDeviceId())) {
            deviceId = initConfig.getDeviceId();
        } else {
            deviceId =  DeviceIdentifier.getInstance().getDeviceId(context);
        }
        return deviceId;
    }

}
