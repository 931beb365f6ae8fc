/*
 * Static fields shared across the login module, read and written directly by other classes.
 */
package com.dalterio.module.login.config;

/**
 * Session-wide settings and state of the signed-in user.
 */
public class GlobalConfig {
    /**
     * "2": real-name verification also needs phone and SMS code; any other value asks for name
     * and ID number only. Never null.
     */
    public static String verifyType = "1";
    /**
     * Written from request threads as well, hence volatile.
     */
    public static volatile boolean realNameVerified;
    /**
     * Empty by default; SessionManager.refresh sends uid and token as they stand.
     */
    public static String uid = "";
    public static String token = "";
    public static String appKey = "";
    public static String appId = "";
}
