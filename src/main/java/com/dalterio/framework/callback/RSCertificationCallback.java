/*
 * Delivers the outcome of a real-name query: a response Bundle on success, or an error code and
 * message.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * Callback of the real-name verification query.
 */
public interface RSCertificationCallback {
    void onSuccess(Bundle response);

    void onFailed(int errorCode, String errorMsg);
}
