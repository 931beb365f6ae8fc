/*
 * Sets up the host application process by process. attachBaseContext starts LorverenTrackHelper,
 * and onCreate sets the singleton, the privacy mode, the UMConfigure pre-init and an optional test
 * core. All of these run only in the main process, whose name equals the package name; other
 * processes run only the hidden-API warning step. Privacy mode comes from the channel id in the
 * app config, and third-party init then depends on PrivacyConfig.
 */
package com.dalterio.module;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalterio.framework.config.PrivacyConfig;
import com.dalterio.framework.utils.AppUtils;
import com.dalterio.module.testcore.LorverenTestAbs;
import com.dalterio.module.trackcore.LorverenTrackHelper;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.platform.YMQuickApplication;
import com.dalterio.open.common.ProcessUtils;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SjoysApplication extends YMQuickApplication {

    /**
     * Stays null in secondary processes and before onCreate has run.
     */
    private static SjoysApplication instance;
    /**
     * Null when the test core class cannot be instantiated.
     */
    public static LorverenTestAbs testCore;
    public static SjoysApplication getInstance() {
        return instance;
    }

    /**
     * On Android P and later, uses reflection to set ActivityThread's mHiddenApiWarningShown to
     * true, so the platform treats the warning as already shown. Any reflection failure is only
     * printed.
     */
    private void disableHiddenApiWarning(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return;
        }
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ctor = clazz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);

            clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);

            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initUmeng() {
        // Both meta-data values are required. If either is missing, the pre-init is skipped.
        String appkey = AppUtils.getMetaValue(this, "RS_UM_APPKEY");
        String channel = AppUtils.getMetaValue(this, "RS_UM_CHANNEL");
        if(TextUtils.isEmpty(appkey) || TextUtils.isEmpty(channel)){
            return;
        }
        UMConfigure.preInit(this, appkey, channel);
    }

    private void applyPrivacyMode(){
        // The channel id must be a decimal integer string, because parseInt throws otherwise.
        int cchId = Integer.parseInt(SJoyMSDK.getInstance().getAppConfig(this).getCch_id()) ;
        if(isCchIdCanUseHighPrivacy(cchId)){
            //高隐私
            PrivacyConfig.setHighPrivacy(this,true);
        }else {
            PrivacyConfig.setHighPrivacy(this,false);
        }
    }

    /**
     * Examples: 185 and 100 match directly; 215 falls in 212–221 and 900 falls in 807–1006, so
     * both return true; 222 and 806 lie between the ranges and return false.
     */
    private boolean isCchIdCanUseHighPrivacy(int cchId){
        switch (cchId){
            case 185:
            case 100:
                return true;
            default:
                return (cchId >= 212 && cchId <= 221) || (cchId >= 807 && cchId <= 1006);

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String currentProcess = ProcessUtils.getCurrentProcessName(base);
        // The track helper starts only in the main process.
        if (currentProcess.equals(base.getPackageName())) {
            LorverenTrackHelper.initEntry(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check, so it applies in every process.
        disableHiddenApiWarning();
        String currentProcess = ProcessUtils.getCurrentProcessName(this);
        if (currentProcess.equals(getPackageName())) {
            instance = this;

            // Privacy mode is set before the third-party check below reads PrivacyConfig.
            applyPrivacyMode();

            if (PrivacyConfig.isThirdSdkInitAllowed(this)) {
                initUmeng();
            }

            // Created by class name, so the test core exists only when that class can be loaded. A
            // null result skips the notification.
            testCore = (LorverenTestAbs) AppUtils.newInstance("com.dalterio.module.test.LorverenTestCore");
            if(testCore != null){
                testCore.notifyChange("onCreate(Application)");
            }
        }
    }
}
