/*
 * Builds the query parameters for real-name requests and sends each one as a GET through
 * ApiClient, which answers the caller's ApiCallback. Every method except getVerifyInfo starts from
 * person(), which fills name, id_no and phone, and then adds its own keys. The check requests add
 * appId or uid. Certification adds uid, token, type and code. getVerifyInfo builds its map from
 * uid and token alone.
 */
package com.dalterio.module.common.api;

import android.app.Activity;

import com.dalterio.framework.constant.SdkConstants;
import com.dalterio.framework.net.ApiCallback;
import com.dalterio.framework.net.ApiClient;

import java.util.HashMap;

/**
 * Real-name requests to the account server.
 */
public class RealNameApi {
    public static final String PATH_CHECK = "/sdk/v1/realname/check";
    public static final String PATH_CERTIFY = "/sdk/v1/realname/certify";
    public static final String PATH_INFO = "/sdk/v1/realname/info";

    /**
     * Has the server check name, ID number and phone (for the app) before an SMS code is sent.
     */
    public static void verify(Activity activity, String appId, String name, String idNo, String phone, ApiCallback callback) {
        // On top of the person fields, the check request carries the app id under
        // SdkConstants.APP_ID; submit sends the same path keyed by uid instead.
        HashMap<String, String> params = person(name, idNo, phone);
        params.put(SdkConstants.APP_ID, appId);
        ApiClient.get(PATH_CHECK, params, callback);
    }

    /**
     * Has the server check name, ID number and phone (for the user) before an SMS code is sent.
     */
    public static void submit(Activity activity, String uid, String name, String idNo, String phone, ApiCallback callback) {
        HashMap<String, String> params = person(name, idNo, phone);
        params.put("uid", uid);
        ApiClient.get(PATH_CHECK, params, callback);
    }

    /**
     * Asks for the user's real-name state; data carries status ("1" verified), name and id_no.
     */
    public static void getVerifyInfo(String uid, String token, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put(SdkConstants.TOKEN, token);
        ApiClient.get(PATH_INFO, params, callback);
    }

    /**
     * Certifies the user. Phone and code are needed in type "2" only and may be null otherwise
     * (sent empty).
     */
    public static void certify(String uid, String token, String name, String idNo, String type, String phone, String code, ApiCallback callback) {
        // Phone and code are put even when they are null, so the map holds the same seven keys
        // whatever the type.
        HashMap<String, String> params = person(name, idNo, phone);
        params.put("uid", uid);
        params.put(SdkConstants.TOKEN, token);
        params.put("type", type);
        params.put("code", code);
        ApiClient.get(PATH_CERTIFY, params, callback);
    }

    /**
     * Returns a fresh map on each call, so callers can add keys without touching another request's
     * parameters; null values are stored as given.
     */
    private static HashMap<String, String> person(String name, String idNo, String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("id_no", idNo);
        params.put("phone", phone);
        return params;
    }
}
