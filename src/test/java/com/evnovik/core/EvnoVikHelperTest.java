/*
 * Robolectric tests that run EvnoVikHelper end to end against local TraceServer stubs. They check
 * signing, storage of failed traces in an encrypted file, resending after recovery, input checks
 * and the sources of the device id. setUp clears EventReporter's static instance and its private
 * traceCache by reflection, so each init starts fresh. tearDown stops every server and resets the
 * cached SDK version. The helpers decode sent or stored payloads back into protobuf messages so
 * steps and scene ids can be compared.
 */
package com.evnovik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import com.dalterio.open.common.EncodeUtils;
import com.evnovik.core.api.PreferenceStore;
import com.evnovik.core.api.SdkConstants;
import com.evnovik.core.bean.EventDeviceTrace;
import com.evnovik.core.bean.EventErrorTrace;
import com.evnovik.core.constant.entity.EventDeviceNode;
import com.evnovik.core.constant.entity.EventGameError;
import com.evnovik.core.constant.entity.EventGameRole;
import com.evnovik.core.constant.entity.InitConfig;
import com.evnovik.core.util.CipherUtil;
import com.evnovik.core.util.DeviceIdentifier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.TraceServer;
import support.Robo;

@RunWith(RobolectricTestRunner.class)
public class EvnoVikHelperTest {
    /**
     * App key given to init, and in most tests also the key the stub checks signatures with; a
     * stub built with another key refuses every request.
     */
    private static final String KEY = "k1";
    private Context ctx;
    private final List<TraceServer> servers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Both statics are cleared so that no reporter or stored-trace cache from an earlier test
        // survives into this one.
        EventReporter.instance = null;
        Field f = EventReporter.class.getDeclaredField("traceCache");
        f.setAccessible(true);
        f.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (TraceServer s : servers) {
            s.stop();
        }
        SdkConstants.cachedSdkVersion = "";
    }

    /**
     * Every started server is tracked so that tearDown can stop it even when the test fails.
     */
    private TraceServer server(String key) throws Exception {
        TraceServer s = new TraceServer(key);
        s.start();
        servers.add(s);
        return s;
    }

    private static InitConfig config(String url) {
        // hasGameSDK false sends init down the OAID lookup path instead of using a supplied device
        // id.
        return new InitConfig().setAppId("1001").setCchId("1").setAppkey(KEY).setUpLoadURL(url).setGameSDK(false);
    }

    private File traceFile() {
        return new File(ctx.getFilesDir(), "lorveren_event/trace.config");
    }

    private String stored() throws Exception {
        File f = traceFile();
        if (!f.exists() || f.length() == 0) {
            return "";
        }
        String raw = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
        // A missing or empty file counts as "" (nothing stored); otherwise its single encrypted
        // line is decrypted, with the file name passed along, back into the JSON map of stored
        // traces.
        return CipherUtil.decryptUrlSafe(raw, "trace.config");
    }

    /** The protobuf bytes of a sent or stored payload: Base64 of "01" and the message. */
    private static byte[] payload(String content) {
        byte[] b = EncodeUtils.base64Decode(content);
        // Dropping the first two bytes leaves only the message bytes for parseFrom.
        return Arrays.copyOfRange(b, 2, b.length);
    }

    private static int step(Map<String, String> received) throws Exception {
        return EventDeviceTrace.DeviceError.parseFrom(payload(received.get("content"))).getStep();
    }

    private static Set<String> scenes(Collection<Map<String, String>> received) throws Exception {
        Set<String> ids = new HashSet<>();
        for (Map<String, String> r : received) {
            ids.add(EventErrorTrace.EventError.parseFrom(payload(r.get("content"))).getSceneId());
        }
        return ids;
    }

    /** The scene ids of the error traces in the stored file. */
    private Set<String> storedScenes() throws Exception {
        Set<String> ids = new HashSet<>();
        String json = stored();
        if (!json.isEmpty()) {
            JSONObject all = new JSONObject(json);
            // Entries are keyed by creation time, and each is read as an error trace; getString
            // throws if an entry has no eventErrorInfoStr, so this helper suits only tests that
            // store error traces alone.
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String info = all.getJSONObject(keys.next()).getString("eventErrorInfoStr");
                ids.add(EventErrorTrace.EventError.parseFrom(payload(info)).getSceneId());
            }
        }
        return ids;
    }

    private static EventGameError error(String sceneId) {
        // Fills every optional text field; errorTraceWithOnlyRequiredFieldsIsSent covers the
        // minimal case.
        return new EventGameError().setSceneId(sceneId).setSceneName("login").setSubSceneId("s2").setSubScene("sub")
                .setErrorType("net").setErrorMessage("timeout").setErrorTrace("trace").setErrorTag("tag");
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Writes the digest as 32 lowercase hex digits, zero-padded so that leading zero bytes are
        // kept.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void initRejectsMissingRequiredFields() {
        // Each config lacks one required value (empty app key, null channel id, empty app id or no
        // upload URL), and init must throw NullPointerException for every one.
        InitConfig[] bad = {
                config("http://127.0.0.1:1/x").setAppkey(""),
                config("http://127.0.0.1:1/x").setCchId(null),
                config("http://127.0.0.1:1/x").setAppId(""),
                config(null),
        };
        for (InitConfig c : bad) {
            try {
                // A call that returns normally reaches fail, so quietly accepting any bad config
                // fails the test.
                EvnoVikHelper.initEvent(ctx, c);
                fail("no NPE");
            } catch (NullPointerException expected) {
            }
        }
    }

    @Test
    public void deviceErrorAndRoleTracesReachServerSigned() throws Exception {
        TraceServer s = server(KEY);
        EvnoVikHelper.initEvent(ctx, config(s.url()));
        // One trace of each kind is sent; the stub must accept all three signatures, and the
        // device trace must carry step 3.
        EvnoVikHelper.onEventDeviceNode(new EventDeviceNode().setmStep(3));
        EvnoVikHelper.onEventGameError(error("s1"));
        EvnoVikHelper.onEventGameRole(new EventGameRole().setmStep(2).setServerId("9").setRoleId("r1")
                .setLorverenOpenid("o1"));
        Robo.await(() -> s.received().size() >= 3, 10000);
        assertEquals(0, s.refused());
        HashSet<String> events = new HashSet<>();
        for (Map<String, String> r : s.received()) {
            events.add(r.get("event"));
            if ("DeviceTrace".equals(r.get("event"))) {
                assertEquals(3, step(r));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("DeviceTrace", "ErrorTrace", "RoleTrace")), events);
    }

    @Test
    public void traceStoredWhileServerDownIsResentLater() throws Exception {
        // Starting a server and then stopping it yields a URL on a port nobody listens on, so
        // every send fails.
        TraceServer down = new TraceServer(KEY);
        down.start();
        String deadUrl = down.url();
        down.stop();
        EvnoVikHelper.initEvent(ctx, config(deadUrl));
        EvnoVikHelper.onEventDeviceNode(new EventDeviceNode().setmStep(3));
        Robo.await(() -> stored().contains("DeviceTrace"), 10000);
        String raw = new String(Files.readAllBytes(traceFile().toPath()), StandardCharsets.UTF_8);
        // The file must not start with a JSON brace, which shows it is written encrypted rather
        // than as plain JSON.
        assertFalse(raw.trim().startsWith("{"));

        TraceServer s = server(KEY);
        // A second init with a live URL, plus one new trace, must deliver both the stored step 3
        // and the new step 4, after which the stored list empties.
        EvnoVikHelper.initEvent(ctx, config(s.url()));
        EvnoVikHelper.onEventDeviceNode(new EventDeviceNode().setmStep(4));
        Robo.await(() -> s.received().size() >= 2, 10000);
        HashSet<Integer> steps = new HashSet<>();
        for (Map<String, String> r : s.received()) {
            steps.add(step(r));
        }
        assertEquals(new HashSet<>(Arrays.asList(3, 4)), steps);
        Robo.await(() -> !stored().contains("DeviceTrace"), 10000);
    }

    @Test
    public void wrongSignIsRefusedAndTraceStored() throws Exception {
        // The stub checks signatures with a different key, so at least two refusals are counted,
        // nothing is accepted, and the trace ends up stored.
        TraceServer s = server("another-key");
        EvnoVikHelper.initEvent(ctx, config(s.url()));
        EvnoVikHelper.onEventDeviceNode(new EventDeviceNode().setmStep(3));
        Robo.await(() -> stored().contains("DeviceTrace"), 10000);
        assertTrue(s.refused() >= 2);
        assertTrue(s.received().isEmpty());
    }

    @Test
    public void tracesAnsweredWithoutJsonAreStored() throws Exception {
        TraceServer s = server(KEY);
        // A reply that is not JSON counts as failure for all three kinds, so each one is stored.
        s.answerWith("<html>502 Bad Gateway</html>");
        EvnoVikHelper.initEvent(ctx, config(s.url()));
        EvnoVikHelper.onEventDeviceNode(new EventDeviceNode().setmStep(3));
        // The short sleeps keep creation times distinct, because stored traces are keyed by time.
        Thread.sleep(20);
        EvnoVikHelper.onEventGameError(error("s1"));
        Thread.sleep(20);
        EvnoVikHelper.onEventGameRole(new EventGameRole().setmStep(2).setServerId("9").setRoleId("r1")
                .setLorverenOpenid("o1"));
        Robo.await(() -> stored().contains("DeviceTrace") && stored().contains("ErrorTrace")
                && stored().contains("RoleTrace"), 15000);
    }

    @Test
    public void invalidEventsSendNothing() throws Exception {
        TraceServer s = server(KEY);
        EvnoVikHelper.initEvent(ctx, config(s.url()));
        // Step 0 and a role without a roleId must both be dropped without any request; the pause
        // gives a wrongly sent request time to arrive.
        EvnoVikHelper.onEventDeviceNode(new EventDeviceNode().setmStep(0));
        EvnoVikHelper.onEventGameRole(new EventGameRole().setmStep(2).setServerId("9").setLorverenOpenid("o1"));
        Thread.sleep(1000);
        assertTrue(s.received().isEmpty());
        // The same role with a roleId is then sent, showing that the earlier silence came from the
        // missing field.
        EvnoVikHelper.onEventGameRole(new EventGameRole().setmStep(2).setServerId("9").setRoleId("r1")
                .setLorverenOpenid("o1"));
        Robo.await(() -> s.received().size() == 1, 10000);
        assertEquals("RoleTrace", s.received().get(0).get("event"));
        assertEquals(0, s.refused());
    }

    @Test
    public void sdkDevFollowsInitAndIdSourceOrder() throws Exception {
        // Before init this returns an empty string; after init it becomes a 32-digit lowercase hex
        // string once the background work has finished.
        assertEquals("", EvnoVikHelper.getSdKDev(ctx));
        EvnoVikHelper.initEvent(ctx, config("http://127.0.0.1:1/x"));
        Robo.await(() -> !EvnoVikHelper.getSdKDev(ctx).isEmpty(), 5000);
        assertTrue(EvnoVikHelper.getSdKDev(ctx).matches("[0-9a-f]{32}"));

        // With an OAID stored and the cached dev cleared, the device id is the MD5 hex of the
        // OAID.
        PreferenceStore.setOaid(ctx, "A1B2C3D4E5F6A7B8");
        PreferenceStore.setDev(ctx, "");
        assertEquals(md5("A1B2C3D4E5F6A7B8"), DeviceIdentifier.getInstance().getDeviceId(ctx));

        // With OAID, IMEI, Android id and dev all cleared, the id falls back to the MD5 of the
        // system ANDROID_ID setting.
        PreferenceStore.setOaid(ctx, "");
        PreferenceStore.setImei(ctx, "");
        PreferenceStore.setAndroidId(ctx, "");
        PreferenceStore.setDev(ctx, "");
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals(md5("a1b2c3d4e5f60718"), DeviceIdentifier.getInstance().getDeviceId(ctx));
    }

    @Test
    public void devStoredPlainBeforeSdk623AndEncryptedFrom623() {
        String dev = "0123456789abcdef0123456789abcdef";
        // The cached version decides the storage format: at 6.2.2 the raw preference equals the
        // id, at 6.2.5 it differs, yet getDev still returns the original.
        SdkConstants.cachedSdkVersion = "6.2.2";
        PreferenceStore.setDev(ctx, dev);
        assertEquals(dev, ctx.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE).getString("dev", null));
        SdkConstants.cachedSdkVersion = "6.2.5";
        PreferenceStore.setDev(ctx, dev);
        assertNotEquals(dev, ctx.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE).getString("dev", null));
        assertEquals(dev, PreferenceStore.getDev(ctx));
    }

    @Test
    public void errorTraceWithOnlyRequiredFieldsIsSent() throws Exception {
        TraceServer s = server(KEY);
        EvnoVikHelper.initEvent(ctx, config(s.url()));
        // Only the three required fields are set; the trace must still be sent with scene s1.
        EvnoVikHelper.onEventGameError(new EventGameError().setSceneId("s1").setErrorType("net").setErrorMessage("timeout"));
        Robo.await(() -> s.received().size() == 1, 10000);
        assertEquals(Set.of("s1"), scenes(s.received()));
    }

    @Test
    public void tracesFailingTogetherAreAllResentOnceServerIsBack() throws Exception {
        TraceServer s = server(KEY);
        EvnoVikHelper.initEvent(ctx, config(s.url()));
        Set<String> sent = new HashSet<>();
        // Three rounds, each storing four traces while the stub answers 500 and then sending two
        // once it recovers; every round must also deliver its stored traces, so resending has to
        // work more than once.
        for (int round = 0; round < 3; round++) {
            s.failWith(500);
            Set<String> failed = new HashSet<>();
            for (int i = 0; i < 4; i++) {
                failed.add(round + "-fail-" + i);
                EvnoVikHelper.onEventGameError(error(round + "-fail-" + i));
                Thread.sleep(20); // traces are stored under their creation time in ms
            }
            // Waits until all four failures are in the file before recovery, so their delivery can
            // only come from storage.
            Robo.await(() -> storedScenes().containsAll(failed), 15000);
            s.failWith(0);
            sent.addAll(failed);
            for (int i = 0; i < 2; i++) {
                sent.add(round + "-ok-" + i);
                EvnoVikHelper.onEventGameError(error(round + "-ok-" + i));
                Thread.sleep(20);
            }
            Robo.await(() -> scenes(s.received()).containsAll(sent), 15000);
        }
        // The received scenes must match the sent set exactly, with nothing lost and nothing
        // extra.
        assertEquals(sent, scenes(s.received()));
        Robo.await(() -> storedScenes().isEmpty(), 10000);
        Field cache = EventReporter.class.getDeclaredField("traceCache");
        cache.setAccessible(true);
        // The cache's private taskQueue must be empty at the end, leaving no resend work pending.
        Field queue = cache.get(null).getClass().getDeclaredField("taskQueue");
        queue.setAccessible(true);
        assertTrue(((Collection<?>) queue.get(cache.get(null))).isEmpty());
    }
}
