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
        registerApps(server);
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
            case "tag":
                String tag = r.param("tag") == null ? "" : r.param("tag").toLowerCase();
                apps.removeIf(a -> !(a.get("title").getAsString() + " " + a.get("description").getAsString()).toLowerCase().contains(tag));
                order = byLong(rankField(r.param("rankType")));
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

    /** The apps of the store among the posted packages ("[a:12, b:3]", name:versionCode), for the upgrade check. */
    private Object checkUpdate(ApiServer.Request r) {
        List<String> pkgs = new ArrayList<>();
        for (String p : (r.param("pkgs") == null ? "" : r.param("pkgs")).replaceAll("[\\[\\] ]", "").split(",")) pkgs.add(p.split(":")[0]);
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
        addCloudInstallTasks(user, data);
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

    // App pages: the app with the viewer's follow and rating, follows, ratings, comments,
    // recommendations, package files, and cloud install tasks (v1_apk_follows, v1_ratings,
    // v1_feeds of feedType apkComment, v1_cloud_installs).

    private void registerApps(ApiServer server) {
        server.route("/apk/getApk", this::getApk);
        server.route("/apk/follow", r -> followApk(r, true));
        server.route("/apk/unfollow", r -> followApk(r, false));
        server.route("/user/getApkFollowList", r -> userApps(r, "v1_apk_follows"));
        server.route("/apk/rating", this::rateApk);
        server.route("/user/getApkRatingList", r -> userApps(r, "v1_ratings"));
        server.route("/apk/getCommentList", r -> page(r, select("v1_feeds", f -> isCommentOf(f, r.param("id"))), byLong("dateline")));
        server.route("/apk/comment", this::commentApk);
        server.route("/apk/getRecommendList", this::recommendList);
        server.route("/apk/download", this::download);
    }

    /** An app by its id or package name (also the code of a download QR link), or null. */
    private JsonObject app(String idOrName) {
        if (idOrName == null) return null;
        JsonObject app = mServer.find("v1_apps", "apkname", idOrName);
        return app != null ? app : mServer.find("v1_apps", "id", idOrName);
    }

    private JsonObject record(String collection, int uid, int apkId) {
        List<JsonObject> found = select(collection, o -> o.get("uid").getAsInt() == uid && o.get("apkId").getAsInt() == apkId);
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean isCommentOf(JsonObject feed, String apkId) {
        return feed.get("feedType").getAsString().equals("apkComment") && feed.get("tid").getAsString().equals(apkId);
    }

    private Object getApk(ApiServer.Request r) {
        JsonObject app = app(r.param("qr") != null ? r.param("qr") : r.param("id"));
        if (app == null) return fail(-1, "No such app");
        JsonObject data = app.deepCopy();
        int[] votes = new int[6];
        for (JsonObject v : select("v1_ratings", v -> v.get("apkId").getAsInt() == app.get("id").getAsInt())) votes[v.get("value").getAsInt()]++;
        for (int i = 1; i <= 5; i++) data.addProperty("votenum" + i, votes[i]);
        data.addProperty("votenum", votes[1] + votes[2] + votes[3] + votes[4] + votes[5]);
        JsonObject user = loginUser(r);
        JsonObject action = new JsonObject();
        int uid = user == null ? 0 : user.get("uid").getAsInt();
        action.addProperty("follow", record("v1_apk_follows", uid, app.get("id").getAsInt()) == null ? 0 : 1);
        JsonObject rating = record("v1_ratings", uid, app.get("id").getAsInt());
        action.addProperty("rating", rating == null ? 0 : rating.get("value").getAsInt());
        data.add("userAction", action);
        return ok(data);
    }

    private Object followApk(ApiServer.Request r, boolean follow) {
        JsonObject user = loginUser(r);
        JsonObject app = app(r.param("id"));
        if (user == null) return fail(-1, "Please log in");
        if (app == null) return fail(-1, "No such app");
        int uid = user.get("uid").getAsInt();
        JsonObject old = record("v1_apk_follows", uid, app.get("id").getAsInt());
        if (follow == (old == null)) {
            if (follow) mServer.collection("v1_apk_follows").add(userRecord(uid, app, null));
            else mServer.collection("v1_apk_follows").remove(old);
            int step = follow ? 1 : -1;
            app.addProperty("follownum", app.get("follownum").getAsInt() + step);
            JsonObject info = user.getAsJsonObject("info");
            info.addProperty("apkFollowNum", info.get("apkFollowNum").getAsInt() + step);
        }
        return ok(new JsonObject());
    }

    private static JsonObject userRecord(int uid, JsonObject app, Integer value) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("apkId", app.get("id").getAsInt());
        if (value != null) o.addProperty("value", value);
        o.addProperty("dateline", System.currentTimeMillis() / 1000);
        return o;
    }

    /** A value of 1 to 5 rates the app (again); none or 0 takes the viewer's rating back. */
    private Object rateApk(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        JsonObject app = app(r.param("id"));
        if (user == null) return fail(-1, "Please log in");
        if (app == null) return fail(-1, "No such app");
        int value = Math.max(0, Math.min(5, r.intParam("value", 0)));
        JsonArray ratings = mServer.collection("v1_ratings");
        ratings.remove(record("v1_ratings", user.get("uid").getAsInt(), app.get("id").getAsInt()));
        if (value > 0) ratings.add(userRecord(user.get("uid").getAsInt(), app, value));
        List<JsonObject> all = select("v1_ratings", v -> v.get("apkId").getAsInt() == app.get("id").getAsInt());
        if (!all.isEmpty()) {
            double avg = all.stream().mapToInt(v -> v.get("value").getAsInt()).average().orElse(0);
            app.addProperty("score", Math.round(avg * 10) / 10.0);
        }
        JsonObject data = new JsonObject();
        data.add("score", app.get("score"));
        data.addProperty("star", Math.round(app.get("score").getAsFloat()));
        JsonObject o = ok(data);
        o.addProperty("message", value > 0 ? "Rated " + value + " stars" : "Rating taken back");
        return o;
    }

    /** The apps that a user (uid, else the viewer) follows or rated, newest first; a rating's stars as star. */
    private Object userApps(ApiServer.Request r, String collection) {
        JsonObject user = loginUser(r);
        int uid = r.intParam("uid", 0) > 0 ? r.intParam("uid", 0) : user == null ? 0 : user.get("uid").getAsInt();
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject o : select(collection, o -> o.get("uid").getAsInt() == uid)) {
            JsonObject app = app(o.get("apkId").getAsString()).deepCopy();
            app.add("dateline", o.get("dateline"));
            if (o.has("value")) app.add("star", o.get("value"));
            apps.add(app);
        }
        return page(r, apps, byLong("dateline"));
    }

    private Object commentApk(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        JsonObject app = app(r.param("tid"));
        if (user == null) return fail(-1, "Please log in");
        if (app == null) return fail(-1, "No such app");
        String message = r.param("message") == null ? "" : r.param("message").trim();
        if (message.isEmpty()) return fail(-1, "Please write something");
        JsonObject feed = new JsonObject();
        feed.addProperty("id", mServer.nextId("v1_feeds"));
        feed.addProperty("feedType", "apkComment");
        feed.add("tid", app.get("id"));
        feed.add("uid", user.get("uid"));
        feed.add("username", user.get("username"));
        feed.addProperty("message", message);
        feed.addProperty("messagelength", message.length());
        feed.addProperty("issummary", 0);
        feed.addProperty("dateline", System.currentTimeMillis() / 1000);
        for (String k : new String[]{"replynum", "likenum", "replyRowsCount", "relatednum"}) feed.addProperty(k, 0);
        feed.add("userAction", new JsonObject());
        feed.add("replyRows", new JsonArray());
        feed.add("relateddata", new JsonArray());
        feed.add("ttitle", app.get("title"));
        feed.add("tkey", app.get("apkname"));
        feed.addProperty("turl", "/apk/" + app.get("apkname").getAsString());
        mServer.collection("v1_feeds").add(feed);
        app.addProperty("commentCount", app.get("commentCount").getAsInt() + 1);
        return ok(feed);
    }

    /** Other apps of the developer, of the category, the best rated of the type, and the albums that hold the app. */
    private Object recommendList(ApiServer.Request r) {
        JsonObject app = app(r.param("id"));
        if (app == null) return fail(-1, "No such app");
        int id = app.get("id").getAsInt();
        JsonObject data = new JsonObject();
        rows(data, "developerRows", select("v1_apps", a -> a.get("id").getAsInt() != id && a.get("developername").equals(app.get("developername"))), byLong("downCount"));
        rows(data, "relatedRows", select("v1_apps", a -> a.get("id").getAsInt() != id && a.get("catId").equals(app.get("catId"))), byLong("downCount"));
        rows(data, "recommendRows", select("v1_apps", a -> a.get("id").getAsInt() != id && a.get("apkType").equals(app.get("apkType"))), byLong("score"));
        rows(data, "albumRows", select("v1_albums", a -> a.has("apkIds") && a.getAsJsonArray("apkIds").contains(app.get("id"))), byLong("likenum"));
        return ok(data);
    }

    private static void rows(JsonObject data, String name, List<JsonObject> items, Comparator<JsonObject> order) {
        items.sort(order);
        JsonArray rows = new JsonArray();
        items.stream().limit(8).forEach(rows::add);
        data.add(name, rows);
        data.addProperty(name + "Count", rows.size());
    }

    /** The app's package file (aid: the app id, else id: its package name); counts a download. */
    private Object download(ApiServer.Request r) throws Exception {
        JsonObject app = app(r.param("aid"));
        if (app == null) app = app(r.param("id"));
        if (app == null) return fail(-1, "No such app");
        if (r.headers.get("range") == null) app.addProperty("downCount", app.get("downCount").getAsLong() + 1);
        return ApkFile.build(app.get("apkname").getAsString(), app.get("apkversioncode").getAsInt(), app.get("apkversionname").getAsString());
    }

    /** Hands the viewer's waiting cloud install tasks to the device once. */
    private void addCloudInstallTasks(JsonObject user, JsonObject data) {
        JsonArray tasks = new JsonArray();
        for (JsonObject t : select("v1_cloud_installs", t -> t.get("uid").equals(user.get("uid")) && !t.get("delivered").getAsBoolean())) {
            t.addProperty("delivered", true);
            JsonObject app = app(t.get("apkId").getAsString()).deepCopy();
            app.add("dateline", t.get("dateline"));
            tasks.add(app);
        }
        data.addProperty("cloudInstall", tasks.size());
        data.add("cloudInstallTasks", tasks);
    }
}
