/*
 * Chooses which OAID provider, typed as MittApi, the caller gets. Honor devices whose support
 * check passes get MsaSupportChecker. Otherwise the V1025 provider is used, and if it cannot be
 * obtained, listener interfaces are probed by name to pick V1013 or V1010. A plain new MittApi
 * comes back when none load. withContext must be called first, because the Honor check reads the
 * stored context.
 */
package com.evnovik.core.util;

import android.content.Context;

import com.evnovik.core.msa.MittApi;
import com.evnovik.core.msa.MiitOaidProviderV1010;
import com.evnovik.core.msa.MiitOaidProviderV1025;
import com.evnovik.core.msa.MsaOaidProviderV1013;
import com.evnovik.core.msa.MsaSupportChecker;

public class MsaApiLoader {

    private static MsaApiLoader instance;
    private Context context;

    public static MsaApiLoader getInstance() {
        if (instance == null) {
            // Double-checked locking: the inner null check stops two threads that both saw null
            // from each creating an instance.
            synchronized (MsaApiLoader.class) {
                if (instance == null) {
                    instance = new MsaApiLoader();
                }
            }
        }
        return instance;
    }

    public MsaApiLoader withContext(Context context) {
        this.context = context;
        return this;
    }

    public MittApi getMsaApi() {
        try {
            // Any Throwable from this check is printed and ignored, so selection continues with
            // the providers below.
            if (DeviceInfo.isHonorDevice() && MsaSupportChecker.getInstance().isSupported(context)) {
                return MsaSupportChecker.getInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            return MiitOaidProviderV1025.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                // Class.forName throws when the interface is not on the classpath, which moves
                // selection to the next provider.
                Class.forName("com.bun.supplier.IIdentifierListener");
                return MsaOaidProviderV1013.getInstance();
            } catch (Throwable e1) {
                e1.printStackTrace();
                try {
                    Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    return MiitOaidProviderV1010.getInstance();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    return new MittApi();
                }
            }
        }
    }
}
