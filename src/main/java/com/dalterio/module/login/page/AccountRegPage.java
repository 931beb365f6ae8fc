/*
 * Registration page of the login flow, inflated from its named layout, which also remembers the
 * PageController key that opened it.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.PageController;
import com.dalterio.module.login.page.base.BasePage;

public class AccountRegPage extends BasePage<AccountRegPage> {
    /** True while a registration request of this page is in flight. */
    public static boolean isRequesting;

    /** The PageController key the page was opened for (ACCOUNT or DEFAULT_ACCOUNT). */
    private String type;

    public AccountRegPage(Activity activity, PageController controller) {
        // Without an explicit key, the page counts as opened for PageController.ACCOUNT.
        this(activity, controller, PageController.ACCOUNT);
    }

    public AccountRegPage(Activity activity, PageController controller, String type) {
        super(activity, controller, "rsdk_login_account_reg_layout");
        this.type = type;
    }
}
