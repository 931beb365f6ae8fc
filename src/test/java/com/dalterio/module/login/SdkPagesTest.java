/*
 * Robolectric tests that host the SDK's page views in the FrameLayout of a plain Activity and
 * check page caching, the welcome banner's timer and switch, web holder loading, and the URL
 * allow-list. Every test builds a fresh Activity and container and clears captured logs. The shown
 * list collects the page keys the PageController reports, and Robo.logs reads the statistics
 * events logged under TAG. tearDown empties the static allow-list that the web test sets.
 */
package com.dalterio.module.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterio.framework.config.UrlConfig;
import com.dalterio.framework.webview.SdkWebBridge;
import com.dalterio.framework.webview.SdkWebViewHolder;
import com.dalterio.sdk.core.BuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import support.Robo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's library pages (login pages, welcome banner, web holder) hosted in a plain Activity. */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {
    private static final String TAG = "StatisticsReporter";
    private Activity activity;
    private FrameLayout container;
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() {
        // Clearing the log buffer first makes statistics event counts apply to this test only.
        ShadowLog.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        // allowUrls is static, so the web test's value would otherwise carry over into other
        // tests.
        UrlConfig.allowUrls = "";
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Depth-first search that returns the first WebView at or below v, or null when there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void showPageCachesAndReloadRebuilds() {
        PageController controller = new PageController(activity, shown::add, container);
        controller.showPage(PageController.MAIN_LOGIN);
        View first = container.getChildAt(0);
        assertNotNull(first);
        assertEquals(Collections.singletonList("main_login"), shown);
        assertEquals(Collections.singletonList("show_login_home_index"), Robo.logs(TAG));

        // Showing the same key again reuses the cached view, which is the same object and still
        // the only child; the listener fires again, but no second statistics event is logged.
        controller.showPage(PageController.MAIN_LOGIN);
        assertSame(first, container.getChildAt(0));
        assertEquals(1, container.getChildCount());
        assertEquals(2, shown.size());
        assertEquals(1, Robo.logs(TAG).size());

        // reloadPage throws away the cached view and builds a new one, which logs the page event
        // once more.
        controller.reloadPage(PageController.MAIN_LOGIN);
        assertNotSame(first, container.getChildAt(0));
        assertEquals(Arrays.asList("show_login_home_index", "show_login_home_index"), Robo.logs(TAG));

        // With a null container, showPage must never call the listener; the lambda fails the test
        // if it does.
        new PageController(activity, p -> fail("listener called for " + p), null).showPage(PageController.MAIN_LOGIN);
    }

    @Test
    public void everyPageKeyShowsAView() {
        PageController controller = new PageController(activity, shown::add, container);
        // All sixteen keys are shown in turn; each must replace the single child and become
        // currentPage, and the listener must receive exactly these constants in order.
        String[] keys = {PageController.MAIN_LOGIN, PageController.SWITCH, PageController.LORVEREN_LOGIN,
                PageController.ACCOUNT, PageController.DEFAULT_ACCOUNT, PageController.PWD_MAIN,
                PageController.PWD_CHECK_PHONE, PageController.PWD_CHECK_LORVEREN, PageController.PWD_SET_PHONE,
                PageController.PWD_SET_LORVEREN, PageController.AGREEMENT, PageController.PRIVACY_POLICY,
                PageController.AUTHCODE, PageController.PWD_PHONE_LOGIN, PageController.FIND_PWD,
                PageController.PLATFORM_LOGIN};
        for (String key : keys) {
            controller.showPage(key);
            assertEquals(key, 1, container.getChildCount());
            assertNotNull(key, container.getChildAt(0));
            assertEquals(key, controller.currentPage);
        }
        assertEquals(Arrays.asList(keys), shown);
    }

    @Test
    public void welcomeBannerDismissesByTimerOrSwitch() throws Exception {
        // A one-slot array lets the lambda store its result; null means the banner has not been
        // dismissed yet.
        Boolean[] result = new Boolean[1];
        WelcomeDialog timed = new WelcomeDialog(activity, false, "13812345678", c -> result[0] = c);
        timed.show();
        TextView msg = timed.findViewById(id("rsdk_user_wl_user_msg"));
        // The eleven digits are shown with the middle four replaced by asterisks.
        assertEquals("138****5678", msg.getText().toString());
        assertEquals(View.GONE, timed.findViewById(id("rsdk_user_wl_user_switch")).getVisibility());
        // With the flag false the switch is hidden and the banner closes by itself within ten
        // seconds, reporting false.
        Robo.await(() -> result[0] != null, 10000);
        assertFalse(result[0]);
        assertFalse(timed.isShowing());

        result[0] = null;
        WelcomeDialog auto = new WelcomeDialog(activity, true, "13812345678", c -> result[0] = c);
        auto.show();
        View switchView = auto.findViewById(id("rsdk_user_wl_user_switch"));
        assertEquals(View.VISIBLE, switchView.getVisibility());
        // With the flag true the switch is visible; clicking it dismisses the banner at once,
        // reports true and logs the autologin event.
        switchView.performClick();
        Robo.await(() -> result[0] != null, 5000);
        assertTrue(result[0]);
        assertFalse(auto.isShowing());
        assertTrue(Robo.logs(TAG).contains("autologin_button_new"));
    }

    @Test
    public void webHolderLoadsUrlSwitchesBridgeAndShowsNetError() {
        SdkWebViewHolder holder = new SdkWebViewHolder(activity);
        container.addView(holder.getHolderView());
        WebView web = holder.getSdkWebView();
        holder.loadUrl("https://gamesdk.sdkvendor.example/page");
        assertEquals("https://gamesdk.sdkvendor.example/page", shadowOf(web).getLastLoadedUrl());

        List<Boolean> switches = new ArrayList<>();
        // The bridge subclass records each switch value before passing it on to the real method.
        holder.setWebJSObj("sdk", new SdkWebBridge() {
            @Override
            public void setSdkInterfaceSwitch(boolean open) {
                switches.add(open);
                super.setSdkInterfaceSwitch(open);
            }
        });
        // With the allow-list set, only the first page turns the bridge on; the other host is
        // refused even when the allowed host appears in its query string.
        UrlConfig.allowUrls = "sdkvendor.example";
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://gamesdk.sdkvendor.example/a", null);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://evil.example/a", null);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://evil.example/a?r=gamesdk.sdkvendor.example", null);
        assertEquals(Arrays.asList(true, false, false), switches);

        View netError = holder.getHolderView().findViewById(id("rsdk_common_wh_net_error_content_rl"));
        // A load error shows the net-error block and logs neterror_index; the refresh button hides
        // the block again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "desc", "https://x.example/a");
        assertEquals(View.VISIBLE, netError.getVisibility());
        assertTrue(Robo.logs(TAG).contains("neterror_index"));
        holder.getHolderView().findViewById(id("rsdk_common_wh_refresh_btn")).performClick();
        assertEquals(View.GONE, netError.getVisibility());
    }

    @Test
    public void agreementPageLoadsUserAgreement() {
        new PageController(activity, shown::add, container).showPage(PageController.AGREEMENT);
        WebView web = findWebView(container.getChildAt(0));
        assertNotNull(web);
        assertEquals(BuildConfig.WEB_SDK_PROTOCOL + "/user_agreement", shadowOf(web).getLastLoadedUrl());
    }
}
