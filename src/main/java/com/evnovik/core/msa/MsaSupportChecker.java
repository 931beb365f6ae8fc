/*
 * Gets an OAID by finding the identifier client class by name, calling its static info method on
 * the shared task thread, and reading the id field through reflection. Support is checked again on
 * every call. Once the lookup starts, the callback is always called exactly once, and any failure
 * gives an empty string.
 */
package com.evnovik.core.msa;

import android.content.Context;

import com.evnovik.core.util.TaskExecutor;

/**
 * OAID provider for Honor devices, through Honor's own identifier library when the app ships it.
 * The library is called reflectively, so the app builds and runs without it.
 */
public class MsaSupportChecker extends MittApi {

    private static final String CLIENT_CLASS = "com.hihonor.ads.identifier.AdvertisingIdClient";
    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls still share
     * one object.
     */
    private static MsaSupportChecker instance;

    public static synchronized MsaSupportChecker getInstance() {
        if (instance == null) {
            instance = new MsaSupportChecker();
        }
        return instance;
    }

    private MsaSupportChecker() {
    }

    /**
     * True when Honor's identifier library is on the class path.
     */
    public boolean isSupported(Context context) {
        try {
            Class.forName(CLIENT_CLASS);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean getDeviceOAID(final Context context, final OaidCallback callback) {
        if (!isSupported(context)) {
            return false;
        }
        // The library call binds a system service and blocks, so it runs off the caller's thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Starts empty, so a null info object or any reflection failure still reports an
                // empty OAID instead of skipping the callback.
                String oaid = "";
                try {
                    Object info = Class.forName(CLIENT_CLASS)
                            .getMethod("getAdvertisingIdInfo", Context.class)
                            .invoke(null, context);
                    if (info != null) {
                        oaid = (String) info.getClass().getField("id").get(info);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                callback.onOaid(oaid);
            }
        });
        return true;
    }
}
