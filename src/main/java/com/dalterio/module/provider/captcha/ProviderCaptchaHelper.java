/*
 * Shows the provider captcha and, once it is passed, asks the account server for a verify ticket,
 * then hands the outcome to a LoginCallback. Control goes from showCaptcha's pass runnable into
 * requestTicket. requestTicket's ApiClient callback posts every outcome to the main looper.
 * Cancelling never contacts the server.
 */
package com.dalterio.module.provider.captcha;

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

import stubs.ProviderCaptcha;

/**
 * The captcha of the channel provider "TC". Passing it gets a verify ticket for the captcha
 * token from the account server.
 */
public class ProviderCaptchaHelper {
    public static final String PATH_TICKET = "/sdk/v1/captcha/ticket";

    /**
     * Shows the captcha. Passing answers onResult with ACTION, CAPT_TYPE, CAPT_TOKEN,
     * CHANNEL_PROVIDER_NAME and VERIFY_TICKET (or onFailure when no ticket is issued), cancelling
     * answers onCancel; all on the main thread.
     */
    public static void showCaptcha(Context context, final String action, final int captType, final String captToken,
                                   final String providerName, String account, final LoginCallback callback) {
        // The provider's captcha (stubs.ProviderCaptcha stands in for it here); passing it asks
        // for the ticket.
        ProviderCaptcha.show(context, new Runnable() {
            @Override
            public void run() {
                // Runs when the captcha is passed and starts the ticket request with the values
                // captured from showCaptcha.
                requestTicket(action, captType, captToken, providerName, callback);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Cancel reaches the callback directly, without a Handler post.
                callback.onCancel();
            }
        });
    }

    private static void requestTicket(final String action, final int captType, final String captToken,
                                      final String providerName, final LoginCallback callback) {
        // Bound to the main looper, so the callbacks below run on the main thread whichever thread
        // ApiClient answers on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        HashMap<String, String> params = new HashMap<String, String>();
        // Only action and capt_token go to the server; captType and providerName are only carried
        // into the result bundle.
        params.put("action", action);
        params.put("capt_token", captToken);
        ApiClient.get(PATH_TICKET, params, new ApiCallback() {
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
                // The bundle is filled on the answering thread and read only after the post, so
                // the callback sees it complete.
                final Bundle bundle = new Bundle();
                bundle.putString(CaptchaLoginHelper.ACTION, action);
                bundle.putInt(CaptchaLoginHelper.CAPT_TYPE, captType);
                bundle.putString(CaptchaLoginHelper.CAPT_TOKEN, captToken);
                bundle.putString(CaptchaLoginHelper.CHANNEL_PROVIDER_NAME, providerName);
                // The ticket is taken from the reply's data under the key verify_ticket.
                bundle.putString(CaptchaLoginHelper.VERIFY_TICKET, response.data.optString("verify_ticket"));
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
