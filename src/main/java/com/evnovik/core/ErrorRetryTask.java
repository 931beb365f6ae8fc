/*
 * Retries an error trace once, reposting the first attempt's context and infos through
 * TraceReporter.
 */
package com.evnovik.core;

import com.evnovik.core.report.TraceReporter;

/**
 * Second try for a error trace whose first reply was not code 200: sends the same trace again,
 * answered by ErrorRetryCallback.
 */
class ErrorRetryTask implements Runnable {

    private final ErrorCollectCallback collectCallback;

    ErrorRetryTask(ErrorCollectCallback collectCallback) {
        this.collectCallback = collectCallback;
    }

    @Override
    public void run() {
        // The first callback is handed to ErrorRetryCallback, which answers this second attempt.
        TraceReporter.reqSdkRunError(collectCallback.context, collectCallback.infos, new ErrorRetryCallback(collectCallback));
    }
}
