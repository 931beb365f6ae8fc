/*
 * Robolectric tests of the real-name verification pages and the captcha helper, run against a
 * local stub account server. setUp points UrlConfig.apiHost at the stub and sets the static login
 * values in GlobalConfig. Each test shows a page through an AccountHost, fills its fields and
 * clicks, then waits on the dialog, a view or the stub's state. tearDown restores the old host and
 * the defaults, so tests share no static state.
 */
package com.dalterio.module.idverify;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterio.framework.config.UrlConfig;
import com.dalterio.module.account.host.AccountHost;
import com.dalterio.module.account.view.base.BaseAccountPage;
import com.dalterio.module.captcha.CaptchaLoginHelper;
import com.dalterio.module.captcha.LoginCallback;
import com.dalterio.module.login.config.GlobalConfig;
import com.dalterio.module.login.page.LoginHomePage;
import com.dalterio.module.realname.view.RealNameVerifyPage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.AccountServer;
import support.Robo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Fixed sample inputs reused by every test; they matter only in that the stub accepts them.
     */
    private static final String ID = "11010519491231002X";
    private static final String PHONE = "13800138000";
    private AccountServer server;
    private Activity activity;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        server.start();
        // The previous host is saved so tearDown can put it back, keeping the stub's address out
        // of later test classes.
        oldHost = UrlConfig.apiHost;
        UrlConfig.apiHost = server.url();
        GlobalConfig.uid = "u1";
        GlobalConfig.token = "t1";
        GlobalConfig.appId = "a1";
        // Every test starts in verifyType "1", the same value tearDown restores; the phone tests
        // set "2" themselves.
        GlobalConfig.verifyType = "1";
        GlobalConfig.realNameVerified = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        UrlConfig.apiHost = oldHost;
        GlobalConfig.uid = "";
        GlobalConfig.token = "";
        GlobalConfig.appId = "";
        GlobalConfig.verifyType = "1";
        GlobalConfig.realNameVerified = false;
        // Reset because the captcha test sets this flag and checks only that the helper clears it.
        LoginHomePage.isRequesting = false;
    }

    private <T extends View> T find(View root, String name) {
        // Looks views up by resource name at run time; a name that does not exist gives id 0 and a
        // null view, which shows up as a NullPointerException in the caller.
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private View show(AccountHost host, BaseAccountPage page) throws Exception {
        host.showPage(page);
        View root = page.getView();
        // A page counts as ready once either the form or the summary block is visible, waiting up
        // to 5000 ms; the first test shows that an already verified account opens on the summary.
        Robo.await(() -> find(root, "rsdk_fw_iv_v_rl").getVisibility() == View.VISIBLE
                || find(root, "rsdk_fw_iv_s_ll").getVisibility() == View.VISIBLE, 5000);
        return root;
    }

    private void fill(View root, String name, String id) {
        ((TextView) find(root, "rsdk_fw_iv_name_et")).setText(name);
        ((TextView) find(root, "rsdk_fw_iv_id_et")).setText(id);
    }

    @Test
    public void idVerifyViewCertifiesAndThenShowsSummary() throws Exception {
        AccountHost host = new AccountHost(activity);
        View root = show(host, new IdVerifyView(host));
        assertEquals(View.VISIBLE, find(root, "rsdk_fw_iv_v_rl").getVisibility());
        assertEquals(View.GONE, find(root, "rsdk_fw_iv_s_ll").getVisibility());
        fill(root, "张三", ID);
        find(root, "rsdk_fw_iv_now_btn").performClick();
        // Success means the host dialog has closed and the global verified flag has turned true.
        Robo.await(() -> !host.dialog.isShowing(), 5000);
        assertTrue(GlobalConfig.realNameVerified);

        // A fresh host and view check that the verified state outlives the first page: it opens on
        // the summary, showing the name entered earlier.
        AccountHost again = new AccountHost(activity);
        View summary = show(again, new IdVerifyView(again));
        Robo.await(() -> find(summary, "rsdk_fw_iv_s_ll").getVisibility() == View.VISIBLE, 5000);
        assertTrue(((TextView) find(summary, "rsdk_fw_iv_s_name_tv")).getText().toString().contains("张三"));
    }

    @Test
    public void phoneModeSendsCodeAndCertifiesWithIt() throws Exception {
        GlobalConfig.verifyType = "2";
        AccountHost host = new AccountHost(activity);
        View root = show(host, new IdVerifyView(host));
        fill(root, "张三", ID);
        ((TextView) find(root, "rsdk_fw_iv_phone_et")).setText(PHONE);
        TextView send = find(root, "rsdk_fw_authcode_btn");
        send.performClick();
        // The send step is complete once the stub has issued a code and the button shows a
        // countdown ending in " S"; the button stays disabled during the countdown.
        Robo.await(() -> server.codeFor(PHONE) != null && send.getText().toString().endsWith(" S"), 5000);
        assertFalse(send.isEnabled());
        ((TextView) find(root, "rsdk_fw_iv_authcode_et")).setText(server.codeFor(PHONE));
        find(root, "rsdk_fw_iv_now_btn").performClick();
        Robo.await(() -> !host.dialog.isShowing(), 5000);
        assertTrue(GlobalConfig.realNameVerified);
    }

    @Test
    public void realNameVerifyPageCertifies() throws Exception {
        AccountHost host = new AccountHost(activity);
        View root = show(host, new RealNameVerifyPage(host));
        fill(root, "张三", ID);
        find(root, "rsdk_fw_iv_now_btn").performClick();
        Robo.await(() -> !host.dialog.isShowing(), 5000);
        assertTrue(GlobalConfig.realNameVerified);
    }

    @Test
    public void missingInputIsRefusedWithoutRequest() throws Exception {
        // A separate server counts only paths containing "certify" and answers everything with
        // 500, so any request let through despite a missing field would raise the count.
        AtomicInteger certify = new AtomicInteger();
        HttpServer counter = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        counter.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().contains("certify")) {
                certify.incrementAndGet();
            }
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        counter.start();
        try {
            UrlConfig.apiHost = "http://127.0.0.1:" + counter.getAddress().getPort();
            GlobalConfig.verifyType = "2";
            AccountHost host = new AccountHost(activity);
            View root = show(host, new IdVerifyView(host));
            View submit = find(root, "rsdk_fw_iv_now_btn");
            submit.performClick();
            // The toast is checked right after the click, so the refusal happens on the click
            // itself and needs no server reply.
            assertEquals("请输入您的姓名！", ShadowToast.getTextOfLatestToast());
            fill(root, "张三", ID);
            ((TextView) find(root, "rsdk_fw_iv_phone_et")).setText(PHONE);
            submit.performClick();
            // With name, id and phone filled in but no code, the refusal moves on to the missing
            // verification code.
            assertEquals("请输入您的手机验证码！", ShadowToast.getTextOfLatestToast());
            // The pause gives any stray request time to reach the counter before the count is
            // checked.
            Thread.sleep(300);
            assertEquals(0, certify.get());
            assertTrue(host.dialog.isShowing());
        } finally {
            counter.stop(0);
        }
    }

    @Test
    public void serverRejectionsMarkTheField() throws Exception {
        AccountHost host = new AccountHost(activity);
        View root = show(host, new IdVerifyView(host));
        TextView nameError = find(root, "rsdk_fw_iv_name_error_tv");
        TextView idError = find(root, "rsdk_fw_iv_id_error_tv");
        // A name containing a digit must set the name field's error text, and the test waits for
        // it.
        fill(root, "张3", ID);
        find(root, "rsdk_fw_iv_now_btn").performClick();
        Robo.await(() -> "请输入正确的姓名".contentEquals(nameError.getText()), 5000);
        // A valid name with a different id number must then set the id field's error text instead.
        fill(root, "张三", "110105194912310021");
        find(root, "rsdk_fw_iv_now_btn").performClick();
        Robo.await(() -> "请输入正确的身份证号码".contentEquals(idError.getText()), 5000);
        assertTrue(host.dialog.isShowing());
        assertFalse(GlobalConfig.realNameVerified);
    }

    @Test
    public void captchaOnlyWhenServerAsksForIt() throws Exception {
        AtomicReference<Bundle> result = new AtomicReference<>();
        // Only onResult is recorded; a cancel or failure is ignored, so a test that runs into one
        // fails by timeout.
        LoginCallback callback = new LoginCallback() {
            public void onResult(Bundle bundle) {
                result.set(bundle);
            }

            public void onCancel() { }

            public void onFailure(int errCode, String errMsg) { }
        };
        // With no captcha demand from the stub, LOGIN returns straight away with VCAPTCHA 0 and no
        // dialog is shown.
        CaptchaLoginHelper.verifyCaptcha(activity, CaptchaLoginHelper.LOGIN, PHONE, callback);
        Robo.await(() -> result.get() != null, 5000);
        assertEquals(0, result.get().getInt(CaptchaLoginHelper.VCAPTCHA));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        result.set(null);
        // Once the stub demands a captcha, nothing reaches the callback while the dialog is open
        // and isRequesting is cleared; pressing the positive button then completes the flow with a
        // non-empty VERIFY_TICKET.
        server.requireCaptcha(CaptchaLoginHelper.SMS_LOGIN);
        LoginHomePage.isRequesting = true;
        CaptchaLoginHelper.verifyCaptcha(activity, CaptchaLoginHelper.SMS_LOGIN, PHONE, callback);
        Robo.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertFalse(LoginHomePage.isRequesting);
        assertEquals(null, result.get());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robo.await(() -> result.get() != null, 5000);
        String ticket = result.get().getString(CaptchaLoginHelper.VERIFY_TICKET);
        assertTrue(ticket != null && !ticket.isEmpty());
    }
}
