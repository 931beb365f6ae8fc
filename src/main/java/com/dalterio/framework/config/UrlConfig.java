/*
 * Holds two public, mutable static settings. apiHost starts from the build's configured host and
 * can be replaced at runtime before later requests.
 */
package com.dalterio.framework.config;

import com.dalterio.sdk.core.BuildConfig;

public class UrlConfig {
    /**
     * Comma-separated domains; a page on one of them, or on a subdomain, may use the SDK's JS
     * interface. Empty means no page may.
     */
    public static String allowUrls = "";

    /**
     * The server the SDK's account requests go to.
     */
    public static String apiHost = BuildConfig.API_HOST;
}
