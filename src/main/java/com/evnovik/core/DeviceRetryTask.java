/*
 * Retries a device trace once, reposting the first attempt's context and infos through
 * TraceReporter.
 */
package com.evnovik.core;

import com.evnovik.core.report.TraceReporter;

/**
 * Second try for a device trace whose first reply was not code 200: sends the same trace again,
 * answered by DeviceRetryCallback.
 */
class DeviceRetryTask implements Runnable {

    private final DeviceCollectCallback collectCallback;

    DeviceRetryTask(DeviceCollectCallback collectCallback) {
        this.collectCallback = collectCallback;
    }

    @Override
    public void run() {
        // The first callback is handed to DeviceRetryCallback, which answers this second attempt.
        TraceReporter.reqInitCollect(collectCallback.context, collectCallback.infos, new DeviceRetryCallback(collectCallback));
    }
}
