/*
 * Handles the server reply to the first send of an error trace started by
 * EventReporter.sendErrorTrace. This object is passed to ErrorRetryCallback and ErrorRetryTask,
 * which read the trace infos and the manager from its fields. The reporter lends the main-looper
 * handler for the delayed retry. Delivery means a JSON body whose "code" equals 200.
 */
package com.evnovik.core;

import android.content.Context;

import com.evnovik.core.bean.EventErrorTrace;
import com.evnovik.core.bean.EventTraceInfos;
import com.evnovik.core.report.TraceReporter;
import com.evnovik.core.report.TraceReportManager;
import com.evnovik.core.util.AppLogger;
import com.evnovik.core.util.DeviceInfo;
import com.dalterio.open.common.EncodeUtils;

import org.json.JSONObject;

/**
 * First-attempt handler for error traces. A transport failure resends at once through
 * ErrorRetryCallback. A non-200 reply, or one that isn't JSON, schedules ErrorRetryTask
 * after 1 s.
 */
class ErrorCollectCallback implements EvnoVikHttpCallback {

    final EventReporter reporter;
    /**
     * Written only to the log here; it travels on to ErrorRetryTask inside this object.
     */
    final int retryTime;
    final Context context;
    final EventTraceInfos infos;
    final TraceReportManager manager;

    ErrorCollectCallback(EventReporter reporter, int retryTime, Context context, EventTraceInfos eventTraceInfos, TraceReportManager traceReportManager) {
        this.reporter = reporter;
        this.retryTime = retryTime;
        this.context = context;
        this.infos = eventTraceInfos;
        this.manager = traceReportManager;
    }

    @Override
    public void onFail(int code, String msg) {
        try {
            // This decode-and-log step is diagnostic. A parse failure is printed, and the resend
            // on the next statement happens either way.
            EventErrorTrace.EventError errorTrace = EventErrorTrace.EventError.parseFrom(DeviceInfo.stripVersionPrefix(EncodeUtils.base64Decode(infos.getEventErrorInfoStr())));
            AppLogger.debug("Runrror collect:" + errorTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TraceReporter.reqSdkRunError(context, infos, new ErrorRetryCallback(this));
    }

    @Override
    public void onSuccess(String result) {
        AppLogger.debug("error collect " + result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            // A reply with no "code" key, or with a code other than 200, falls to the else branch.
            // A malformed body or a non-numeric code throws and is retried by the catch.
            if (jsonObj.has("code") && jsonObj.getInt("code") == 200) {
                AppLogger.debug("Runrror: report success!");
            } else {
                AppLogger.debug("Runrror:" + result + "Need to report again!  retryTime:" + retryTime);
                // This runs on the reporter's main-looper handler.
                reporter.handler.postDelayed(new ErrorRetryTask(this), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reporter.handler.postDelayed(new ErrorRetryTask(this), 1000);
        }
    }
}
