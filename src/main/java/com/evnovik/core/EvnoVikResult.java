/*
 * A one-shot completion callback with no arguments and no result value.
 */
package com.evnovik.core;

/**
 * Called once when a step (such as the OAID lookup) has finished.
 */
public interface EvnoVikResult {
    void onResult();
}
