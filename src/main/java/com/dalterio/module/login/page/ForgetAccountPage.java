/*
 * Forgotten-account page; all behaviour comes from BasePage, which inflates the layout named in
 * the constructor.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class ForgetAccountPage extends BasePage<ForgetAccountPage> {
    public ForgetAccountPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_forget_account_layout");
    }
}
