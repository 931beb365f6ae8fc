/*
 * Handles the server reply to the first send of a role trace started by
 * EventReporter.sendRoleTrace. This same object is handed to RoleRetryCallback and RoleRetryTask,
 * which read the trace infos and the manager from its fields. The reporter provides the
 * main-looper handler used for the delayed retry. A reply counts as delivered only when its body
 * is JSON with "code" equal to 200.
 */
package com.evnovik.core;

import android.content.Context;

import com.evnovik.core.bean.EventTraceInfos;
import com.evnovik.core.bean.RoleTrace;
import com.evnovik.core.report.TraceReporter;
import com.evnovik.core.report.TraceReportManager;
import com.evnovik.core.util.AppLogger;
import com.evnovik.core.util.DeviceInfo;
import com.dalterio.open.common.EncodeUtils;

import org.json.JSONObject;

/**
 * First-attempt handler for role traces. A transport failure resends at once through
 * RoleRetryCallback. A non-200 reply, or one that isn't JSON, schedules RoleRetryTask
 * after 1 s.
 */
class RoleCollectCallback implements EvnoVikHttpCallback {
    final EventReporter reporter;
    /**
     * Used only in the log line here; it reaches RoleRetryTask inside this object.
     */
    final int retryTime;
    final Context context;
    final EventTraceInfos infos;
    final TraceReportManager manager;


    RoleCollectCallback(EventReporter reporter, int retryTime, Context context, EventTraceInfos eventTraceInfos, TraceReportManager traceReportManager) {
        this.reporter = reporter;
        this.retryTime = retryTime;
        this.context = context;
        this.infos = eventTraceInfos;
        this.manager = traceReportManager;
    }

    @Override
    public void onFail(int code, String msg) {
        try {
            // Decoding back only feeds the debug log. A parse failure is printed, and the
            // immediate resend still follows.
            RoleTrace.RoleEror roleTrace = RoleTrace.RoleEror.parseFrom(DeviceInfo.stripVersionPrefix(EncodeUtils.base64Decode(infos.getRoleInfoStr())));
            AppLogger.debug("role report:" + roleTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TraceReporter.reqSubmitRoleInfos(context, infos, new RoleRetryCallback(this));
    }

    @Override
    public void onSuccess(String result) {
        AppLogger.debug("role collect " + result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            // A missing "code" key or any code other than 200 goes to the else branch. A body that
            // isn't JSON, or a non-numeric code, throws and is retried from the catch.
            if (jsonObj.has("code") && jsonObj.getInt("code") == 200) {
                AppLogger.debug("role report success!");
            } else {
                AppLogger.debug("role report " + result + "Need to report again!  retryTime:" + retryTime);
                // This runs on the reporter's main-looper handler.
                reporter.handler.postDelayed(new RoleRetryTask(this), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reporter.handler.postDelayed(new RoleRetryTask(this), 1000);
        }
    }
}
