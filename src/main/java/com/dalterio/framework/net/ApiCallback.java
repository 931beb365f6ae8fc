/*
 * ApiClient calls onSuccess for a code-200 reply and onFailure otherwise. A JSONException thrown
 * in onSuccess is followed by an onFailure call.
 */
package com.dalterio.framework.net;

import org.json.JSONException;

/**
 * Answer of an account request. Called on the request's worker thread.
 */
public interface ApiCallback {

    void onFailure(int errorCode, String errorMsg);

    /**
     * A JSONException thrown here is reported through onFailure.
     */
    void onSuccess(ApiResponse response) throws JSONException;
}
