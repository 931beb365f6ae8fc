/*
 * Two request builders for the same SMS endpoint. They differ only in the credential they send:
 * the app key in one, the session token in the other.
 */
package com.dalterio.module.account.api;

import android.app.Activity;

import com.dalterio.framework.constant.SdkConstants;
import com.dalterio.framework.net.ApiCallback;
import com.dalterio.framework.net.ApiClient;

import java.util.HashMap;

/**
 * Asks the account server to send an SMS code to a phone for an action (e.g. "verify").
 */
public class VerifyCodeApi {
    /**
     * Shared by both send methods.
     */
    public static final String PATH_SEND = "/sdk/v1/sms/send";

    /**
     * Sends a code on behalf of the app, identified by its app key.
     */
    public static void sendCode(Activity activity, ApiCallback callback, String phone, String action, String appKey) {
        // These entries become GET query parameters; null values are handed to OpenHttpUtils as
        // they are.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("action", action);
        params.put(SdkConstants.APP_KEY, appKey);
        // The callback answers on the request's worker thread, so callers must post any UI work
        // themselves.
        ApiClient.get(PATH_SEND, params, callback);
    }

    /**
     * Sends a code on behalf of the signed-in user, identified by the session token.
     */
    public static void send(Activity activity, ApiCallback callback, String phone, String action, String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("action", action);
        params.put(SdkConstants.TOKEN, token);
        ApiClient.get(PATH_SEND, params, callback);
    }
}
