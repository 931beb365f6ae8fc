/*
 * Single callback carrying whether the checked permission was granted.
 */
package com.evnovik.core;

/**
 * Answer of a permission check.
 */
public interface EventPermissionResult {
    void onResult(boolean granted);
}
