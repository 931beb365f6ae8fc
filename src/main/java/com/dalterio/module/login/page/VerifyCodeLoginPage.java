/*
 * Verification-code login page; all behaviour comes from BasePage, which inflates the layout named
 * in the constructor.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class VerifyCodeLoginPage extends BasePage<VerifyCodeLoginPage> {
    public VerifyCodeLoginPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_verify_code_login_layout");
    }
}
