package com.evnovik.core.util;

import android.util.Log;

/**
 * Application Logger
 * Centralized logging utility
 */
public class AppLogger {

    /**
     * Configuration is static, so building any logger replaces the settings for every caller, and
     * the last build() wins.
     */
    private static String tag = "AppEventLog";
    /**
     * Logging is off until a builder with setEnabled(true) is built. Every log method checks this
     * flag and does nothing otherwise.
     */
    private static boolean enabled = false;

    /**
     * Only reachable through LoggerBuilder.build(). The instance exists only to copy builder
     * values into the static fields.
     */
    private AppLogger(LoggerBuilder builder) {
        tag = builder.getTag();
        enabled = builder.isEnabled();
    }

    /**
     * Log debug message
     * 
     * @param message Debug message
     */
    public static void debug(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Log debug message with throwable
     * 
     * @param message Debug message
     * @param throwable Exception to log
     */
    public static void debug(String message, Throwable throwable) {
        if (enabled) {
            Log.d(tag, message, throwable);
        }
    }

    /**
     * Log error message
     * 
     * @param message Error message
     */
    public static void error(String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Log error message with throwable
     * 
     * @param message Error message
     * @param throwable Exception to log
     */
    public static void error(String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * Log information message
     * 
     * @param message Info message
     */
    public static void info(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    /**
     * Log information message with throwable
     * 
     * @param message Info message
     * @param throwable Exception to log
     */
    public static void info(String message, Throwable throwable) {
        if (enabled) {
            Log.i(tag, message, throwable);
        }
    }

    /**
     * Log verbose message
     * 
     * @param message Verbose message
     */
    public static void verbose(String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    /**
     * Log verbose message with throwable
     * 
     * @param message Verbose message
     * @param throwable Exception to log
     */
    public static void verbose(String message, Throwable throwable) {
        if (enabled) {
            Log.v(tag, message, throwable);
        }
    }

    /**
     * Log warning message
     * 
     * @param message Warning message
     */
    public static void warn(String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    /**
     * Log warning message with throwable
     * 
     * @param message Warning message
     * @param throwable Exception to log
     */
    public static void warn(String message, Throwable throwable) {
        if (enabled) {
            Log.w(tag, message, throwable);
        }
    }

    /**
     * Builder for AppLogger configuration
     */
    public static class LoggerBuilder {

        /**
         * Defaults match the static defaults, so building an unconfigured builder leaves the
         * behaviour unchanged.
         */
        private String tag = "AppEventLog";
        private boolean enabled = false;

        /**
         * Set log tag
         * 
         * @param tag Log tag
         * @return This builder
         */
        public LoggerBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Enable or disable logging
         * 
         * @param enabled true to enable logging
         * @return This builder
         */
        public LoggerBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Apply configuration
         * 
         * @return Configured logger
         */
        public AppLogger build() {
            // The returned instance itself carries no state. Its effect is the static fields it
            // sets.
            return new AppLogger(this);
        }

        /**
         * Get configured tag
         * 
         * @return Log tag
         */
        public String getTag() {
            return tag;
        }

        /**
         * Check if logging is enabled
         * 
         * @return true if enabled
         */
        public boolean isEnabled() {
            return enabled;
        }
    }
}
