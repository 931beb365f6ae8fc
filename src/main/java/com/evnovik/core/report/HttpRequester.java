/*
 * Wraps the shared OpenHttpUtils GET client for callers that use EvnoVikHttpCallback. Input is
 * checked first, and failures reported by the client are passed on with a prefix added to the
 * message.
 */
package com.evnovik.core.report;

import android.text.TextUtils;

import com.evnovik.core.EvnoVikHttpCallback;
import com.dalterio.open.main.OpenHttpUtils;

import java.util.HashMap;

public class HttpRequester {
    private static final String EMPTY_PARAMS_MSG = "请求参数不能为空";

    /**
     * get请求
     *
     * @param url
     * @param params
     * @param callback
     */
    public static void get(String url, HashMap<String, String> params, EvnoVikHttpCallback callback) {
        // An empty URL or null map fails at once, on the caller's thread, with code 0. The
        // callback is used without a null check.
        if (TextUtils.isEmpty(url) || params == null) {
            callback.onFail(0, EMPTY_PARAMS_MSG);
            return;
        }
        OpenHttpUtils.getInstance().get(url, params, new OpenHttpUtils.OpenCallBack() {
            @Override
            public void onFail(int code, String content) {
                callback.onFail(code, "网络请求失败:" + content);
            }

            @Override
            public void onSuccess(String content) {
                callback.onSuccess(content);
            }
        });
    }
}
