/*
 * Puts an optional captcha step in front of login, registration and SMS actions. verifyCaptcha
 * asks CaptchaChecker whether the action needs a captcha. When the returned Bundle has vcaptcha
 * set to 1, it hands the flow to the provider captcha screen; otherwise the Bundle goes straight
 * to the caller's callback. Cancel and failure pass through unchanged. The constants name the
 * actions and Bundle keys shared across this flow.
 */
package com.dalterio.module.captcha;

import android.content.Context;
import android.os.Bundle;

import com.dalterio.framework.utils.ToastUtils;
import com.dalterio.framework.utils.ResourceUtils;
import com.dalterio.module.captcha.check.CaptchaChecker;
import com.dalterio.module.login.page.AccountRegPage;
import com.dalterio.module.login.page.LoginHomePage;
import com.dalterio.module.provider.captcha.ProviderCaptchaHelper;

public class CaptchaLoginHelper {
    /**
     * Action names passed to CaptchaChecker and compared in the switch below.
     */
    public static final String REG_VISITOR = "reg_visitor";
    public static final String REG_ACCOUNT = "reg_account";
    public static final String REG_MOBILE = "reg_mobile";
    public static final String LOGIN = "login";
    public static final String SMS_REG = "sms_reg";
    public static final String SMS_FIND_PWD = "sms_find_pwd";
    public static final String SMS_CHANGE_BIND = "sms_change_bind";
    public static final String SMS_UP_PWD = "sms_up_pwd";
    public static final String SMS_CONFIRM = "sms_confirm";
    public static final String SMS_BIND = "sms_bind";
    public static final String SMS_UNBIND = "sms_unbind";
    public static final String SMS_VERIFY = "sms_verify";
    public static final String SMS_LOGIN = "sms_login";
    public static final String ONE_CLICK_LOGIN = "one_click_login";     // 一键登录
    public static final String ACCOUNT_LOGIN = "account_login";         // 账号登录
    public static final String AUTO_LOGIN = "auto_login";               // 自动登录
    public static final String BIND_LOGIN = "bind_login";

    //验证码携带状态
    public static final int TYPE_VISITOR = 1;
    /**
     * Values carried under CAPT_TYPE: 1 means visitor, 2 means account.
     */
    public static final int TYPE_ACCOUNT = 2;

    //键值携带
    public static final String ACTION = "action";
    public static final String CAPT_TYPE = "capt_type";     //1-游客 2-账号
    public static final String CAPT_TOKEN = "capt_token";

    public static final String VCAPTCHA = "vcaptcha";       //是否需要验证码 1-是，为1时进入验证码流程，否则直接回调结果

    public  static final String CHANNEL_PROVIDER_NAME = "channel_provider_name";
    public  static final String VERIFY_TICKET = "verify_ticket";

    /**
     * 按 action 检查是否需要验证码，需要时进入验证码流程，否则直接回调结果
     * @param context
     * @param action
     * @param account
     * @param callback
     */
    public static void verifyCaptcha(final Context context, final String action , final String account, final LoginCallback callback){
        // 执行验证过程，验证结果会返回一个Bundle。
        CaptchaChecker.check(context, action, account, new LoginCallback(){
            @Override
            public void onResult(Bundle bundle) {
                // A missing int key reads as 0, so an absent vcaptcha takes the no-captcha path
                // and delivers the Bundle directly.
                int vCaptcha = bundle.getInt(VCAPTCHA);
                String captToken = bundle.getString(CAPT_TOKEN);
                int captType = bundle.getInt(CAPT_TYPE);
                String providerName = bundle.getString(CHANNEL_PROVIDER_NAME);
                if (1 == vCaptcha){
                    // Only the "TC" provider opens a captcha screen, which receives the caller's
                    // callback. providerName must be present whenever vcaptcha is 1.
                    if(providerName.equals("TC")){
                        ProviderCaptchaHelper.showCaptcha(context, action, captType, captToken, providerName, account, callback);
                    }
                    // For automatic login, a toast tells the user that a captcha is needed.
                    if (action.equals(AUTO_LOGIN)) {
                        ToastUtils.showShort(context, context.getString(ResourceUtils.getStringId("rsdk_user_auto_login_tips_captcha", context)));

                    }

                    // Clears isRequesting on the account registration page or the login home page,
                    // so that page accepts another submit while the captcha is pending. Other
                    // actions leave these flags alone.
                    switch (action){

                        case REG_ACCOUNT:
                            AccountRegPage.isRequesting = false;
                            break;
                        case SMS_LOGIN:
                            LoginHomePage.isRequesting = false;
                            break;
                    }
                }else {
                    // Without a captcha, the original Bundle is passed through unchanged. A null
                    // callback is tolerated here and in both methods below.
                    if (callback != null) callback.onResult(bundle);
                }


            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (callback != null) callback.onFailure(errCode, errMsg);
            }
        });

    }
}
