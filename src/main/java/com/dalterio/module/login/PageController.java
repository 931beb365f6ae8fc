/*
 * Swaps login screens in and out of one container view. Each page is built the first time its
 * string key is requested and kept in a map for reuse. showPage and reloadPage both empty the
 * container and add the view returned by createPage. createPage builds the page through buildPage
 * when it is missing, then tells the PageListener which key is shown. showPage keeps an existing
 * page instance and resumes it, while reloadPage destroys it first so a fresh one is built.
 * onResume and onDestroy forward lifecycle calls to every cached page, and each page receives this
 * controller in its constructor.
 */
package com.dalterio.module.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalterio.module.statistics.StatisticsReporter;
import com.dalterio.module.login.page.AccountRegPage;
import com.dalterio.module.login.page.AccountSwitchPage;
import com.dalterio.module.login.page.ForgetAccountPage;
import com.dalterio.module.login.page.ForgetVerifyPage;
import com.dalterio.module.login.page.FindPasswordPage;
import com.dalterio.module.login.page.LoginHomePage;
import com.dalterio.module.login.page.PasswordLoginPage;
import com.dalterio.module.login.page.PlatformLoginPage;
import com.dalterio.module.login.page.LorverenLoginPage;
import com.dalterio.module.login.page.SetPasswordPage;
import com.dalterio.module.login.page.VerifyCodeLoginPage;
import com.dalterio.module.login.page.WebDocPage;
import com.dalterio.module.login.page.base.BasePage;

import java.util.HashMap;
import java.util.Map;

/**
 * The string constants below are page keys; each key handled in buildPage maps to one cached page
 * instance.
 */
public class PageController {
    //主页面
    public static final String MAIN_LOGIN = "main_login";
    public static final String SWITCH = "switch";
    /**************************
     * 切换账号打开的页面
     *****************************/
    public static final String LORVEREN_LOGIN = "lorveren_login";
    public static final String ACCOUNT = "account";
    /**
     * Builds the same AccountRegPage class as ACCOUNT but passes this key to its constructor, and
     * is cached under its own entry.
     */
    public static final String DEFAULT_ACCOUNT = "default_account";

    /**************************
     * 密码修改
     *****************************/
    public static final String PWD_MAIN = "pwdMain";
    public static final String PWD_CHECK_PHONE = "pwdCheck_phone";
    public static final String PWD_CHECK_LORVEREN = "pwdCheck_lorveren";
    public static final String PWD_SET_PHONE = "pwdSet_phone";
    public static final String PWD_SET_LORVEREN = "pwdSet_lorveren";

    public static final String AGREEMENT = "agreement";

    public static final String PRIVACY_POLICY = "privacy_policy";

    public static final String AUTHCODE = "authcode";
    public static final String PWD_PHONE_LOGIN = "pwd_phone_login";
    public static final String FIND_PWD = "find_pwd";
    public static final String PLATFORM_LOGIN = "platform_login";

    private PageListener listener;
    private Activity activity;
    /**
     * Cache of built pages by key; an entry lives from the first createPage for that key until
     * destroyPage, reloadPage or onDestroy removes it.
     */
    private HashMap<String, BasePage> pages;
    /**
     * Updated only by showPage and reloadPage, before the new view is attached.
     */
    public String currentPage;//当前页面

    /**
     * Host for the visible page; when it is null, showPage and reloadPage return without doing
     * anything.
     */
    private ViewGroup container;

    public PageController(Activity activity, PageListener listener, ViewGroup container) {
        this.activity = activity;
        this.listener = listener;
        this.container = container;
        pages = new HashMap<>();
    }

    /**
     * Returns the view of the page cached under loginType, building the page first if it is
     * absent. The listener's onPageShow runs on every call, including when a cached page is
     * reused. loginType must be a key that buildPage handles, because the final lookup expects an
     * entry to exist.
     */
    private View createPage(String loginType) {
        if (pages.get(loginType) == null) {
            buildPage(loginType);//动态添加页面，也可以在初始化的时候全部加载
        }
        if (getListener() != null) {
            getListener().onPageShow(loginType);
        }
        return pages.get(loginType).getView();
    }

    /**
     * Creates the page for one key, calls create on it, stores it under the same key and, for most
     * keys, reports a statistics event. Reporting happens here and not in createPage, so each
     * event is sent once per page instance: showing a cached page again sends nothing, but
     * reloadPage sends it again.
     */
    private void buildPage(String page) {
        switch (page) {
            case SWITCH:
                BasePage<AccountSwitchPage> switchPage = new AccountSwitchPage(activity, this);
                switchPage.create();
                pages.put(SWITCH, switchPage);
                StatisticsReporter.report(activity, "show_change_index");
                break;
            case MAIN_LOGIN:
                BasePage<LoginHomePage> loginPage = new LoginHomePage(activity, this);
                loginPage.create();
                pages.put(MAIN_LOGIN, loginPage);
                StatisticsReporter.report(activity, "show_login_home_index");
                break;
            // The two document pages share WebDocPage and differ only by the document name passed
            // in; neither one reports a statistics event.
            case AGREEMENT:
                BasePage<WebDocPage> userAgreement = new WebDocPage(activity, "user_agreement", this);
                userAgreement.create();
                pages.put(AGREEMENT, userAgreement);
                break;
            case PRIVACY_POLICY:
                BasePage<WebDocPage> privacyPolicy = new WebDocPage(activity, "privacy_policy", this);
                privacyPolicy.create();
                pages.put(PRIVACY_POLICY, privacyPolicy);
                break;
            case ACCOUNT:
                BasePage<AccountRegPage> accountPage = new AccountRegPage(activity, this);
                accountPage.create();
                pages.put(ACCOUNT, accountPage);
                StatisticsReporter.report(activity, "show_accountreg_index");
                break;
            case DEFAULT_ACCOUNT:
                BasePage<AccountRegPage> defAccountPage = new AccountRegPage(activity, this, DEFAULT_ACCOUNT);
                defAccountPage.create();
                pages.put(DEFAULT_ACCOUNT, defAccountPage);
                StatisticsReporter.report(activity, "show_accountreg_index");
                break;
            case PWD_MAIN:
                BasePage<ForgetAccountPage> forgetAccountPage = new ForgetAccountPage(activity, this);
                forgetAccountPage.create();
                pages.put(PWD_MAIN, forgetAccountPage);
                StatisticsReporter.report(activity, "show_forget_account_index");
                break;
            // PWD_CHECK_PHONE and PWD_CHECK_LORVEREN build the same page class under separate keys,
            // so each flow gets its own instance and state. The same holds for the two
            // SetPasswordPage keys below.
            case PWD_CHECK_PHONE:
                BasePage<ForgetVerifyPage> forgetVerifyPage = new ForgetVerifyPage(activity, this);
                forgetVerifyPage.create();
                pages.put(PWD_CHECK_PHONE, forgetVerifyPage);
                StatisticsReporter.report(activity, "forget_phone_index");
                break;
            case PWD_CHECK_LORVEREN:
                BasePage<ForgetVerifyPage> lorverenVerifyPage = new ForgetVerifyPage(activity, this);
                lorverenVerifyPage.create();
                pages.put(PWD_CHECK_LORVEREN, lorverenVerifyPage);
                StatisticsReporter.report(activity, "show_forget_verification_index");
                // This key reports a second event on build as well, also once per instance.
                StatisticsReporter.report(activity, "sent_forget_verification_code");
                break;
            case PWD_SET_PHONE:
                BasePage<SetPasswordPage> phoneSetPasswordPage = new SetPasswordPage(activity, this);
                phoneSetPasswordPage.create();
                pages.put(PWD_SET_PHONE, phoneSetPasswordPage);
                StatisticsReporter.report(activity, "show_forget_setup_index");
                break;
            case PWD_SET_LORVEREN:
                BasePage<SetPasswordPage> lorverenSetPasswordPage = new SetPasswordPage(activity, this);
                lorverenSetPasswordPage.create();
                pages.put(PWD_SET_LORVEREN, lorverenSetPasswordPage);
                StatisticsReporter.report(activity, "show_forget_setup_index");
                break;
            case LORVEREN_LOGIN:
                BasePage<LorverenLoginPage> lorverenPage = new LorverenLoginPage(activity, this);
                lorverenPage.create();
                pages.put(LORVEREN_LOGIN, lorverenPage);
                StatisticsReporter.report(activity, "show_lorveren_account_login_index");
                break;
            case AUTHCODE:
                BasePage<VerifyCodeLoginPage> codePage = new VerifyCodeLoginPage(activity, this);
                codePage.create();
                pages.put(AUTHCODE, codePage);
                StatisticsReporter.report(activity, "show_verification_code_login_index");
                break;
            case PWD_PHONE_LOGIN:
                BasePage<PasswordLoginPage> pwdPage = new PasswordLoginPage(activity, this);
                pwdPage.create();
                pages.put(PWD_PHONE_LOGIN, pwdPage);
                StatisticsReporter.report(activity, "show_password_login_index");
                break;
            case FIND_PWD:
                BasePage<FindPasswordPage> findPage = new FindPasswordPage(activity, this);
                findPage.create();
                pages.put(FIND_PWD, findPage);
                // Same event name as PWD_MAIN, so both pages are counted under one name.
                StatisticsReporter.report(activity, "show_forget_account_index");
                break;
            case PLATFORM_LOGIN:
                BasePage<PlatformLoginPage> platformPage = new PlatformLoginPage(activity, this);
                platformPage.create();
                pages.put(PLATFORM_LOGIN, platformPage);
                StatisticsReporter.report(activity, "show_polymerization_index");
                break;
            // Unknown keys are ignored here, which leaves no entry in pages.
            default:
                break;
        }
    }

    public PageListener getListener() {
        return listener;
    }

    /**
     * Forwards onResume to every cached page, visible or not, in HashMap iteration order, which is
     * unspecified.
     */
    public void onResume(){
        for (Map.Entry<String, BasePage> entry : pages.entrySet()) {
            if (entry.getValue() != null){
                entry.getValue().onResume();
            }
        }
    }

    /**
     * Destroys every cached page, then empties the map, so a later showPage rebuilds pages from
     * scratch.
     */
    public void onDestroy() {
        for (Map.Entry<String, BasePage> entry : pages.entrySet()) {
            if (entry.getValue() != null){
                entry.getValue().onDestroy();
            }
        }
        pages.clear();
    }

    /**
     * Shows loginType with a brand-new page instance. destroyPage drops any cached one first, so
     * createPage finds no entry and builds and reports again. Any state the old page held is lost.
     */
    public void reloadPage(String loginType) {
        if (container == null) {
            return;
        }
        destroyPage(loginType);
        // The old view is detached before the new one is added, so the container holds a single
        // page view.
        container.removeAllViews();
        currentPage = loginType;
        container.addView(createPage(loginType));
    }

    /**
     * Does nothing for a key that has no built page yet.
     */
    public void resumePage(String loginType){
        if (pages.get(loginType) != null){
            pages.get(loginType).onResume();
        }
    }

    /**
     * Calls the page's onDestroy and then removes it, so the next request for this key builds a
     * new instance; a key with no entry is ignored.
     */
    public void destroyPage(String loginType){
        if (pages.get(loginType) != null){
            pages.get(loginType).onDestroy();
            pages.remove(loginType);
        }
    }

    /**
     * Shows loginType while keeping any existing instance and its state. resumePage runs before
     * createPage, so on the first show of a key there is nothing to resume and the new page only
     * gets create. Later shows resume the cached page and then reuse its view.
     */
    public void showPage(String loginType) {
        if (container == null) {
            return;
        }
        resumePage(loginType);
        container.removeAllViews();
        currentPage = loginType;
        container.addView(createPage(loginType));
    }
}
