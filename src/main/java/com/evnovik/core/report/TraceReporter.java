/*
 * Builds and sends one signed GET request per kind of trace record, all to ApiUrls.TRACE_URL. Each
 * method checks the fields it needs, then passes a fresh map and one payload string, used as the
 * signed content, to RequestSigner.buildSignedParams. The result goes to HttpRequester.get.
 */
package com.evnovik.core.report;

import android.content.Context;
import android.text.TextUtils;

import com.evnovik.core.EvnoVikHttpCallback;
import com.evnovik.core.api.ApiUrls;
import com.evnovik.core.bean.EventTraceInfos;
import com.evnovik.core.util.AppLogger;

import java.util.HashMap;

/**
 * 轨迹提交工具类
 */
public class TraceReporter {
    public static void reqDeviceNodeCollect(Context context, EventTraceInfos eventTraceInfos, EvnoVikHttpCallback callback) {
        // If a required field is missing, the method only logs and returns, so the callback is
        // never called and the caller sees neither success nor failure.
        if (eventTraceInfos == null || TextUtils.isEmpty(eventTraceInfos.getDeviceNodeInfoStr())
                || TextUtils.isEmpty(eventTraceInfos.getTrackEvent())) {
            AppLogger.debug("reqDeviceNodeCollect TrackInfos 参数不完整");
            return;
        }
        // The device-node string is both the content and the only payload sent.
        HashMap<String, String> params = RequestSigner.buildSignedParams(context, new HashMap<>(), eventTraceInfos,
                eventTraceInfos.getDeviceNodeInfoStr());
        HttpRequester.get(ApiUrls.TRACE_URL, params, callback);
    }

    public static void reqInitCollect(Context context, EventTraceInfos eventTraceInfos, EvnoVikHttpCallback callback) {
        // Common info is required here too, but only the device-node string is sent as content;
        // the common info is not added to the parameters.
        if (eventTraceInfos == null || TextUtils.isEmpty(eventTraceInfos.getCommonInfoStr())
                || TextUtils.isEmpty(eventTraceInfos.getDeviceNodeInfoStr())
                || TextUtils.isEmpty(eventTraceInfos.getTrackEvent())) {
            System.out.println("reqInitCollect TrackInfos 参数不完整");
            return;
        }
        HashMap<String, String> params = RequestSigner.buildSignedParams(context, new HashMap<>(), eventTraceInfos,
                eventTraceInfos.getDeviceNodeInfoStr());
        HttpRequester.get(ApiUrls.TRACE_URL, params, callback);
    }

    public static void reqSdkRunError(Context context, EventTraceInfos eventTraceInfos, EvnoVikHttpCallback callback) {
        // Error records need the error payload and the track event, and the error payload becomes
        // the signed content.
        if (eventTraceInfos == null || TextUtils.isEmpty(eventTraceInfos.getEventErrorInfoStr())
                || TextUtils.isEmpty(eventTraceInfos.getTrackEvent())) {
            AppLogger.debug("reqSdkRunError TrackInfos 参数不完整");
            return;
        }
        HashMap<String, String> params = RequestSigner.buildSignedParams(context, new HashMap<>(),
                eventTraceInfos, eventTraceInfos.getEventErrorInfoStr());
        HttpRequester.get(ApiUrls.TRACE_URL, params, callback);
    }

    public static void reqSubmitRoleInfos(Context context, EventTraceInfos traceInfos, EvnoVikHttpCallback callback) {
        // Role records need the role payload and the track event, and the role payload becomes the
        // signed content.
        if (traceInfos == null || TextUtils.isEmpty(traceInfos.getRoleInfoStr())
                || TextUtils.isEmpty(traceInfos.getTrackEvent())) {
            AppLogger.debug("reqSubmitRoleInfos TrackInfos 参数不完整");
            return;
        }
        HashMap<String, String> params = RequestSigner.buildSignedParams(context, new HashMap<>(), traceInfos,
                traceInfos.getRoleInfoStr());
        // Every request kind uses the same URL; the server tells them apart only by the EVENT_KEY
        // parameter and the content.
        HttpRequester.get(ApiUrls.TRACE_URL, params, callback);
    }
}
