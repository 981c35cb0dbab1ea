package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The paths that the original (v1) market calls (AppVars.Requests), on the store's v1_*
 * collections: devices register and refresh their client secret, a login is checked against the
 * users' auth tokens, and the app, category, discovery, feed and album lists are filtered,
 * sorted and paged (20 a page, or after lastItemId) as each list type asks. Every answer is
 * {status, message, data}: status above 0 with data, 0 for "nothing more", below 0 an error.
 */
public class V1Api implements ApiServer.Module {
    private static final int PAGE_SIZE = 20;

    private ApiServer mServer;

    @Override
    public void register(ApiServer server) {
        mServer = server;
        server.route("/device/register", this::registerDevice);
        server.route("/device/update", this::updateDevice);
        server.route("/account/checkLoginState", this::checkLoginState);
        server.route("/apk/getApkList", this::apkList);
        server.route("/apk/getCategoryList", this::categoryList);
        server.route("/apk/checkUpdate", this::checkUpdate);
        server.route("/discovery/getDiscoveryList", r -> page(r, feeds("discovery", r), byLong("dateline")));
        server.route("/feed/getFeedList", this::feedList);
        server.route("/album/getAlbumList", this::albumList);
        server.route("/notification/checkNotification", this::checkNotification);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", data);
        return o;
    }

    static JsonObject fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private Object registerDevice(ApiServer.Request r) {
        JsonObject device = new JsonObject();
        device.addProperty("clientId", mServer.nextIdOf("v1_devices", "clientId"));
        device.addProperty("deviceId", r.param("deviceId"));
        device.addProperty("model", r.param("model"));
        device.addProperty("version", r.param("version"));
        mServer.collection("v1_devices").add(device);
        return ok(newSecret(device));
    }

    private Object updateDevice(ApiServer.Request r) {
        JsonObject device = mServer.find("v1_devices", "clientId", r.param("clientId"));
        if (device == null) return fail(-1, "Unknown device");
        device.addProperty("model", r.param("model"));
        device.addProperty("version", r.param("version"));
        return ok(newSecret(device));
    }

    private static JsonObject newSecret(JsonObject device) {
        device.addProperty("clientSecret", UUID.randomUUID().toString().replace("-", ""));
        device.addProperty("clientSecretTime", System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"clientId", "clientSecret", "clientSecretTime"}) data.add(k, device.get(k));
        return data;
    }

    /** The user whose uid and auth token the request carries, or null. */
    JsonObject loginUser(ApiServer.Request r) {
        String uid = r.headers.get("x-uid");
        String auth = r.headers.get("x-auth");
        JsonObject user = uid == null ? null : mServer.find("v1_users", "uid", uid);
        return user != null && user.has("auth") && user.get("auth").getAsString().equals(auth) ? user : null;
    }

    private Object checkLoginState(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return fail(0, "Not logged in");
        JsonObject data = new JsonObject();
        data.add("uid", user.get("uid"));
        data.add("username", user.get("username"));
        data.add("auth", user.get("auth"));
        data.add("info", user.get("info"));
        return ok(data);
    }

    private Object apkList(ApiServer.Request r) {
        String listType = r.param("listType") == null ? "home" : r.param("listType");
        int apkType = r.intParam("apkType", 0);
        List<JsonObject> apps = select("v1_apps", a -> apkType == 0 || a.get("apkType").getAsInt() == apkType);
        Comparator<JsonObject> order = byLong("lastupdate");
        switch (listType) {
            case "rank":
                order = byLong(rankField(r.param("rankType")));
                break;
            case "cat":
                apps.removeIf(a -> a.get("catId").getAsInt() != r.intParam("catId", 0));
                order = byLong(rankField(r.param("rankType")));
                break;
            case "search":
                String q = r.param("q") == null ? "" : r.param("q").toLowerCase();
                apps.removeIf(a -> !a.get("title").getAsString().toLowerCase().contains(q));
                break;
            case "developer":
                apps.removeIf(a -> !a.get("developername").getAsString().equals(r.param("developer")));
                break;
        }
        return page(r, apps, order);
    }

    private static String rankField(String rankType) {
        if ("follow".equals(rankType)) return "follownum";
        if ("score".equals(rankType)) return "score";
        if ("new".equals(rankType)) return "lastupdate";
        return "downCount";
    }

    private Object categoryList(ApiServer.Request r) {
        int apkType = r.intParam("apkType", 0);
        JsonArray data = new JsonArray();
        for (JsonObject c : select("v1_categories", c -> apkType == 0 || c.get("apkType").getAsInt() == apkType)) data.add(c);
        return ok(data);
    }

    /** The apps of the store among the posted package names ("a,b,c"), for the upgrade check. */
    private Object checkUpdate(ApiServer.Request r) {
        List<String> pkgs = List.of((r.param("pkgs") == null ? "" : r.param("pkgs")).split(","));
        JsonArray data = new JsonArray();
        for (JsonObject a : select("v1_apps", a -> pkgs.contains(a.get("apkname").getAsString()))) data.add(a);
        return ok(data);
    }

    private List<JsonObject> feeds(String feedType, ApiServer.Request r) {
        return select("v1_feeds", f -> f.get("feedType").getAsString().equals(feedType));
    }

    private Object feedList(ApiServer.Request r) {
        List<JsonObject> feeds = feeds("feed", r);
        if ("topic".equals(r.param("listType"))) feeds.removeIf(f -> !f.has("topic"));
        return page(r, feeds, "hotComment".equals(r.param("listType")) ? byLong("replynum") : byLong("dateline"));
    }

    private Object albumList(ApiServer.Request r) {
        String listType = r.param("listType");
        List<JsonObject> albums = select("v1_albums", a -> !"recommend".equals(listType) || a.get("recommend").getAsBoolean());
        return page(r, albums, "hot".equals(listType) ? byLong("likenum") : byLong("lastupdate"));
    }

    private Object checkNotification(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return fail(-1, "Please log in");
        JsonObject data = user.has("notice") ? user.getAsJsonObject("notice").deepCopy() : new JsonObject();
        data.addProperty("cloudInstall", 0);
        data.add("notices", new JsonArray());
        return ok(data);
    }

    private List<JsonObject> select(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mServer.collection(collection)) if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static Comparator<JsonObject> byLong(String field) {
        return Comparator.comparingDouble((JsonObject o) -> o.has(field) ? o.get(field).getAsDouble() : 0).reversed();
    }

    /** One page of the sorted list: the 20 after lastItemId, else page "page" (from 1). */
    private static Object page(ApiServer.Request r, List<JsonObject> items, Comparator<JsonObject> order) {
        items.sort(order);
        int start = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE_SIZE;
        String lastId = r.param("lastItemId");
        if (lastId != null && !lastId.isEmpty()) {
            start = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).get("id").getAsString().equals(lastId)) start = i + 1;
            }
        }
        if (start >= items.size()) return fail(0, "No more");
        JsonArray data = new JsonArray();
        for (JsonObject o : items.subList(start, Math.min(items.size(), start + PAGE_SIZE))) data.add(o);
        return ok(data);
    }
}
