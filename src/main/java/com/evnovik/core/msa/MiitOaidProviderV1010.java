/*
 * Fetches the device OAID through MdidSdkHelper using the com.bun.miitmdid.core listener types,
 * from one lazily created instance. getDeviceOAID stores the caller's callback and starts the
 * library with a listener. Its boolean only tells whether start-up avoided four rejected codes;
 * the OAID arrives later through OnSupport, which passes it to whichever callback was stored last.
 * initEntry wraps JLibrary.InitEntry and absorbs anything it throws.
 */
package com.evnovik.core.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitOaidProviderV1010 extends MittApi {

    private OaidCallback callback;

    private static MiitOaidProviderV1010 instance;
    /**
     * Creates the instance on first use under the class lock; the second null check stops two
     * threads that both saw null from building two instances.
     */
    public static MiitOaidProviderV1010 getInstance(){
        if(instance==null){
            synchronized (MiitOaidProviderV1010.class){
                if(instance == null){
                    instance = new MiitOaidProviderV1010();
                }
            }
        }
        return instance;
    }


    private MiitOaidProviderV1010() {
        Log.d("AppTrackLog", "call sdk v1.0.10.");
    }

    @Override
    protected int callFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, identifierListener);
    }

    @Override
    public boolean getDeviceOAID(Context context, OaidCallback callback) {
        // Stored before the library call so the listener finds it whenever OnSupport fires; a
        // later call replaces it, and only the latest callback receives the result.
        this.callback = callback;
        int errCode = callFromReflect(context);
        // Each of these four codes prints a message and returns false. Any other code returns
        // true, which promises no OAID yet, only that none of these failures happened.
        if (errCode == 1008612) {
            System.out.println("\u4e0d\u652f\u6301\u7684\u8bbe\u5907");
            return false;
        }
        if (errCode == 1008613) {
            System.out.println("\u52a0\u8f7d\u914d\u7f6e\u6587\u4ef6\u51fa\u9519");
            return false;
        }
        if (errCode == 1008611) {
            System.out.println("\u4e0d\u652f\u6301\u7684\u8bbe\u5907\u5382\u5546");
            return false;
        }
        if (errCode == 1008615) {
            System.out.println("\u53cd\u5c04\u8c03\u7528\u51fa\u9519");
            return false;
        }
        return true;
    }

    private IIdentifierListener identifierListener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean isSupported, IdSupplier supplier) {
            // A null supplier still completes the callback, with an empty string, so a caller
            // waiting on onOaid is answered either way; isSupported is never consulted.
            if (supplier == null) {
                if (callback!=null) {
                    callback.onOaid("");
                }
                return;
            }
            String oaid = supplier.getOAID();

            if (callback!=null) {
                callback.onOaid(oaid);
            }

        }
    };

    @Override
    public void initEntry(Context context) {
        // Catching Throwable covers errors as well as exceptions, so a failing library entry only
        // prints a stack trace and returns.
        try {
            JLibrary.InitEntry(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
