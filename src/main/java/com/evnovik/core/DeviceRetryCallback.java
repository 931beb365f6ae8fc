package com.evnovik.core;

import com.evnovik.core.util.AppLogger;

import org.json.JSONObject;

/**
 * Second-attempt handler for device traces. A transport failure, a non-200 code or a
 * body that isn't JSON saves the trace in the manager.
 */
class DeviceRetryCallback implements EvnoVikHttpCallback {

    final DeviceCollectCallback collectCallback;

    DeviceRetryCallback(DeviceCollectCallback collectCallback) {
        this.collectCallback = collectCallback;
    }

    @Override
    public void onFail(int code, String msg) {
        collectCallback.manager.addTrackInfo(collectCallback.infos);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // The reply counts as success only when "code" is present and equals 200.
            if (jsonObj.has("code") && jsonObj.getInt("code") == 200) {
                AppLogger.debug("init collect report success!");
            } else {
                collectCallback.manager.addTrackInfo(collectCallback.infos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            collectCallback.manager.addTrackInfo(collectCallback.infos);
        }
    }
}
