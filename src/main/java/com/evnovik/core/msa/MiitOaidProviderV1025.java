/*
 * Runs the same OAID flow as the other providers, built against the com.bun.miitmdid.interfaces
 * listener and supplier types. getDeviceOAID stores the callback, starts MdidSdkHelper with a
 * listener, and returns false only for the four listed codes. OnSupport later passes the OAID to
 * the stored callback, or an empty string when no supplier is given. This class does not override
 * initEntry.
 */
package com.evnovik.core.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitOaidProviderV1025 extends MittApi {

    private OaidCallback callback;

    private static MiitOaidProviderV1025 instance;
    /**
     * Returns one shared instance created under the class lock. Because the constructor is public,
     * an instance built directly keeps its own separate callback.
     */
    public static MiitOaidProviderV1025 getInstance(){
        if(instance==null){
            synchronized (MiitOaidProviderV1025.class){
                if(instance == null){
                    instance = new MiitOaidProviderV1025();
                }
            }
        }
        return instance;
    }

    public MiitOaidProviderV1025() {
        Log.d("AppTrackLog", "call sdk v1.0.25.");
    }

    @Override
    protected int callFromReflect(Context context) {

        return MdidSdkHelper.InitSdk(context, true, identifierListener);
    }

    @Override
    public boolean getDeviceOAID(Context context, OaidCallback callback) {
        // Set before the library starts so the listener reads the current callback. A true result
        // only means the start-up code was not one of the four checked below.
        this.callback = callback;
        int errCode = callFromReflect(context);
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
            // A null supplier still ends in onOaid(""), so the callback is answered either way;
            // isSupported is ignored.
            if (supplier == null) {
                if (null!=callback)
                callback.onOaid("");
                return;
            }
            String oaid = supplier.getOAID();
            if (null!=callback)
                callback.onOaid(oaid);
        }
    };
}
