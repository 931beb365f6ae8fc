/*
 * Chainable settings object that stores values without checking them, so required fields are
 * checked only by the code that reads them.
 */
package com.evnovik.core.constant.entity;

/**
 * Settings for EventReporter.init. appId, cchId, appkey and the upload URL are required.
 */
public class InitConfig {
    private String appId;
    private String cchId;
    private String appkey;
    /**
     * debug, hasGameSDK and step default to false, false and 0 when their setters are never
     * called.
     */
    private boolean debug;
    private int step;
    private boolean hasGameSDK;
    private String deviceId;
    private String upLoadURL;

    public String getAppId() {
        return appId;
    }

    public InitConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getCchId() {
        return cchId;
    }

    public InitConfig setCchId(String cchId) {
        this.cchId = cchId;
        return this;
    }

    public String getAppkey() {
        return appkey;
    }

    public InitConfig setAppkey(String appkey) {
        this.appkey = appkey;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public InitConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public InitConfig setStep(int step) {
        this.step = step;
        return this;
    }

    /**
     * True when a game SDK supplies the device id (getDeviceId) and the OAID lookup is skipped.
     */
    public boolean isHasGameSDK() {
        return hasGameSDK;
    }

    /**
     * The setter is named setGameSDK while the getter is isHasGameSDK; both work on the same
     * hasGameSDK field.
     */
    public InitConfig setGameSDK(boolean hasGameSDK) {
        this.hasGameSDK = hasGameSDK;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * This is the value a game SDK supplies when hasGameSDK is true.
     */
    public InitConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getUpLoadURL() {
        return upLoadURL;
    }

    /**
     * The address is stored as given, with no format check; init later copies it into
     * ApiUrls.TRACE_URL.
     */
    public InitConfig setUpLoadURL(String upLoadURL) {
        this.upLoadURL = upLoadURL;
        return this;
    }
}
