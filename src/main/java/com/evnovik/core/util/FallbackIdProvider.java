/*
 * Returns the same id for every call within one process; a new process gets a different one.
 */
package com.evnovik.core.util;

import java.util.UUID;

/**
 * Last-resort device id: a random UUID made once per process.
 */
public class FallbackIdProvider {

    private static final String FALLBACK_ID = UUID.randomUUID().toString();

    private FallbackIdProvider() {
    }

    public static String getFallbackId() {
        return FALLBACK_ID;
    }
}
