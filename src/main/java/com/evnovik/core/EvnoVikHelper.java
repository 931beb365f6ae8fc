/*
 * Static entry points for the host app. Each public method forwards its arguments to the instance
 * that EventReporter.getInstance() returns, except initMSASdk, which goes through MsaApiLoader
 * instead. The class holds no state of its own.
 */
package com.evnovik.core;

import android.content.Context;

import com.evnovik.core.constant.entity.EventDeviceNode;
import com.evnovik.core.constant.entity.EventGameError;
import com.evnovik.core.constant.entity.EventGameRole;
import com.evnovik.core.constant.entity.InitConfig;
import com.evnovik.core.util.AppLogger;
import com.evnovik.core.util.MsaApiLoader;

public final class EvnoVikHelper {
    /**
     * The private constructor keeps the class from being instantiated, so every call is static.
     */
    private EvnoVikHelper() {
    }

    public static String getSdKDev(Context context) {
        return EventReporter.getInstance().getDeviceId(context);
    }

    public static void initEvent(Context context, InitConfig config) {
        EventReporter.getInstance().init(context, config);
    }

    public static void initMSASdk(Context context) {
        AppLogger.debug("init MSASDK");
        // The context is passed twice: once to the loader through withContext, and again to
        // initEntry on the API object that getMsaApi returns.
        MsaApiLoader.getInstance().withContext(context).getMsaApi().initEntry(context);
    }

    public static void onEventDeviceNode(EventDeviceNode node) {
        EventReporter.getInstance().reportDevice(node);
    }

    public static void onEventGameError(EventGameError e) {
        EventReporter.getInstance().reportError(e);
    }

    public static void onEventGameRole(EventGameRole role) {
        EventReporter.getInstance().reportRole(role);
    }

    @Deprecated
    public static void requestPhoneStatePermission(Context context, EventPermissionResult result) {
        EventReporter.getInstance().checkPermission(context, result);
    }
}
