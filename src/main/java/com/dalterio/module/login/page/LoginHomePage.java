/*
 * Home page of the login flow; layout inflation comes from BasePage, and the static isRequesting
 * flag is shared by every instance.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class LoginHomePage extends BasePage<LoginHomePage> {
    /** True while a login request of this page is in flight. */
    public static boolean isRequesting;

    public LoginHomePage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_login_home_layout");
    }
}
