/*
 * Password-setting page; BasePage inflates the layout named here when create() runs, and nothing
 * is added.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class SetPasswordPage extends BasePage<SetPasswordPage> {
    public SetPasswordPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_set_password_layout");
    }
}
