// Stand-in for the app's backend (the three API hosts and the Qiniu upload host, merged into one
// server): routing, request parameters, the JSON envelope, cookie sessions and image serving.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** Same naming policy and date format as the app's GsonResultParse. */
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r);
    }

    /** A non-zero status with its message; -1 means "not logged in". */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One API request: merged query and form parameters, the session user and the image base URL. */
    class Req {
        final Map<String, String> p;
        final String sid;
        final String base;
        final List<String> setCookies = new java.util.ArrayList<>();
        /** The user who logged in with this very request. */
        String loggedIn;

        Req(Map<String, String> p, String sid, String base) {
            this.p = p;
            this.sid = sid;
            this.base = base;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        int pageSize() {
            try {
                return Integer.parseInt(get("page_num"));
            } catch (NumberFormatException e) {
                return 20;
            }
        }

        <T> List<T> page(List<T> all) {
            int size = pageSize(), from = (page() - 1) * size;
            return from >= all.size() ? new java.util.ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        }

        /** The session user, or null when logged out. */
        Store.User viewer() {
            String uid = loggedIn != null ? loggedIn : sid == null ? null : store.sessions.get(sid);
            return uid == null ? null : store.users.get(uid);
        }

        /** The session user; answers status -1 when there is none. */
        Store.User user() {
            Store.User u = viewer();
            if (u == null) {
                if (sid != null) setCookies.add("is_login=0; Max-Age=0; Path=/");
                throw new Fail(-1, "Please log in first");
            }
            return u;
        }

        /** The key that keeps per-visitor state: the user, or the device when logged out. */
        String who() {
            Store.User u = viewer();
            return u != null ? u.uid : "device:" + get("device_id");
        }

        String img(String key) {
            return key == null || key.isEmpty() ? null : base + "/img/" + key;
        }

        void login(Store.User u) {
            String sid = store.newSession(u.uid);
            loggedIn = u.uid;
            setCookies.add("sid=" + sid + "; Path=/");
            setCookies.add("is_login=1; Path=/");
            setCookies.add("uid=" + u.uid + "; Path=/");
        }
    }

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Uploads uploads;

    private ReplacementServer(int port) throws IOException {
        store = new Store();
        uploads = new Uploads(store);
        AccountRoutes.register(this, store);
        CardRoutes.register(this, store);
        GoodsRoutes.register(this, store);
        ChatRoutes.register(this, store);
        http = HttpServer.create(new InetSocketAddress(port == 0 ? InetAddress.getLoopbackAddress() : null, port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server listening on port " + server.getPort());
    }

    /** Registers a route; the path is matched with its trailing slash stripped. */
    void route(String method, String path, Handler h) {
        routes.put(trim(path), h);
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            if (path.startsWith("/img/")) {
                Store.Blob blob;
                synchronized (store) {
                    blob = store.blob(path.substring(5));
                }
                if (blob == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().add("Cache-Control", "max-age=31536000");
                    send(ex, 200, blob.type, blob.bytes);
                }
                return;
            }
            if (!path.startsWith("/api/")) {
                Uploads.Reply reply;
                synchronized (store) {
                    reply = uploads.handle(path, ex.getRequestHeaders().getFirst("Content-Type"),
                            ex.getRequestHeaders().getFirst("Authorization"), body, base);
                }
                ex.getResponseHeaders().add("X-Reqid", Long.toHexString(System.nanoTime()));
                send(ex, reply.code, "application/json; charset=utf-8", GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(params, cookie(ex.getRequestHeaders().getFirst("Cookie"), "sid"), base);
            JsonObject out;
            Handler h = routes.get(trim(path));
            synchronized (store) {
                try {
                    if (h == null) throw new Fail(404, "Unknown API " + path);
                    out = ok(h.handle(req));
                } catch (Fail f) {
                    out = new JsonObject();
                    out.addProperty("status", f.status);
                    out.addProperty("msg", f.getMessage());
                }
            }
            for (String c : req.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            ex.getResponseHeaders().add("Cache-Control", "no-cache");
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Wraps a handler's result in the envelope: a Map gives the payload keys next to status and msg,
     * any other object is serialized and its fields become the root (root-parsed payloads).
     */
    private static JsonObject ok(Object result) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("msg", "");
        if (result instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) result).entrySet()) {
                out.add(String.valueOf(e.getKey()), GSON.toJsonTree(e.getValue()));
            }
        } else if (result != null) {
            for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(result).getAsJsonObject().entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** A one-key payload, e.g. {@code one("card", cards)}. */
    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
