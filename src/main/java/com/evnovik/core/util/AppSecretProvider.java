/*
 * Singleton that returns the stored app key as the signing secret for any app id and channel id.
 */
package com.evnovik.core.util;

import android.content.Context;

import com.evnovik.core.api.PreferenceStore;

/**
 * Gives the secret that request signatures end with: the app key that init stored.
 */
public class AppSecretProvider {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppSecretProvider INSTANCE = new AppSecretProvider();

    private AppSecretProvider() {
    }

    public static AppSecretProvider getInstance() {
        return INSTANCE;
    }

    /**
     * One app key serves every app id and channel id, so both are only part of the lookup's shape.
     */
    public String getSecret(Context context, String appId, String cchId) {
        return PreferenceStore.getAKey(context);
    }
}
