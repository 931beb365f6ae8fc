/*
 * Password recovery page with no logic of its own; BasePage inflates its named layout when
 * create() runs.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class FindPasswordPage extends BasePage<FindPasswordPage> {
    public FindPasswordPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_find_password_layout");
    }
}
