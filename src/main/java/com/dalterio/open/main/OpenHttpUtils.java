/*
 * Runs GET requests on a shared two-thread pool. get() queues a task that builds the URL with
 * withQuery, opens the connection, reads the body with readAll and reports through OpenCallBack.
 * One instance, reached through getInstance, serves all callers.
 */
package com.dalterio.open.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Plain HTTP GET off the calling thread. The callback is answered on the worker thread.
 */
public class OpenHttpUtils {

    /**
     * Applied to both connecting and reading, so a stalled request fails with an IOException after
     * about ten seconds per phase.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final OpenHttpUtils INSTANCE = new OpenHttpUtils();

    /**
     * At most two requests run at once and further ones wait in the queue; daemon threads don't
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "open-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Answer of one request: the body on HTTP 200, else the status (or -1 on a transport error)
     * with the body or error message.
     */
    public interface OpenCallBack {
        void onFail(int code, String content);

        void onSuccess(String content);
    }

    private OpenHttpUtils() {
    }

    public static OpenHttpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Sends url?k=v&... with the params URL-encoded as UTF-8; a null value is sent as empty.
     */
    public void get(final String url, final HashMap<String, String> params, final OpenCallBack callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int status = conn.getResponseCode();
                    // HttpURLConnection throws from getInputStream for error statuses, so 4xx and
                    // 5xx bodies come from the error stream, which may be null.
                    String body = readAll(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    // Only 200 counts as success; any other status, such as 201 or 204, goes to
                    // onFail.
                    if (status == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(body);
                    } else {
                        // An empty body falls back to the status line's message; for example, a
                        // 404 with no body gives onFail(404, "Not Found") when the server sends
                        // that phrase.
                        callback.onFail(status, body.isEmpty() ? conn.getResponseMessage() : body);
                    }
                } catch (IOException e) {
                    // Transport failures report -1 with the exception's message, which may be
                    // null.
                    callback.onFail(-1, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String withQuery(String url, Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        // HashMap iteration order decides the parameter order, so that order is not fixed.
        for (Map.Entry<String, String> e : params.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares, and the stream is
            // closed in all cases.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
