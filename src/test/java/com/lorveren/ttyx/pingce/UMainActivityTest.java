/*
 * Drives UMainActivity's bridge calls under Robolectric and checks each result two ways: what
 * reached the game, read from log lines tagged "Unity", and what reached the SDK, read from lines
 * tagged "SJoyMSDK". setUp clears the static state that would outlive a test and then builds a
 * fresh activity. Most tests call init first, because it waits for OnInitSuc before anything else
 * runs. The helpers filter those logs by call prefix, parse a callback's JSON argument and move
 * the main looper's clock forward for posted work.
 */
package com.lorveren.ttyx.pingce;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import android.app.Activity;

import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.open.common.EncodeUtils;
import com.evnovik.core.EventReporter;
import com.evnovik.core.api.ApiUrls;
import com.evnovik.core.bean.EventDeviceTrace;
import com.evnovik.core.bean.EventErrorTrace;
import com.evnovik.core.bean.RoleTrace;
import com.obtavel.fortress.CheckResult;
import com.obtavel.fortress.NativeDetect;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.TraceServer;
import support.Robo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Drives UMainActivity the way the Unity game calls it. */
@RunWith(RobolectricTestRunner.class)
public class UMainActivityTest {

    /**
     * Relaxed JSON with single quotes and bare keys. The distinctive values timeCreate 111,
     * fightValue 900, lastRoleName Old and timeLevelUp 222 are what the role test looks for in the
     * SDK log, so changing one means changing its assertion too.
     */
    private static final String ROLE = "{roleId:'r1',roleName:'A',roleLevel:'7',serverId:'s',serverName:'S',realServerId:'r',"
            + "realServerName:'R',balance:5,vip:2,partyName:'P',timeCreate:111,extra:'x',fightValue:900,lastRoleName:'Old',timeLevelUp:222}";
    /**
     * The pay test reads order_no o42 back from OnPaySuc, and it removes prepare_id to build the
     * order that must stop.
     */
    private static final String PAY = "{money:6,order_no:'o42',order_name:'g',order_ext:'e',role_id:'r',role_name:'A',"
            + "role_level:7,server_id:'s',server_name:'S',prepare_id:'p1'}";

    /**
     * Rebuilt in setUp for every test; the deep link test replaces both while it runs.
     */
    private ActivityController<UMainActivity> controller;
    private UMainActivity game;

    @Before
    public void setUp() throws Exception {
        // The paid flag and EventReporter's instance and cache are static, so without this reset
        // one test's payment or reporter would carry into the next test.
        SJoyMSDK.getInstance().setPaidForTest(false);
        EventReporter.instance = null;
        Field cache = EventReporter.class.getDeclaredField("traceCache"); // static, holds an old context
        cache.setAccessible(true);
        cache.set(null, null);
        // SafeDetect inherits this same static field, so resetting it here zeroes the counter for
        // both shadow tests.
        UnsafeDetect.checks = 0;
        controller = Robolectric.buildActivity(UMainActivity.class).setup();
        game = controller.get();
    }

    private void init() throws Exception {
        // Waits up to ten seconds for OnInitSuc, which the tests that need an initialised SDK rely
        // on.
        game.uInit();
        Robo.await(() -> Robo.logs("Unity").contains("TYSDKCallBack.OnInitSuc()"), 10000);
    }

    /** What TYSDKCallBack received for calls starting with the given text. */
    private static List<String> unity(String call) {
        List<String> out = new ArrayList<>();
        // Matching is by prefix, so "OnPay" catches both OnPayFail and OnPaySuc, while a trailing
        // "(" as in "OnSwitchSuc(" rules out longer names with the same start.
        for (String m : Robo.logs("Unity")) if (m.startsWith("TYSDKCallBack." + call)) out.add(m);
        return out;
    }

    private static JSONObject arg(String method) throws Exception {
        // Takes the first matching call and parses the text between its first '(' and its last
        // character, so "TYSDKCallBack.OnLoginSuc({...})" yields the object. If the callback never
        // came, get(0) throws IndexOutOfBoundsException.
        String m = unity(method + "(").get(0);
        return new JSONObject(m.substring(m.indexOf('(') + 1, m.length() - 1));
    }

    /** All SDK log lines for a method, joined; "" when it was not called. */
    private static String sdk(String method) {
        StringBuilder sb = new StringBuilder();
        // The colon after the name keeps one method from matching a longer one that starts the
        // same way. Each line keeps its newline, which the web page test uses to find where a line
        // ends.
        for (String m : Robo.logs("SJoyMSDK")) if (m.startsWith(method + ":")) sb.append(m).append('\n');
        return sb.toString();
    }

    private static void idle(long ms) {
        // Runs the messages posted to the main looper for that span of its clock, so delayed work
        // by the activity runs with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launcherStartsGameAndFinishes() {
        PrivacySentryActivity launcher = Robolectric.buildActivity(PrivacySentryActivity.class).setup().get();
        // The launcher must start UMainActivity and also finish itself.
        assertEquals(UMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void initSucceedsOnceOnly() throws Exception {
        init();
        // A second uInit must not bring a second OnInitSuc; idle(500) lets any posted callback run
        // before the count is taken.
        game.uInit();
        idle(500);
        assertEquals(1, unity("OnInitSuc").size());
    }

    @Test
    public void loginGivesUidAndSwitchSucceeds() throws Exception {
        init();
        game.uLogin();
        String uid = arg("OnLoginSuc").getString("uid");
        assertFalse(uid.isEmpty());
        // uGetUserUid must return the same uid that OnLoginSuc carried.
        assertEquals(uid, game.uGetUserUid());
        game.uSwitch();
        assertEquals(1, unity("OnSwitchSuc(").size());
    }

    @Test
    public void payFailsUnpaidSucceedsPaidAndBadJsonStops() throws Exception {
        // Three cases in order: unpaid gives OnPayFail(unpaid); after setPaidForTest(true) the
        // same order succeeds and echoes order_no; an order without prepare_id must change
        // nothing.
        init();
        game.uPay(PAY);
        assertEquals("TYSDKCallBack.OnPayFail(unpaid)", unity("OnPay").get(0));
        SJoyMSDK.getInstance().setPaidForTest(true);
        game.uPay(PAY);
        assertEquals("o42", arg("OnPaySuc").getString("order_no"));
        // These snapshots are taken before the bad order, so the equalities below show it reached
        // neither the SDK's userPay nor the game.
        String payLog = sdk("userPay");
        int unityCalls = Robo.logs("Unity").size();
        game.uPay(PAY.replace("prepare_id:'p1'", "x:1"));
        idle(200);
        assertEquals(payLog, sdk("userPay"));
        assertEquals(unityCalls, Robo.logs("Unity").size());
    }

    @Test
    public void roleAndTaskSubmissionsReachSdk() {
        // Needs no init. The SDK logs fields as name=value, so each assertion shows one field of
        // ROLE reached its method.
        game.uSubmitCreate(ROLE);
        game.uSubmitEnter(ROLE);
        game.uSubmitUpdate(ROLE);
        game.uSubmitUpgrade(ROLE);
        // The task submission is ROLE with the task fields spliced in before its closing brace.
        game.uSubmitTask(ROLE.replace("}", ",task_parent_id:'p',gameTaskId:'t9',gameTaskName:'Q',coast_time:30,task_type:'m'}"));
        assertTrue(sdk("roleCreate").contains("timeCreate=111") && sdk("roleCreate").contains("roleId=r1"));
        assertTrue(sdk("roleEnterGame").contains("fightValue=900"));
        assertTrue(sdk("roleUpdate").contains("lastRoleName=Old"));
        assertTrue(sdk("roleUpgrade").contains("timeLevelUp=222"));
        assertTrue(sdk("submitRoleTask").contains("coast_time=30"));
    }

    @Test
    public void traceSubmissionsReachServer() throws Exception {
        // Points ApiUrls.TRACE_URL at a local TraceServer, sends one of each trace kind and
        // decodes every payload the server received to check one field per kind.
        init();
        TraceServer server = new TraceServer("a1b2c3d4e5f60718");
        server.start();
        try {
            ApiUrls.TRACE_URL = server.url();
            String step = "{step:2,roleId:'r1',roleLevel:'7',roleName:'A',serverId:'s1',serverName:'S',lorverenOpenId:'o1'}";
            game.uSubmitException(step.replace("}", ",sceneId:'1',sceneName:'n',subSceneId:'2',subSceneName:'m',errorType:'net',"
                    + "errorTag:'t',errorCode:500,errorMessage:'timeout',errorTrace:'tr',gmAlarmType:1}"));
            game.uSubmitDeviceStep(step);
            game.uSubmitRoleStep(step);
            // Waits up to 15 seconds until all three requests have arrived before reading them.
            Robo.await(() -> server.received().size() >= 3, 15000);
            List<String> events = server.received().stream().map(p -> p.get("event")).collect(Collectors.toList());
            assertTrue(events.toString(), events.containsAll(List.of("ErrorTrace", "DeviceTrace", "RoleTrace")));
            for (Map<String, String> p : server.received()) {
                // Each payload's content is base64; the decoded tail is parsed with the message
                // type that matches its event.
                byte[] b = EncodeUtils.base64Decode(p.get("content"));
                byte[] message = Arrays.copyOfRange(b, 2, b.length); // after the "01" prefix
                switch (p.get("event")) {
                    case "ErrorTrace":
                        assertEquals(500, EventErrorTrace.EventError.parseFrom(message).getErrCode());
                        break;
                    case "DeviceTrace":
                        assertEquals(2, EventDeviceTrace.DeviceError.parseFrom(message).getStep());
                        break;
                    default:
                        // Any other event, here RoleTrace, must carry roleName A from step.
                        assertEquals("A", RoleTrace.RoleEror.parseFrom(message).getCommonInfo().getRoleName());
                }
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void configAndAdId() throws Exception {
        init();
        JSONObject c = new JSONObject(game.uGetConfig());
        // Joining the three values means a failure shows all of them at once.
        assertEquals("1001 1 6.2.5", c.getString("appID") + " " + c.getString("cchID") + " " + c.getString("sdkVersion"));
        assertFalse(c.getString("sdkDev").isEmpty());
        // The ad id must equal the device's ANDROID_ID setting.
        assertEquals(Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID), game.uGetAdId());
    }

    @Test
    public void certificationAfterLogin() throws Exception {
        init();
        // Login comes first, because all three certification callbacks must carry the logged-in
        // uid.
        game.uLogin();
        game.uGetCertificationInfo();
        game.uShowCertificationPage();
        game.uGetVerifyUserInfo();
        String uid = game.uGetUserUid();
        for (String m : new String[]{"OnGetCertifySuc", "OnCertifySuc", "OnGetVerifyInfoSuc"}) {
            assertEquals(uid, arg(m).getString("uid"));
        }
    }

    @Test
    public void handOnCallsAndLifecycleReachSdk() {
        game.uFreezeAccount();
        game.uOnlineGameRole();
        game.uOfflineGameRole();
        game.uNormalUpdate();
        game.uForceUpdate();
        game.uOpenCustomerService();
        game.uOpenDialogWebPage("http://a/d");
        game.uOpenNormalWebPage("http://a/n");
        // These calls run without init, and the lifecycle must still reach the SDK as onPause,
        // onStop and onDestroy.
        controller.pause().stop().destroy();
        for (String m : new String[]{"freezeSDKAccountAction", "onlineGameRole", "offlineGameRole", "openSdkCustomerService",
                "onPause", "onStop", "onDestroy"}) {
            assertFalse(m, sdk(m).isEmpty());
        }
        String ext = sdk("callExtendsAPI"), web = sdk("openSdkWebPage");
        // Extend calls log their parameter map, so extend_api_type is what tells normal update
        // from force update.
        assertTrue(ext.contains("{extend_api_type=open_taptap_normal_update}") && ext.contains("=open_taptap_force_update}"));
        // Each web log line ends with the url, a space and then the page type, so every url must
        // map to its own type.
        assertTrue(web.contains(" http://a/d rs_web_dialog_type\n") && web.contains(" http://a/n rs_web_normal_type\n"));
    }

    @Test
    public void exitDialogCancelTellsUnity() throws Exception {
        init();
        game.uExit();
        // Pressing the exit dialog's negative button must yield exactly OnExitFail and no other
        // OnExit call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(List.of("TYSDKCallBack.OnExitFail()"), unity("OnExit"));
    }

    @Test
    public void deepLinkDeliveredStoredOnceAndOnNewIntent() {
        // setUp's activity is destroyed first, so only the one built from the link is alive.
        controller.destroy();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pingce://open?x=1")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = game.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        // The manifest must route a browsable pingce VIEW intent to UMainActivity.
        assertEquals(UMainActivity.class.getName(), target.activityInfo.name);
        controller = Robolectric.buildActivity(UMainActivity.class, link).setup();
        game = controller.get();
        assertTrue(Robo.logs("Unity").contains("AppSetting.OnDeeplink(pingce://open?x=1)"));
        assertEquals("pingce://open?x=1", game.unityGetDeepLink());
        // Reading the link clears it, so a second read returns "".
        assertEquals("", game.unityGetDeepLink());
        // A new intent must replace the stored link and also go to the game.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pingce://open?x=2")));
        assertTrue(Robo.logs("Unity").contains("AppSetting.OnDeeplink(pingce://open?x=2)"));
        assertEquals("pingce://open?x=2", game.unityGetDeepLink());
    }

    @Test
    public void safeEnvironmentShowsNoDialog() {
        // Within 2.5 seconds of checks the real detector must raise no dialog.
        idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(shadows = UnsafeDetect.class, instrumentedPackages = "com.obtavel.fortress")
    public void unsafeEnvironmentShowsDialogAndStopsChecking() {
        // With all flags left false the activity shows the exit warning; the counter shows the
        // repeating check stops once the dialog is up.
        idle(2500);
        assertEquals("检测到不安全环境,即将退出游戏.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, UnsafeDetect.checks); // onCreate's check and the first repeat, then no more
    }

    @Test
    @Config(shadows = SafeDetect.class, instrumentedPackages = "com.obtavel.fortress")
    public void destroyedActivityStopsChecking() {
        // SafeDetect keeps the repeats going with no dialog, so the count staying fixed over three
        // more seconds shows destroy cancelled them.
        idle(1500);
        controller.pause().stop().destroy();
        int checks = SafeDetect.checks;
        idle(3000);
        assertEquals(checks, SafeDetect.checks);
    }

    @Test
    public void restartAppRestartsLauncherAndEndsProcess() {
        // restartApp ends with System.exit(0); the manager turns that into a SecurityException
        // carrying the status. checkPermission is left empty so that installing the manager, and
        // every other check, still passes.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // traps System.exit so the test JVM lives
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            game.restartApp();
            // Reached only if restartApp returned without exiting.
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(PrivacySentryActivity.class.getName(), restart.getComponent().getClassName());
        // The launcher must start again with the old task cleared.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** A NativeDetect whose check leaves every flag false: an unsafe environment. */
    @Implements(NativeDetect.class)
    public static class UnsafeDetect {
        /**
         * Counts calls to b in either shadow; setUp resets it.
         */
        static int checks;

        /**
         * Empty, so loading NativeDetect under the shadow runs none of its own static setup.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void a(Activity activity) {
        }

        @Implementation
        protected static void b(Activity activity, CheckResult result) {
            // Only counts the call; the CheckResult is left as it came.
            checks++;
        }
    }

    /** A NativeDetect whose check sets every flag true: a safe environment. */
    @Implements(NativeDetect.class)
    public static class SafeDetect extends UnsafeDetect {
        @Implementation
        protected static void b(Activity activity, CheckResult result) {
            checks++;
            // Sets all seven flags true across these two lines.
            result.debugProcess = result.debuggerConnected = result.parentProcess = result.hookFrameworkCheck = true;
            result.tracePidResult = result.ptraceSelf = result.port = true;
        }
    }
}
