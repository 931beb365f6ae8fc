/*
 * Reports an SDK request's outcome: a failure message, or a Bundle of result parameters.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * Generic success/failure callback of an SDK request.
 */
public interface RSResultCallback {
    void onFail(String msg);

    void onSuccess(Bundle params);
}
