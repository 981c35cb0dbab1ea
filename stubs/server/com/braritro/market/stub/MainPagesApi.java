/*
 * The API replacement's lists of the second generation's main pages (part of the stand-in
 * ApiServer): the market's albums, the shared discoveries, the app categories (seed:
 * mainpages.json), the app ranking by followers and the app forums by their posts.
 */
package com.braritro.market.stub;

import static com.braritro.market.stub.V3Api.ok;
import static com.braritro.market.stub.V3Api.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class MainPagesApi implements ApiServer.Module {

    private static final int PAGE_SIZE = 10;

    private ApiServer server;
    private JsonArray categories;

    /** The store's apk type of the app's numeric one ("1" apps, "2" games); "0" or none: any. */
    static String apkType(String type) {
        if ("1".equals(type)) return "apk";
        if ("2".equals(type)) return "game";
        return "0".equals(type) ? null : type;
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        try (InputStream in = MainPagesApi.class.getResourceAsStream("mainpages.json")) {
            categories = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("appCategories");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // What the server saw of the request (the settings' HTTP info page).
        server.route("/v6/debug/httpInfo", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("method", r.method);
            info.addProperty("path", r.path);
            JsonObject headers = new JsonObject();
            r.headers.forEach(headers::addProperty);
            info.add("headers", headers);
            return info;
        });
        // The app's start request: the server's time, and the splash cards when the splash is shown.
        server.route("/v6/main/init", r -> {
            JsonObject init = new JsonObject();
            init.addProperty("serverTime", System.currentTimeMillis() / 1000);
            if (r.intParam("splash", 0) == 1) init.add("splash", server.collection("splashCards"));
            return ok(init);
        });
        server.route("/v6/album/mainList", r -> ok(page(newestFirst(select("albums", a -> true)), r)));
        server.route("/v6/discovery/list", r -> ok(page(newestFirst(select("feeds", f -> "discovery".equals(str(f, "feedType")))), r)));
        server.route("/v6/apk/categoryList", r -> {
            String type = apkType(r.param("apkType"));
            JsonArray out = new JsonArray();
            for (JsonElement c : categories) {
                if (type == null || type.equals(str(c.getAsJsonObject(), "apkType"))) out.add(c);
            }
            return ok(out);
        });
        server.route("/v6/apk/rankList", r -> {
            List<JsonObject> apps = select("apps", a -> true);
            apps.sort(Comparator.comparingInt((JsonObject a) -> count("appFollows", o -> str(o, "apkId").equals(str(a, "id")))).reversed());
            return ok(page(apps, r));
        });
        server.route("/v6/apk/forumList", r -> {
            List<JsonObject> apps = select("apps", a -> true);
            apps.sort(Comparator.comparingInt((JsonObject a) -> count("feeds", f -> "apkForum".equals(str(f, "feedType"))
                    && str(f, "targetId").equals(str(a, "id")))).reversed());
            return ok(page(apps, r));
        });
    }

    private List<JsonObject> select(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.collection(collection)) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private int count(String collection, Predicate<JsonObject> filter) {
        return select(collection, filter).size();
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject o) -> o.has("dateline") ? o.get("dateline").getAsLong() : 0).reversed());
        return list;
    }

    private static JsonArray page(List<JsonObject> items, ApiServer.Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) out.add(items.get(i));
        return out;
    }
}
