/*
 * Sends the action and account to the captcha-check endpoint through ApiClient. It turns the
 * reply's data into a Bundle keyed by CaptchaLoginHelper constants. Both outcomes are re-posted to
 * the main thread before they reach the LoginCallback. onCancel is never called from here.
 */
package com.dalterio.module.captcha.check;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalterio.framework.net.ApiCallback;
import com.dalterio.framework.net.ApiClient;
import com.dalterio.framework.net.ApiResponse;
import com.dalterio.module.captcha.CaptchaLoginHelper;
import com.dalterio.module.captcha.LoginCallback;

import java.util.HashMap;

/**
 * Asks the account server whether an action needs a captcha.
 */
public class CaptchaChecker {
    public static final String PATH_CHECK = "/sdk/v1/captcha/check";

    /**
     * Answers on the main thread: onResult with the action, VCAPTCHA (1 when a captcha is
     * needed), CAPT_TOKEN, CAPT_TYPE and CHANNEL_PROVIDER_NAME, or onFailure.
     */
    public static void check(Context context, final String action, String account, final LoginCallback callback) {
        // Bound to the main looper whatever thread it is created on, so check can be called from
        // any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("account", account);
        ApiClient.get(PATH_CHECK, params, new ApiCallback() {
            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // Final so the posted runnable can capture it; it is built on the callback's
                // thread and read on the main thread.
                final Bundle bundle = new Bundle();
                // The action comes from the caller's argument, not from the reply.
                bundle.putString(CaptchaLoginHelper.ACTION, action);
                // optInt and optString give 0 or an empty string for absent fields, so a reply
                // without vcaptcha reads as 0.
                bundle.putInt(CaptchaLoginHelper.VCAPTCHA, response.data.optInt("vcaptcha"));
                bundle.putString(CaptchaLoginHelper.CAPT_TOKEN, response.data.optString("capt_token"));
                bundle.putInt(CaptchaLoginHelper.CAPT_TYPE, response.data.optInt("capt_type"));
                bundle.putString(CaptchaLoginHelper.CHANNEL_PROVIDER_NAME, response.data.optString("channel_provider_name"));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(bundle);
                    }
                });
            }
        });
    }
}
