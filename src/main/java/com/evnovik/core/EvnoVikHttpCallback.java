/*
 * Two-way result callback: one method for success, one for failure.
 */
package com.evnovik.core;

/**
 * Answer of one trace request: the reply body, or a failure code with its message.
 */
public interface EvnoVikHttpCallback {
    void onSuccess(String result);

    void onFail(int code, String msg);
}
