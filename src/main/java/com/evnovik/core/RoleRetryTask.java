/*
 * Runnable that sends a role trace one more time, using the context and payload kept by the first
 * attempt's callback.
 */
package com.evnovik.core;

import com.evnovik.core.report.TraceReporter;

/**
 * Second try for a role trace whose first reply was not code 200: sends the same trace again,
 * answered by RoleRetryCallback.
 */
class RoleRetryTask implements Runnable {

    private final RoleCollectCallback collectCallback;

    RoleRetryTask(RoleCollectCallback collectCallback) {
        this.collectCallback = collectCallback;
    }

    @Override
    public void run() {
        // The retry callback is given the first callback, so it works on the same context and
        // trace.
        TraceReporter.reqSubmitRoleInfos(collectCallback.context, collectCallback.infos, new RoleRetryCallback(collectCallback));
    }
}
