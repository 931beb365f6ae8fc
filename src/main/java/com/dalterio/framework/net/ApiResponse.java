/*
 * A plain mutable holder that ApiClient fills; only code 200 is handed on to
 * ApiCallback.onSuccess.
 */
package com.dalterio.framework.net;

import org.json.JSONObject;

/**
 * A server reply {"code":..,"message":..,"data":{..}}; data is null when the reply has none.
 */
public class ApiResponse {
    public int code;
    public String message;
    public JSONObject data;
}
