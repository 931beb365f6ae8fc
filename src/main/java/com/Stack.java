package com;

import android.content.ContentResolver;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Small indirections for identifier reads, kept in one place.
 */
public final class Stack {

    private Stack() {
    }

    public static String getOAID(IdSupplier supplier) {
        return supplier.getOAID();
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
