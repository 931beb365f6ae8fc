/*
 * Verification page of the forgotten-account flow; BasePage inflates the layout named here when
 * create() runs.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class ForgetVerifyPage extends BasePage<ForgetVerifyPage> {
    public ForgetVerifyPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_forget_verify_layout");
    }
}
