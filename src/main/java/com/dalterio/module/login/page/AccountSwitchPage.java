/*
 * Account switching page; it adds nothing to BasePage, which inflates the named layout when
 * create() runs.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class AccountSwitchPage extends BasePage<AccountSwitchPage> {
    public AccountSwitchPage(Activity activity, PageController controller) {
        super(activity, controller, "rsdk_login_account_switch_layout");
    }
}
