/*
 * Lorveren login page with no logic of its own; BasePage inflates its named layout when create()
 * runs.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class LorverenLoginPage extends BasePage<LorverenLoginPage> {
    public LorverenLoginPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_lorveren_login_layout");
    }
}
