/*
 * Holds the trace upload address as one mutable static shared by every sender.
 */
package com.evnovik.core.api;

/**
 * Where traces are sent. EventReporter.init sets it to the upload URL from InitConfig.
 */
public class ApiUrls {
    public static String TRACE_URL = "";
}
