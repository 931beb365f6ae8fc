/*
 * Three outcomes of a login step: a result Bundle, a cancel, or an error code and message.
 */
package com.dalterio.module.captcha;

import android.os.Bundle;

/**
 * Answer of a login step such as the captcha check.
 */
public interface LoginCallback {

    void onResult(Bundle bundle);

    void onCancel();

    void onFailure(int errCode, String errMsg);
}
