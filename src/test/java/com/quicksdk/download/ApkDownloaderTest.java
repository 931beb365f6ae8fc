/*
 * Runs ApkDownloader against a loopback HttpServer with three endpoints: a full 2 MiB file, a slow
 * stream of 200 one-KiB chunks 50 ms apart, and a 404. Every message the downloader posts to a
 * main-looper Handler is recorded in two index-aligned lists of what and obj. The tests judge each
 * download by those codes: 2 first, 3 during the transfer, 4 on failure, 5 last on success and 6
 * after cancel. They also check the save folder for the final file and for leftover temporary .apk
 * files.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import support.Robo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    /**
     * 2 × 1024 × 1024 = 2 097 152 bytes, which makes both whole-MB totals come out as exactly 2.
     */
    private static final int SIZE = 2 * 1024 * 1024;
    private HttpServer server;
    private final List<Integer> whats = new ArrayList<>();
    private final List<Object> objs = new ArrayList<>();
    private Activity activity;
    private ApkDownloader downloader;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", ex -> {
            // A fixed Content-Length lets the downloader know the total size before the body
            // arrives.
            ex.sendResponseHeaders(200, SIZE);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[SIZE]);
            }
        });
        server.createContext("/slow.apk", ex -> {
            // A length of 0 makes the response chunked with no declared size. About 10 seconds of
            // data (200 × 50 ms) leaves time to cancel midway.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < 200; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception ignored) {
                // the client went away
            }
        });
        server.createContext("/missing.apk", ex -> {
            // -1 sends the 404 with no body at all.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        // External storage is reported as mounted before the downloader is made and asked for its
        // save folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // what and obj are added together, so objs.get(whats.indexOf(4)) is the failure's
            // payload.
            whats.add(msg.what);
            objs.add(msg.obj);
            return true;
        });
        downloader = new ApkDownloader(activity, handler);
        dir = new File(downloader.createSaveDir());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        // Uses the port the system picked when the server bound to port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private boolean noTempApk() {
        // Any .apk other than game.apk counts as a leftover; a null from listFiles, when the
        // folder is missing, also counts as none.
        File[] files = dir.listFiles((d, n) -> n.endsWith(".apk") && !n.equals("game.apk"));
        return files == null || files.length == 0;
    }

    @Test
    public void downloadSavesFileUnderGivenName() throws Exception {
        downloader.download(url("/app.apk"), "game.apk");
        Robo.await(() -> whats.contains(5), 10000);
        assertEquals(Integer.valueOf(2), whats.get(0));
        assertTrue(whats.contains(3));
        assertEquals(Integer.valueOf(5), whats.get(whats.size() - 1));
        File apk = new File(dir, "game.apk");
        assertTrue(apk.exists());
        assertTrue(apk.getPath().startsWith(activity.getExternalFilesDir(null).getPath())); // not in shared storage
        assertEquals(SIZE, apk.length());
        // 2 097 152 bytes give 2 for both the total and the downloaded count.
        assertEquals(2, downloader.getTotalMb());
        assertEquals(2, downloader.getDownloadedMb());
        assertTrue(noTempApk());
    }

    @Test
    public void notFoundReportsFailureAndLeavesNoFile() throws Exception {
        downloader.download(url("/missing.apk"), "game.apk");
        Robo.await(() -> whats.contains(4), 10000);
        assertNotNull(objs.get(whats.indexOf(4)));
        assertFalse(whats.contains(5));
        assertFalse(new File(dir, "game.apk").exists());
        assertTrue(noTempApk());
        assertTrue(dir.isDirectory()); // the save folder itself stays
    }

    @Test
    public void cancelStopsAndDeletesTempFile() throws Exception {
        downloader.download(url("/slow.apk"), "game.apk");
        // Waiting for the first progress message makes cancel land during the transfer rather than
        // before it starts.
        Robo.await(() -> whats.contains(3), 10000);
        downloader.cancel();
        // Cancelling must end with 6 and never 5, and it must leave neither the target file nor a
        // temporary one.
        Robo.await(() -> whats.contains(6), 15000);
        assertFalse(whats.contains(5));
        assertFalse(new File(dir, "game.apk").exists());
        assertTrue(noTempApk());
    }
}
