/*
 * Wraps OpenHttpUtils GET calls to the account server. It builds the URL from UrlConfig.apiHost,
 * parses the reply envelope into an ApiResponse, and routes it to onSuccess or onFailure by its
 * code. The callbacks run on whatever thread OpenHttpUtils calls back on.
 */
package com.dalterio.framework.net;

import com.dalterio.framework.config.UrlConfig;
import com.dalterio.open.main.OpenHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends account requests to UrlConfig.apiHost and turns the JSON replies into ApiResponse.
 */
public class ApiClient {
    /** Code reported when a reply cannot be read or its handler fails on it. */
    public static final int CODE_BAD_REPLY = -1;

    public static final int CODE_OK = 200;

    /**
     * GETs apiHost + path. Code 200 answers onSuccess, any other code onFailure with the server's
     * message, a transport failure onFailure with its code and content.
     */
    public static void get(String path, HashMap<String, String> params, final ApiCallback callback) {
        // apiHost is read on each call, so a change to UrlConfig applies from the next request.
        OpenHttpUtils.getInstance().get(UrlConfig.apiHost + path, params, new OpenHttpUtils.OpenCallBack() {
            @Override
            public void onFail(int code, String content) {
                callback.onFailure(code, content);
            }

            @Override
            public void onSuccess(String content) {
                ApiResponse response = new ApiResponse();
                try {
                    JSONObject json = new JSONObject(content);
                    // getInt throws when code is missing or not numeric, which sends the reply to
                    // the CODE_BAD_REPLY path; message and data are optional.
                    response.code = json.getInt("code");
                    response.message = json.optString("message");
                    response.data = json.optJSONObject("data");
                } catch (JSONException e) {
                    callback.onFailure(CODE_BAD_REPLY, e.getMessage());
                    return;
                }
                // Example: {"code":401,"message":"expired"} parses without error but reaches
                // onFailure(401, "expired"); only code 200 reaches onSuccess.
                if (response.code != CODE_OK) {
                    callback.onFailure(response.code, response.message);
                    return;
                }
                try {
                    // This has its own try so a JSONException from the handler is reported as
                    // CODE_BAD_REPLY instead of escaping into OpenHttpUtils. onFailure then runs
                    // after onSuccess has partly run.
                    callback.onSuccess(response);
                } catch (JSONException e) {
                    callback.onFailure(CODE_BAD_REPLY, e.getMessage());
                }
            }
        });
    }
}
