// Stand-in for the trace collection server that the evnovik SDK reports to; not the real server.
// Checks each request's signature the way com.evnovik.core.report.RequestSigner makes it and keeps
// what it accepted.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /trace/collect?event=..&content=..&app_id=..&cch_id=..&ts=..&version=..&nonce=..&sign=..
 * Replies {"code":200} when the sign matches, {"code":4001,...} when it doesn't and
 * {"code":4002,...} when event, content or app_id is missing; while failWith is set, that code,
 * and while answerWith is set, that body.
 */
public class TraceServer {

    public static final String PATH = "/trace/collect";
    private static final String[] REQUIRED = {"event", "content", "app_id"};

    private final String appKey;
    private final HttpServer server;
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger refused = new AtomicInteger();
    private volatile int failWith;
    private volatile String answerWith;

    /** Listens on 127.0.0.1 at an ephemeral port. */
    public TraceServer(String appKey) throws IOException {
        this(appKey, 0);
    }

    public TraceServer(String appKey, int port) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, answer(exchange));
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Param maps of the accepted requests, in arrival order. */
    public List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    /** From now on answers every request with this code, as a failing server would; 0 ends that. */
    public void failWith(int code) {
        failWith = code;
    }

    /** From now on answers every request with this body, as a proxy's error page would; null ends that. */
    public void answerWith(String body) {
        answerWith = body;
    }

    /** Number of requests answered with an error code. */
    public int refused() {
        return refused.get();
    }

    private String answer(HttpExchange exchange) {
        if (answerWith != null) {
            refused.incrementAndGet();
            return answerWith;
        }
        if (failWith != 0) {
            refused.incrementAndGet();
            return "{\"code\":" + failWith + ",\"msg\":\"server error\"}";
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            refused.incrementAndGet();
            return "{\"code\":405,\"msg\":\"method not allowed\"}";
        }
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        for (String key : REQUIRED) {
            if (isEmpty(params.get(key))) {
                refused.incrementAndGet();
                return "{\"code\":4002,\"msg\":\"missing " + key + "\"}";
            }
        }
        if (!sign(params).equals(params.get("sign"))) {
            refused.incrementAndGet();
            return "{\"code\":4001,\"msg\":\"sign error\"}";
        }
        received.add(params);
        return "{\"code\":200}";
    }

    /** Sorted "k=v&" of the non-empty params other than sign, then the app key; MD5, lower hex. */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && !isEmpty(e.getValue())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
