/*
 * Platform login page with no logic of its own; BasePage inflates its named layout when create()
 * runs.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class PlatformLoginPage extends BasePage<PlatformLoginPage> {
    public PlatformLoginPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_platform_login_layout");
    }
}
