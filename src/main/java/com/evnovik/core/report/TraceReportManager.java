/*
 * Keeps trace records that are waiting to be uploaded, persists them and retries their upload.
 * Records live in trackInfos, keyed by their time string. addTrackInfo, addTrackInfos and
 * removeTrackInfo change that map and then queue a save, which writes an encrypted JSON snapshot
 * to a file under the app's files directory. reportStoredTrackInfos queues a task that merges the
 * file back into memory and sends every record through TraceReporter. A record is removed only
 * when the server's JSON reply carries code 200. All file work runs on background threads, started
 * one at a time from taskQueue under the running flag.
 */
package com.evnovik.core.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evnovik.core.EvnoVikHttpCallback;
import com.evnovik.core.api.SdkConstants;
import com.evnovik.core.bean.EventDeviceTrace;
import com.evnovik.core.bean.EventErrorTrace;
import com.evnovik.core.bean.EventTraceInfos;
import com.evnovik.core.bean.RoleTrace;
import com.evnovik.core.util.AppLogger;
import com.evnovik.core.util.CipherUtil;
import com.evnovik.core.util.DeviceInfo;
import com.dalterio.open.common.EncodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹提交类
 */
public final class TraceReportManager implements Handler.Callback {

    /**
     * Also passed as the second argument to both CipherUtil calls, so writing and reading stay
     * matched only while both use this value.
     */
    private static final String CONFIG_FILE_NAME = "trace.config";
    /**
     * Created under Context.getFilesDir(), which is app-private internal storage.
     */
    private static final String DIR_NAME = "lorveren_event";

    /**  该队列用于线程排队，防止并发过多的线程 */
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /** KEY为时间戳 */
    private final ConcurrentHashMap<String, EventTraceInfos> trackInfos = new ConcurrentHashMap<>();
    /**
     * Holds the application context rather than the caller's, so keeping this manager does not
     * keep an Activity alive.
     */
    private Context appContext;
    /**
     * Set under the taskQueue lock in runNextTask but cleared by the task's own thread outside
     * that lock, which is why it is volatile.
     */
    private volatile boolean running = false;
    private EventTraceInfos eviteTraceInfo;

    public TraceReportManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Callback interface you can use when instantiating a Handler to avoid
     * having to implement your own subclass of Handler.
     *
     * @param msg A {@link Message Message} object
     * @return True if no further handling is desired
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets a Handler built with this callback go on to its own handleMessage;
        // no message is acted on here.
        return false;
    }

    /**
     * 按时间戳获取记录
     *
     * @param infos
     * @return
     */
    private EventTraceInfos getTrackInfo(String infos) {
        // Locking on the map makes this read wait while an add, remove or file merge holding the
        // same lock is in progress.
        synchronized (trackInfos) {
            return trackInfos.get(infos);
        }
    }

    /**
     * 将EventTraceInfos转换为jsonString
     *
     * @param temp
     * @return
     */
    private String toJsonString(ConcurrentHashMap<String, EventTraceInfos> temp) {
        String jsonStr = "";
        // A null or empty map gives an empty string, which writeConfigFile still encrypts and
        // writes over the file.
        if (temp == null || temp.isEmpty()) {
            return jsonStr;
        }
        JSONObject objs = new JSONObject();
        JSONObject obj = null;
        EventTraceInfos info;
        try {
            // Builds one JSON object keyed by record key (the time string), each value holding
            // only that record's non-empty fields.
            for (String infoKey : temp.keySet()) {
                info = temp.get(infoKey);
                // A null entry discards everything built so far and returns an empty string, not a
                // partial object.
                if (info == null) {
                    return "";
                }
                obj = new JSONObject();
                if (!TextUtils.isEmpty(info.getTrackEvent())) {
                    obj.put(SdkConstants.TRACK_EVENT_KEY, info.getTrackEvent());
                }
                if (!TextUtils.isEmpty(info.getDeviceNodeInfoStr())) {
                    obj.put(SdkConstants.DEVICE_NODE_INFO_KEY, info.getDeviceNodeInfoStr());
                }
                if (!TextUtils.isEmpty(info.getCommonInfoStr())) {
                    obj.put(SdkConstants.COMMON_INFO_KEY, info.getCommonInfoStr());
                }
                if (!TextUtils.isEmpty(info.getRoleInfoStr())) {
                    obj.put(SdkConstants.ROLE_INFO_KEY, info.getRoleInfoStr());
                }
                if (!TextUtils.isEmpty(info.getEventErrorInfoStr())) {
                    obj.put(SdkConstants.EVENT_ERROR_INFO_KEY, info.getEventErrorInfoStr());
                }
                if (!TextUtils.isEmpty(info.getAppid())) {
                    // App and channel ids use the ALT key names here, and fromJson reads them back
                    // under the same names.
                    obj.put(SdkConstants.APP_ID_ALT_KEY, info.getAppid());
                }
                if (!TextUtils.isEmpty(info.getCchid())) {
                    obj.put(SdkConstants.CCH_ID_ALT_KEY, info.getCchid());
                }
                if (!TextUtils.isEmpty(info.getTime())) {
                    obj.put(SdkConstants.TIME_KEY, info.getTime());
                }
                objs.put(infoKey, obj);
            }
        } catch (Exception e) {
            // An exception stops the loop, but the records already put into objs are still
            // serialized below.
            e.printStackTrace();
        }
        jsonStr = objs.toString();
        return jsonStr;
    }

    /**
     * 从JSONObject还原成EventTraceInfos
     *
     * @param object
     * @return
     */
    private Map<String, EventTraceInfos> fromJson(JSONObject object) {
        // Reverses toJsonString: each top-level key becomes a record key, and each known field
        // present is copied back, while absent fields stay unset.
        Iterator<String> i = object.keys();
        EventTraceInfos traceInfos;
        JSONObject tempObj = null;
        String key = null;
        ConcurrentHashMap<String, EventTraceInfos> collects = new ConcurrentHashMap<>();
        try {
            while (i.hasNext()) {
                traceInfos = new EventTraceInfos();
                key = i.next();
                // getJSONObject throws if a value is not an object, which ends the whole loop
                // through the catch below.
                tempObj = object.getJSONObject(key);
                if (tempObj.has(SdkConstants.TRACK_EVENT_KEY)) {
                    traceInfos.setTrackEvent(tempObj.getString(SdkConstants.TRACK_EVENT_KEY));
                }
                if (tempObj.has(SdkConstants.APP_ID_ALT_KEY)) {
                    traceInfos.setAppid(tempObj.getString(SdkConstants.APP_ID_ALT_KEY));
                }
                if (tempObj.has(SdkConstants.CCH_ID_ALT_KEY)) {
                    traceInfos.setCchid(tempObj.getString(SdkConstants.CCH_ID_ALT_KEY));
                }
                if (tempObj.has(SdkConstants.DEVICE_NODE_INFO_KEY)) {
                    traceInfos.setDeviceNodeInfoStr(tempObj.getString(SdkConstants.DEVICE_NODE_INFO_KEY));
                }
                if (tempObj.has(SdkConstants.ROLE_INFO_KEY)) {
                    traceInfos.setRoleInfoStr(tempObj.getString(SdkConstants.ROLE_INFO_KEY));
                }
                if (tempObj.has(SdkConstants.COMMON_INFO_KEY)) {
                    traceInfos.setCommonInfoStr(tempObj.getString(SdkConstants.COMMON_INFO_KEY));
                }
                if (tempObj.has(SdkConstants.EVENT_ERROR_INFO_KEY)) {
                    traceInfos.setEventErrorInfoStr(tempObj.getString(SdkConstants.EVENT_ERROR_INFO_KEY));
                }
                if (tempObj.has(SdkConstants.TIME_KEY)) {
                    traceInfos.setTime(tempObj.getString(SdkConstants.TIME_KEY));
                }
                collects.put(key, traceInfos);
            }
        } catch (Exception e) {
            // Records parsed before the failing one are still returned.
            e.printStackTrace();
        }
        return collects;
    }

    private void saveTrackInfos() {

        enqueueTask(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken when the task runs, not when it is queued, so each queued
                // save writes the latest state. The copy keeps later map changes out of this
                // write.
                ConcurrentHashMap<String, EventTraceInfos> temp = new ConcurrentHashMap<>(trackInfos);
                int size = temp.size();
                AppLogger.debug("storage trackInfo size:" + size);
                writeConfigFile(temp);
                // Then the next queued task starts.
                running = false;
                runNextTask();
            }
        });
    }

    /**
     * 准备执行事件
     *
     * @param r
     */
    private void enqueueTask(Runnable r) {
        // A null task is ignored and does not trigger runNextTask.
        if (r == null) {
            return;
        }
        synchronized (taskQueue) {
            try {
                // The queue has no capacity bound, so put returns without waiting.
                taskQueue.put(r);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Starts this task now only if no task is running; otherwise it waits until the running
        // task calls runNextTask.
        runNextTask();
    }

    /**
     * 记录已经添加的事件
     *
     * @return
     */
    private List<EventTraceInfos> getTrackInfoList() {
        synchronized (trackInfos) {
            // Returns a copy, so the caller can iterate while replies remove records from the map.
            return new ArrayList<>(trackInfos.values());
        }
    }

    /**
     * 写文件
     *
     * @param temp
     */
    private void writeConfigFile(ConcurrentHashMap<String, EventTraceInfos> temp) {
        Writer writer = null;
        try {
            String jsonStr = toJsonString(temp);
            // Encrypted with the same file-name argument that readConfigFile passes when
            // decrypting.
            jsonStr = CipherUtil.encrypt(jsonStr, CONFIG_FILE_NAME);
            File file = getConfigFile();
            // getConfigFile creates the file if it is missing, so this is false only when that
            // creation failed; nothing is written then.
            if (file.exists()) {
                // Append is false: the file is replaced each time, so it always holds one full
                // snapshot, and removed records disappear from disk.
                writer = new FileWriter(file.getAbsolutePath(), false);
                writer.write(jsonStr);
                writer.close();
                writer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private File getConfigFile() {
        // Resolves to <filesDir>/lorveren_event/trace.config. Getting it creates the directory and
        // an empty file when they are missing.
        File configFile = new File(getDirPath() + File.separator
                + CONFIG_FILE_NAME);
        try {
            if (!configFile.exists()) {
                configFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configFile;
    }

    private String getDirPath() {

        File dirFile = new File(appContext.getFilesDir() + File.separator + DIR_NAME);
        try {
            // The result of mkdirs is not checked; a failure shows up later when the file cannot
            // be created or opened.
            if (!dirFile.exists() && !dirFile.isFile()) {
                dirFile.mkdirs();
            }
            return dirFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 运行队列中的下一个任务
     */
    private void runNextTask() {
        // Only one task thread at a time. Every task's run() must end by setting running back to
        // false and calling this again, or no later task will ever start.
        synchronized (taskQueue) {
            // A second caller returns here while a worker holds running, so at most one task runs
            // at a time.
            if (running) {
                return;
            }
            if (taskQueue.isEmpty()) {
                return;
            }
            running = true;
            Runnable r = taskQueue.poll();
            // Each task gets a new thread. Tasks still run in queue order, because the next one
            // starts only after the current one finishes.
            new Thread(r).start();
        }
    }

    /**
     * 读本地文件
     */
    private void readConfigFile() {
        // getConfigFile creates an empty file when none exists, so a first run reads empty content
        // and stops at the empty check below.
        File file = getConfigFile();
        if (!file.exists()) {
            return;
        }
        BufferedReader reader = null;
        String fileContent = "";
        try {
            reader = new BufferedReader(new FileReader(getConfigFile()));
            String tempString = "";
            // 一次读入一行
            while ((tempString = reader.readLine()) != null) {
                // Line breaks are dropped, so the decrypt call receives the lines joined with no
                // separator.
                fileContent += tempString;
            }
            // 关闭文件输入流
            reader.close();
            reader = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty file leaves the in-memory map unchanged.
        if (fileContent.equals("")) {
            return;
        }
        try {
            // Decrypted with the same file-name argument used by writeConfigFile, then parsed as
            // one JSON object.
            fileContent = CipherUtil.decryptUrlSafe(fileContent, CONFIG_FILE_NAME);
            JSONObject object = new JSONObject(fileContent);
            // putAll replaces any in-memory record whose key also appears in the file.
            synchronized (trackInfos) {
                // The file's entries are merged into the in-memory map, so entries added since
                // the last save are kept.
                trackInfos.putAll(fromJson(object));
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. A malformed file leaves the map unchanged,
            // because putAll is never reached.
            e.printStackTrace();
        }
    }

    /**
     * 从trackInfos中删除对应对象
     *
     * @param infos
     */
    public void removeTrackInfo(EventTraceInfos infos) {
        if (infos == null) {
            return;
        }
        synchronized (trackInfos) {
            // Removal is by time key, so any record with the same time string is removed. A save
            // is queued even when nothing matched.
            trackInfos.remove(infos.getTime());
            AppLogger.debug("delete trackInfo");
            // Queuing the save while holding the map lock takes the taskQueue lock second;
            // runNextTask takes only taskQueue.
            saveTrackInfos();
        }
    }

    /**
     * 将待提交的列表记录到本地文件
     */
    public void addTrackInfos(Collection<EventTraceInfos> trackInfos) {
        // Nothing is stored or saved for a null or empty collection.
        if (trackInfos == null || trackInfos.isEmpty()) {
            return;
        }
        synchronized (this.trackInfos) {
            for (EventTraceInfos info : trackInfos) {
                String key = info.getTime();
                // An existing key keeps the earlier record, and the newer one with the same time
                // is dropped. A null time makes ConcurrentHashMap throw NullPointerException, so
                // every record needs one.
                if (!this.trackInfos.containsKey(key)) {
                    this.trackInfos.put(key, info);
                }
            }
            // One save covers the whole batch.
            saveTrackInfos();
        }
    }

    /**
     * 上传记录
     *
     * @param infos
     */
    public void reportTrackInfo(final EventTraceInfos infos) {
        if (infos == null) {
            return;
        }
        // A null track event makes the String switch throw NullPointerException. An unknown type
        // reaches default and is neither sent nor removed, so it stays stored.
        switch (infos.getTrackEvent()) {
            case SdkConstants.DEVICE_TRACE_TYPE:
                try {
                    // Decoded only for logging: base64 decode, strip the version prefix, then
                    // parse. Any failure is printed, and the request below is sent anyway.
                    EventDeviceTrace.DeviceError deviceError = EventDeviceTrace.DeviceError.parseFrom(DeviceInfo.stripVersionPrefix(EncodeUtils.base64Decode(infos.getDeviceNodeInfoStr())));
                    AppLogger.debug("init collect:" + deviceError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Device records are sent by reqInitCollect, which also requires common info. If
                // that check fails, no callback runs and the record stays stored.
                TraceReporter.reqInitCollect(appContext, infos, new EvnoVikHttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        AppLogger.debug("init collect " + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            // Only a JSON reply with code 200 removes the record. Other codes or
                            // an unparsable reply keep it for the next reportStoredTrackInfos.
                            if (object.has("code") && object.getInt("code") == 200) {
                                AppLogger.debug("init collect report success!");
                                removeTrackInfo(infos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure leaves the record stored for a later retry.
                    @Override
                    public void onFail(int code, String content) {

                    }
                });
                break;
            case SdkConstants.ERROR_TRACE_TYPE:
                try {
                    // Same logging-only decode as the device case, but for the error payload.
                    byte[] bytes = DeviceInfo.stripVersionPrefix(EncodeUtils.base64Decode(infos.getEventErrorInfoStr()));
                    EventErrorTrace.EventError eventError = EventErrorTrace.EventError.parseFrom(bytes);
                    AppLogger.debug("error collect:" + eventError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // reqSdkRunError requires the error payload and the track event; otherwise it
                // returns without calling back.
                TraceReporter.reqSdkRunError(appContext, infos, new EvnoVikHttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        AppLogger.debug("error collect " + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            if (object.has("code") && object.getInt("code") == 200) {
                                removeTrackInfo(infos);
                                AppLogger.debug("error: report success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String content) {

                    }
                });
                break;
            case SdkConstants.ROLE_TRACE_TYPE:
                try {
                    // Decodes the role payload only for the log line below.
                    RoleTrace.RoleEror roleEror = RoleTrace.RoleEror.parseFrom(
                            DeviceInfo.stripVersionPrefix(
                                    EncodeUtils.base64Decode(
                                            infos.getRoleInfoStr())));
                    AppLogger.debug("role report:" + roleEror);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success and failure are handled as in the other two cases.
                TraceReporter.reqSubmitRoleInfos(appContext, infos, new EvnoVikHttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        AppLogger.debug("role collect " + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            if (object.has("code") && object.getInt("code") == 200) {
                                removeTrackInfo(infos);
                                AppLogger.debug("role report success!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed role upload keeps the record for the next retry.
                    @Override
                    public void onFail(int code, String content) {

                    }
                });
                break;
            // Unknown types are skipped and remain in the map and file.
            default:
                break;
        }
    }

    /**
     * 将待提交的列表记录到本地文件
     */
    public void addTrackInfo(EventTraceInfos infos) {
        if (infos == null) {
            return;
        }
        synchronized (trackInfos) {
            // Uses the same time-key rule as addTrackInfos: the first record with a given time
            // wins.
            String key = infos.getTime();
            if (!trackInfos.containsKey(key)) {
                trackInfos.put(key, infos);
                AppLogger.debug("input TrackInfo");
            }
            // The save is queued even when the record was a duplicate, so an unchanged map is
            // rewritten.
            saveTrackInfos();
        }
    }

    /**
     * 读文件二次提交
     */
    public void reportStoredTrackInfos() {
        // The whole read-and-send runs as one queued task, so saves queued by adds or removals
        // during it wait until it clears running.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                // 读本地存储
                readConfigFile();
                // After the merge, the list holds both the records read from the file and any
                // added since the last save.
                List<EventTraceInfos> trackInfoList = getTrackInfoList();
                AppLogger.debug("read storage trackInfo size:" + trackInfoList.size());
                if (trackInfoList.size() != 0) {
                    // 上传轨迹数据
                    for (EventTraceInfos trackInfo : trackInfoList) {
                        reportTrackInfo(trackInfo);
                    }
                }
                // Clearing running and calling runNextTask lets the saves queued by successful
                // replies run next.
                running = false;
                runNextTask();
            }
        });
    }
}
