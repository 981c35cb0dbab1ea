/*
 * Stand-in for the market's API server, which can't be had here: a small local HTTP server on
 * this machine with an in-memory store seeded from data.json (beside this file). Each module
 * (V1Api, V3Api) registers the paths that its side of the app calls and does the real work on
 * the store. start() points the app at it through the system property API_BASE_PROPERTY.
 */
package com.braritro.market.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** The setting that the app reads for its API base URL. */
    public static final String API_BASE_PROPERTY = "market.api.base";
    /** The setting that the app reads for the outside sign-in pages. */
    public static final String SIGN_IN_BASE_PROPERTY = "market.signin.base";

    /** One call: method, path, query and form fields, headers, uploaded files. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /**
     * A path's handler: returns the object written back as JSON (a String as is, bytes as a file:
     * a package or a picture, a URI as a redirect to it). A FileNotFoundException that it throws
     * answers 404, any other exception 500.
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A group of paths. */
    public interface Module {
        void register(ApiServer server);
    }

    private static ApiServer sRunning;
    /** The app (Robolectric's Application of the running test) that the store was seeded for. */
    private static Object sProcess;

    private final Map<String, Handler> mRoutes = new ConcurrentHashMap<>();
    /** The store: named collections of JSON records, seeded from data.json. */
    public final Map<String, JsonArray> store = new ConcurrentHashMap<>();
    public final List<Request> log = new ArrayList<>();
    private HttpServer mServer;

    public static synchronized ApiServer start() throws IOException {
        if (sRunning == null) {
            sRunning = new ApiServer();
            sRunning.load();
            sRunning.listen();
        } else if (sProcess != RuntimeEnvironment.getApplication()) {
            // Each test is a new run of the app: the server starts again from its seed (same port).
            sRunning.load();
        }
        sProcess = RuntimeEnvironment.getApplication();
        System.setProperty(API_BASE_PROPERTY, sRunning.url());
        // The outside sign-in pages are V1Api's stand-in, which refuses.
        System.setProperty(SIGN_IN_BASE_PROPERTY, sRunning.url());
        return sRunning;
    }

    public void route(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    /** The handler of a path, for a path that answers as another one does. */
    public Handler handler(String path) {
        return mRoutes.get(path);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public JsonArray collection(String name) {
        return store.computeIfAbsent(name, k -> new JsonArray());
    }

    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonElement e : collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The next free integer id of a collection. */
    public synchronized int nextId(String collection) {
        return nextIdOf(collection, "id");
    }

    /** The next free integer of a field in a collection. */
    public synchronized int nextIdOf(String collection, String field) {
        int max = 0;
        for (JsonElement e : collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) max = Math.max(max, o.get(field).getAsInt());
        }
        return max + 1;
    }

    private synchronized void load() throws IOException {
        store.clear();
        log.clear();
        mRoutes.clear();
        seed();
        new V1Api().register(this);
        new V3Api().register(this);
        new ProductApi().register(this);
        new AlbumApi().register(this);
        new HomeApi().register(this);
        // photos, web pages and search
        new PhotoApi().register(this);
        // end of photos, web pages and search
        // posting
        // end of posting
        // feed reading
        new FeedDetailApi().register(this);
        // end of feed reading
        // ads and SDK managers
        new AdApi().register(this);
        new EntityPagesApi().register(this);
        // end of ads and SDK managers
        // goods
        // end of goods
        // main, me, settings, users and messages
        new AccountSite().register(this);
        new UsersApi().register(this);
        new MainPagesApi().register(this);
        new UserGoodsApi().register(this);
        new RecentChatApi().register(this);
        new CollectionApi().register(this);
        // end of main, me, settings, users and messages
        // products, nodes, ratings, charts, app pages and albums
        new AppPagesApi().register(this);
        // end of products, nodes, ratings, charts, app pages and albums
        // kit, card holders and utilities
        new KitApi().register(this);
        // end of kit, card holders and utilities
    }

    private void seed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            if (in == null) return;
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) store.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    private void listen() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) parseMultipart(body, type, req);
        else if (body.length > 0 && !type.startsWith("application/json")) parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        else if (body.length > 0) req.params.put("body", new String(body, StandardCharsets.UTF_8));
        synchronized (this) {
            log.add(req);
        }
        Handler h = mRoutes.get(req.path);
        // A route ending in "/" serves every path below it ("/avatar/" serves "/avatar/1").
        if (h == null) h = mRoutes.get(req.path.substring(0, req.path.lastIndexOf('/') + 1));
        int status = 200;
        String out;
        byte[] file = null;
        Object r = null;
        if (h == null) {
            status = 404;
            out = "{\"status\":-1,\"message\":\"no such path: " + req.path + "\"}";
        } else {
            try {
                synchronized (this) {
                    r = h.handle(req);
                    if (r instanceof JsonElement) r = V3Api.withAuthors(((JsonElement) r).deepCopy());
                }
                if (r instanceof byte[]) file = (byte[]) r;
                out = r instanceof String ? (String) r : r instanceof byte[] || r instanceof URI ? "" : new Gson().toJson(r);
            } catch (Exception e) {
                status = e instanceof FileNotFoundException ? 404 : 500;
                out = "{\"status\":-1,\"message\":\"" + e + "\"}";
            }
        }
        if (file != null) {
            sendFile(ex, req, file);
            return;
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (r instanceof URI) {
            ex.getResponseHeaders().set("Location", r.toString());
            status = 302;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A file body, or its part from a "Range: bytes=N-" start on (206, or 416 past its end). */
    private static void sendFile(HttpExchange ex, Request req, byte[] file) throws IOException {
        String range = req.headers.get("range");
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (start >= file.length && start > 0) {
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(start > 0 ? 206 : 200, file.length - start);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file, start, file.length - start);
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String type, Request req) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!nm.find()) continue;
            if (head.contains("filename=")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
                b.write(raw, 0, raw.length);
                req.files.put(nm.group(1), b.toByteArray());
            } else {
                req.params.put(nm.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
