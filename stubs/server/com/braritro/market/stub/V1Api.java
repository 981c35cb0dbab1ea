package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The paths that the original (v1) market calls (AppVars.Requests), on the store's v1_*
 * collections: devices register and refresh their client secret, a login is checked against the
 * users' auth tokens, and the app, category, discovery, feed and album lists are filtered,
 * sorted and paged (20 a page, or after lastItemId) as each list type asks. Every answer is
 * {status, message, data}: status above 0 with data, 0 for "nothing more", below 0 an error.
 */
public class V1Api implements ApiServer.Module {
    private static final int PAGE_SIZE = 20;
    /** A longer message is cut short in lists. */
    private static final int SUMMARY_LENGTH = 140;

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
        server.route("/discovery/getDiscoveryList", this::discoveryList);
        server.route("/feed/getFeedList", this::feedList);
        server.route("/album/getAlbumList", this::albumList);
        server.route("/notification/checkNotification", this::checkNotification);
        registerApps(server);
        registerCommunity(server);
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
        return ok(loginData(user));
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
        return feedPage(r, feeds, "hotComment".equals(r.param("listType")) ? byCount("v1_replies") : byLong("dateline"));
    }

    private Object albumList(ApiServer.Request r) {
        String listType = r.param("listType");
        List<JsonObject> albums = select("v1_albums", a -> !"recommend".equals(listType) || a.get("recommend").getAsBoolean());
        return page(r, albums, "hot".equals(listType) ? byCount("v1_likes") : byLong("lastupdate"), a -> albumOut(a, loginUser(r)));
    }

    private Object checkNotification(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return fail(-1, "Please log in");
        JsonObject data = noticeCounts(user);
        addCloudInstallTasks(user, data);
        data.add("notices", new JsonArray());
        return ok(data);
    }

    // The community of the original market: accounts, users and follows, feeds and discoveries
    // with their replies and likes, albums, private messages, notices, avatars and pictures.

    private void registerCommunity(ApiServer server) {
        server.route("/account/login", this::login);
        server.route("/account/loginByOpenId", r -> fail(-1, "Sign-in through this provider is not available"));
        server.route("/account/register", this::register);
        server.route("/account/changePassword", this::changePassword);
        server.route("/account/changeAvatar", this::changeAvatar);
        server.route("/avatar/", r -> image("avatar-" + r.path.substring("/avatar/".length())));
        server.route("/image/", r -> image(r.path.substring("/image/".length())));
        server.route("/oauth2/authorize", this::refuseSignIn);
        server.route("/oauth2.0/authorize", this::refuseSignIn);
        server.route("/user/getUserData", this::userData);
        server.route("/user/follow", r -> follow(r, true));
        server.route("/user/unfollow", r -> follow(r, false));
        server.route("/user/getFollowList", r -> friends(r, "uid", "fuid"));
        server.route("/user/getFansList", r -> friends(r, "fuid", "uid"));
        server.route("/user/getFeedList", r -> feedPage(r, byUser("feed", r.param("uid")), byLong("dateline")));
        server.route("/user/getDiscoveryList", r -> feedPage(r, byUser("discovery", r.param("uid")), byLong("dateline")));
        server.route("/user/getDiscoveryLikeList", r -> feedPage(r, likedBy("discovery", r.param("uid")), byLong("dateline")));
        server.route("/user/getApkCommentList", r -> feedPage(r, byUser("apkComment", r.param("uid")), byLong("dateline")));
        server.route("/user/getApkCommentLikeList", r -> feedPage(r, likedBy("apkComment", r.param("uid")), byLong("dateline")));
        server.route("/user/getAlbumList", r -> page(r, select("v1_albums", a -> is(a, "uid", r.param("uid"))), byLong("lastupdate"), a -> albumOut(a, loginUser(r))));
        server.route("/user/getAlbumLikeList", r -> page(r, select("v1_albums", a -> likes(r.param("uid"), a)), byLong("lastupdate"), a -> albumOut(a, loginUser(r))));
        server.route("/feed/getFeed", this::getFeed);
        server.route("/feed/getTopicFeedList", r -> feedPage(r, select("v1_feeds", f -> is(f, "topic", r.param("name"))), byLong("dateline")));
        server.route("/feed/getReplyList", r -> page(r, replies(r.param("id")), byLong("dateline").reversed(), this::replyOut));
        server.route("/feed/like", r -> like(r, true));
        server.route("/feed/unlike", r -> like(r, false));
        server.route("/feed/reply", this::reply);
        server.route("/feed/newFeed", this::newFeed);
        server.route("/album/getAlbum", this::getAlbum);
        server.route("/album/getCommentList", r -> page(r, replies(r.param("id")), byLong("dateline").reversed(), this::replyOut));
        server.route("/discovery/getDiscoveryInfo", this::discoveryInfo);
        server.route("/discovery/newDiscovery", this::newDiscovery);
        server.route("/message/getMessageList", this::messageList);
        server.route("/message/getMessage", this::conversation);
        server.route("/message/sendMessage", this::sendMessage);
        server.route("/notification/getNotificationList", r -> notices(r, "notification"));
        server.route("/notification/getAtMeList", r -> notices(r, "atme"));
        server.route("/notification/getAtCommentMeList", r -> notices(r, "atcommentme"));
        server.route("/notification/getCommentMeList", r -> notices(r, "commentme"));
    }

    static boolean is(JsonObject o, String field, String value) {
        return value != null && o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value);
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static JsonObject ok(JsonElement data, String message) {
        JsonObject o = ok(data);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject loginFirst(String message) {
        return fail(-1, message == null ? "Please log in first" : message);
    }

    private JsonObject loginData(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String k : new String[]{"uid", "username", "auth"}) data.add(k, user.get(k));
        data.add("info", userInfo(user, null));
        return data;
    }

    /** The login name is a user name or an email; the password comes as its MD5. */
    private Object login(ApiServer.Request r) {
        String name = text(r.param("login"));
        for (JsonObject user : select("v1_users", u -> is(u, "username", name) || is(u, "email", name))) {
            if (is(user, "password", r.param("password"))) return ok(loginData(user));
        }
        return fail(-1, "Wrong user name or password");
    }

    private Object register(ApiServer.Request r) {
        String name = text(r.param("username"));
        String email = text(r.param("email"));
        if (name.isEmpty() || email.isEmpty() || text(r.param("password")).isEmpty()) return fail(-1, "Please fill in all fields");
        if (mServer.find("v1_users", "username", name) != null) return fail(-2, "This user name is taken");
        if (mServer.find("v1_users", "email", email) != null) return fail(-3, "This email is already registered");
        JsonObject user = new JsonObject();
        user.addProperty("uid", mServer.nextIdOf("v1_users", "uid"));
        user.addProperty("username", name);
        user.addProperty("email", email);
        user.addProperty("password", r.param("password"));
        user.addProperty("auth", UUID.randomUUID().toString().replace("-", ""));
        JsonObject info = new JsonObject();
        info.addProperty("apkFollowNum", 0);
        user.add("info", info);
        mServer.collection("v1_users").add(user);
        return ok(loginData(user));
    }

    /** A new password ends every login of the user (a new auth token). */
    private Object changePassword(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        if (!is(user, "password", r.param("oldpassword"))) return fail(-2, "The old password is wrong");
        if (text(r.param("password")).isEmpty() || !r.param("password").equals(r.param("password2"))) return fail(-3, "The new passwords differ");
        user.addProperty("password", r.param("password"));
        user.addProperty("auth", UUID.randomUUID().toString().replace("-", ""));
        return ok(new JsonPrimitive(1), "Password changed");
    }

    private Object changeAvatar(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        byte[] file = r.files.get("imgFile");
        if (file == null || file.length == 0) return fail(-2, "No picture");
        saveImage("avatar-" + str(user, "uid"), file);
        return ok(new JsonPrimitive(avatarUrl(str(user, "uid"))));
    }

    /**
     * Stand-in for the outside sign-in pages (QQ, Weibo), which can't be had: it refuses, sending
     * the browser back to redirect_uri with the error that those pages give when access is denied.
     */
    private Object refuseSignIn(ApiServer.Request r) {
        return URI.create(r.param("redirect_uri") + "#error=access_denied&error_code=21330");
    }

    private String avatarUrl(String uid) {
        return mServer.url() + "/avatar/" + uid;
    }

    private String imageUrl(String name) {
        return mServer.url() + "/image/" + name;
    }

    private void saveImage(String name, byte[] bytes) {
        mServer.collection("v1_images").remove(mServer.find("v1_images", "name", name));
        JsonObject image = new JsonObject();
        image.addProperty("name", name);
        image.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        mServer.collection("v1_images").add(image);
    }

    /** An uploaded picture, else a placeholder: one solid colour that its name picks. */
    private Object image(String name) throws IOException {
        JsonObject saved = mServer.find("v1_images", "name", name);
        if (saved != null) return Base64.getDecoder().decode(str(saved, "data"));
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private boolean follows(String uid, String fuid) {
        return !select("v1_follows", f -> is(f, "uid", uid) && is(f, "fuid", fuid)).isEmpty();
    }

    /** A user's counts (feeds, discoveries, follows, fans), and isFollow when the viewer follows them. */
    private JsonObject userInfo(JsonObject user, JsonObject viewer) {
        JsonObject o = user.has("info") ? user.getAsJsonObject("info").deepCopy() : new JsonObject();
        String uid = str(user, "uid");
        o.add("uid", user.get("uid"));
        o.add("username", user.get("username"));
        o.addProperty("userAvatar", avatarUrl(uid));
        o.addProperty("apkFollowNum", select("v1_apk_follows", f -> is(f, "uid", uid)).size());
        o.addProperty("feed", byUser("feed", uid).size());
        o.addProperty("discoveryNum", byUser("discovery", uid).size());
        o.addProperty("follow", select("v1_follows", f -> is(f, "uid", uid)).size());
        o.addProperty("fans", select("v1_follows", f -> is(f, "fuid", uid)).size());
        o.addProperty("isFollow", viewer != null && follows(str(viewer, "uid"), uid) ? 1 : 0);
        return o;
    }

    private Object userData(ApiServer.Request r) {
        JsonObject user = r.intParam("uid", 0) > 0 ? mServer.find("v1_users", "uid", r.param("uid")) : mServer.find("v1_users", "username", r.param("username"));
        if (user == null) return fail(-1, "No such user");
        readNotice(r);
        return ok(userInfo(user, loginUser(r)));
    }

    private Object follow(ApiServer.Request r, boolean follow) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        JsonObject target = mServer.find("v1_users", "uid", r.param("uid"));
        if (target == null || target == user) return fail(-2, "No such user");
        String uid = str(user, "uid");
        String fuid = str(target, "uid");
        boolean followed = follows(uid, fuid);
        if (follow && !followed) {
            JsonObject f = new JsonObject();
            f.add("uid", user.get("uid"));
            f.add("fuid", target.get("uid"));
            mServer.collection("v1_follows").add(f);
            notice(target, user, "notification", "<a href=\"/contacts/fans\">" + str(user, "username") + " followed you</a>", 0);
        } else if (!follow) {
            remove("v1_follows", f -> is(f, "uid", uid) && is(f, "fuid", fuid));
        }
        return ok(new JsonPrimitive(follow ? 1 : 0), (follow ? "Following " : "No longer following ") + str(target, "username"));
    }

    /**
     * The follows (who = "uid": the users that uid follows) or fans (who = "fuid") of a user;
     * isfriend when the follow goes both ways. Pages go by the other user's uid.
     */
    private Object friends(ApiServer.Request r, String who, String other) {
        String uid = r.param("uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : select("v1_follows", f -> is(f, who, uid))) {
            JsonObject row = new JsonObject();
            row.add("id", f.get(other));
            for (String k : new String[]{"uid", "fuid"}) {
                row.add(k, f.get(k));
                row.add(k.replace("uid", "username"), mServer.find("v1_users", "uid", str(f, k)).get("username"));
            }
            row.addProperty("isfriend", follows(str(f, "fuid"), str(f, "uid")) ? 1 : 0);
            rows.add(row);
        }
        return page(r, rows, Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()));
    }

    private List<JsonObject> byUser(String feedType, String uid) {
        return select("v1_feeds", f -> is(f, "feedType", feedType) && is(f, "uid", uid));
    }

    private boolean likes(String uid, JsonObject feed) {
        return !select("v1_likes", l -> is(l, "uid", uid) && is(l, "fid", str(feed, "id"))).isEmpty();
    }

    private List<JsonObject> likedBy(String feedType, String uid) {
        return select("v1_feeds", f -> is(f, "feedType", feedType) && likes(uid, f));
    }

    private List<JsonObject> replies(String fid) {
        return select("v1_replies", reply -> is(reply, "fid", fid));
    }

    /** Most replies or likes (of the records in "collection" that point at it) first. */
    private Comparator<JsonObject> byCount(String collection) {
        return Comparator.comparingInt((JsonObject o) -> select(collection, x -> is(x, "fid", str(o, "id"))).size()).reversed();
    }

    /** A feed, discovery or album: its own record, then the albums'. Both share one id space. */
    private JsonObject byId(String id) {
        JsonObject feed = mServer.find("v1_feeds", "id", id);
        return feed != null ? feed : mServer.find("v1_albums", "id", id);
    }

    private int nextFeedId() {
        return Math.max(mServer.nextId("v1_feeds"), mServer.nextId("v1_albums"));
    }

    private JsonObject replyOut(JsonObject reply) {
        JsonObject o = reply.deepCopy();
        o.addProperty("userAvatar", avatarUrl(str(reply, "uid")));
        return o;
    }

    /**
     * A feed as the app reads it, for the viewer: counts, the viewer's like, the avatar and the
     * last two replies; in a list, a long message is cut short (issummary) and getFeed gives it whole.
     */
    private JsonObject feedOut(JsonObject feed, JsonObject viewer, boolean whole) {
        JsonObject o = feed.deepCopy();
        List<JsonObject> replies = replies(str(feed, "id"));
        replies.sort(byLong("dateline").reversed());
        o.addProperty("replynum", replies.size());
        o.addProperty("likenum", select("v1_likes", l -> is(l, "fid", str(feed, "id"))).size());
        JsonObject action = new JsonObject();
        action.addProperty("like", viewer != null && likes(str(viewer, "uid"), feed) ? 1 : 0);
        o.add("userAction", action);
        o.addProperty("userAvatar", avatarUrl(str(feed, "uid")));
        JsonArray rows = new JsonArray();
        for (JsonObject reply : replies.subList(Math.max(0, replies.size() - 2), replies.size())) rows.add(replyOut(reply));
        o.add("replyRows", rows);
        o.addProperty("replyRowsCount", rows.size());
        String message = str(feed, "message");
        o.addProperty("messagelength", message.length());
        o.addProperty("issummary", !whole && message.length() > SUMMARY_LENGTH ? 1 : 0);
        if (!whole && message.length() > SUMMARY_LENGTH) o.addProperty("message", message.substring(0, SUMMARY_LENGTH) + "...");
        return o;
    }

    private Object feedPage(ApiServer.Request r, List<JsonObject> feeds, Comparator<JsonObject> order) {
        JsonObject viewer = loginUser(r);
        return page(r, feeds, order, f -> feedOut(f, viewer, false));
    }

    private Object discoveryList(ApiServer.Request r) {
        String q = text(r.param("q")).toLowerCase();
        List<JsonObject> feeds = feeds("discovery", r);
        if ("search".equals(r.param("listType"))) feeds.removeIf(f -> !(str(f, "message") + " " + str(f, "ttitle")).toLowerCase().contains(q));
        return feedPage(r, feeds, byLong("dateline"));
    }

    private Object getFeed(ApiServer.Request r) {
        JsonObject feed = mServer.find("v1_feeds", "id", r.param("id"));
        if (feed == null) return fail(-1, "This feed is gone");
        readNotice(r);
        return ok(feedOut(feed, loginUser(r), true));
    }

    private Object like(ApiServer.Request r, boolean like) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        JsonObject target = byId(r.param("id"));
        if (target == null) return fail(-2, "This feed is gone");
        String uid = str(user, "uid");
        remove("v1_likes", l -> is(l, "uid", uid) && is(l, "fid", str(target, "id")));
        if (like) {
            JsonObject l = new JsonObject();
            l.add("uid", user.get("uid"));
            l.add("fid", target.get("id"));
            mServer.collection("v1_likes").add(l);
        }
        return ok(new JsonPrimitive(select("v1_likes", l -> is(l, "fid", str(target, "id"))).size()));
    }

    /** A reply to a feed, discovery or album (rtype feed), or to a reply of one (rtype reply). */
    private Object reply(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        String message = text(r.param("message"));
        if (message.isEmpty()) return fail(-2, "Please write something");
        JsonObject parent = "reply".equals(r.param("rtype")) ? mServer.find("v1_replies", "id", r.param("rid")) : null;
        JsonObject target = byId(parent != null ? str(parent, "fid") : r.param("rid"));
        if (target == null) return fail(-3, "This feed is gone");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", mServer.nextId("v1_replies"));
        reply.add("fid", target.get("id"));
        reply.addProperty("rid", parent == null ? 0 : parent.get("id").getAsInt());
        reply.add("uid", user.get("uid"));
        reply.add("username", user.get("username"));
        reply.addProperty("ruid", parent == null ? 0 : parent.get("uid").getAsInt());
        reply.addProperty("rusername", parent == null ? "" : str(parent, "username"));
        reply.addProperty("message", message);
        reply.addProperty("dateline", System.currentTimeMillis() / 1000);
        mServer.collection("v1_replies").add(reply);
        int fid = target.get("id").getAsInt();
        String note = str(user, "username") + " replied: " + message;
        notice(mServer.find("v1_users", "uid", str(target, "uid")), user, "commentme", note, fid);
        if (parent != null && !is(parent, "uid", str(target, "uid"))) notice(mServer.find("v1_users", "uid", str(parent, "uid")), user, "commentme", note, fid);
        mentions(message, user, "atcommentme", fid);
        return ok(replyOut(reply));
    }

    private JsonObject newFeedRecord(String feedType, JsonObject user, String message) {
        JsonObject feed = new JsonObject();
        feed.addProperty("id", nextFeedId());
        feed.addProperty("feedType", feedType);
        feed.add("uid", user.get("uid"));
        feed.add("username", user.get("username"));
        feed.addProperty("message", message);
        feed.addProperty("dateline", System.currentTimeMillis() / 1000);
        feed.addProperty("relatednum", 0);
        feed.add("relateddata", new JsonArray());
        return feed;
    }

    /** A plaza feed: its message names its #topic#; a picture may come with it (imgFile). */
    private Object newFeed(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        String message = text(r.param("message"));
        Matcher topic = Pattern.compile("#([^#]+)#").matcher(message);
        if (!topic.find()) return fail(-2, "Please name a #topic#");
        JsonObject feed = newFeedRecord("feed", user, message);
        feed.addProperty("topic", topic.group(1));
        if (r.files.containsKey("imgFile")) {
            saveImage("feed-" + str(feed, "id"), r.files.get("imgFile"));
            feed.addProperty("pic", imageUrl("feed-" + str(feed, "id")));
        }
        mServer.collection("v1_feeds").add(feed);
        mentions(message, user, "atme", feed.get("id").getAsInt());
        return ok(feedOut(feed, user, true));
    }

    /** An album as the lists show it: its apps counted, its likes, the viewer's like, its pictures. */
    private JsonObject albumOut(JsonObject album, JsonObject viewer) {
        JsonObject o = feedOut(album, viewer, true);
        o.addProperty("apknum", album.has("apkIds") ? album.getAsJsonArray("apkIds").size() : 0);
        o.addProperty("albumSummary", str(album, "description"));
        o.addProperty("logo", imageUrl("album-" + str(album, "id")));
        return o;
    }

    private Object getAlbum(ApiServer.Request r) {
        JsonObject album = mServer.find("v1_albums", "id", r.param("id"));
        if (album == null) return fail(-1, "This album is gone");
        JsonObject o = albumOut(album, loginUser(r));
        o.add("albumId", album.get("id"));
        JsonArray rows = new JsonArray();
        for (JsonElement aid : album.getAsJsonArray("apkIds")) {
            JsonObject app = mServer.find("v1_apps", "id", aid.getAsString());
            JsonObject row = app.deepCopy();
            row.add("aid", app.get("id"));
            row.addProperty("pic", imageUrl(str(app, "apkname")));
            row.addProperty("note", str(app, "description"));
            rows.add(row);
        }
        o.add("apkRows", rows);
        return ok(o);
    }

    private JsonObject storeApp(String query) {
        for (JsonObject app : select("v1_apps", a -> true)) {
            String pkg = str(app, "apkname");
            if (query.equals(pkg) || query.matches(".*[/=]" + Pattern.quote(pkg) + "([/?&#].*)?")) return app;
        }
        return null;
    }

    /** What a discovery's address (or package name) shows: an app of the store, else -1. */
    private Object discoveryInfo(ApiServer.Request r) {
        String query = text(r.param("query"));
        JsonObject app = storeApp(query);
        if (app == null) return fail(-1, "Nothing to discover at this address");
        JsonObject o = new JsonObject();
        String pkg = str(app, "apkname");
        o.addProperty("packagename", pkg);
        o.add("title", app.get("title"));
        o.addProperty("logo", imageUrl(pkg));
        o.add("intro", app.get("description"));
        o.addProperty("referer", query.startsWith("http") ? query : "");
        o.addProperty("sourceInfo", "Example market");
        JsonArray shots = new JsonArray();
        for (int i = 1; i <= 2; i++) shots.add(imageUrl(pkg + "-" + i));
        o.add("screenshotsArr", shots);
        return ok(o);
    }

    /** A discovery: the app it points at, the finder's words, its logo and picture (URLs or uploads). */
    private Object newDiscovery(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        String message = text(r.param("message"));
        String pkg = text(r.param("packagename"));
        if (message.isEmpty()) return fail(-2, "Please write something");
        JsonObject feed = newFeedRecord("discovery", user, message);
        String id = str(feed, "id");
        feed.addProperty("ttitle", text(r.param("title")));
        feed.addProperty("tkey", pkg);
        feed.addProperty("tinfo", storeApp(pkg) != null ? "Example market" : text(r.param("referer")));
        feed.addProperty("turl", storeApp(pkg) != null ? "/apk/" + pkg : text(r.param("query")));
        for (String[] field : new String[][]{{"tpic", "logo"}, {"pic", "pic"}}) {
            byte[] upload = r.files.get(field[1] + "File");
            if (upload != null) saveImage(field[1] + "-" + id, upload);
            feed.addProperty(field[0], upload != null ? imageUrl(field[1] + "-" + id) : text(r.param(field[1])));
        }
        mServer.collection("v1_feeds").add(feed);
        return ok(new JsonPrimitive(id));
    }

    private void notice(JsonObject to, JsonObject from, String type, String note, int fid) {
        if (to == null || to == from) return;
        JsonObject n = new JsonObject();
        n.addProperty("id", mServer.nextId("v1_notices"));
        n.add("uid", to.get("uid"));
        n.add("fromuid", from.get("uid"));
        n.add("fromusername", from.get("username"));
        n.addProperty("type", type);
        n.addProperty("note", note);
        n.addProperty("fid", fid);
        n.addProperty("isnew", 1);
        n.addProperty("dateline", System.currentTimeMillis() / 1000);
        mServer.collection("v1_notices").add(n);
    }

    /** Each @name in a message that names a user tells that user (type atme or atcommentme). */
    private void mentions(String message, JsonObject from, String type, int fid) {
        Matcher m = Pattern.compile("@([\\w.-]+)").matcher(message);
        while (m.find()) {
            notice(mServer.find("v1_users", "username", m.group(1)), from, type, str(from, "username") + " mentioned you: " + message, fid);
        }
    }

    /** A notice that the app opened (noticeId) is read. */
    private void readNotice(ApiServer.Request r) {
        JsonObject n = mServer.find("v1_notices", "id", r.param("noticeId"));
        if (n != null) n.addProperty("isnew", 0);
    }

    /** Unread notices of each type and unread messages; badge counts the notices. */
    private JsonObject noticeCounts(JsonObject user) {
        JsonObject data = new JsonObject();
        int badge = 0;
        for (String type : new String[]{"notification", "atme", "atcommentme", "commentme"}) {
            int count = select("v1_notices", n -> is(n, "uid", str(user, "uid")) && is(n, "type", type) && is(n, "isnew", "1")).size();
            data.addProperty(type, count);
            badge += count;
        }
        data.addProperty("badge", badge);
        data.addProperty("message", select("v1_messages", m -> is(m, "uid", str(user, "uid")) && is(m, "isnew", "1")).size());
        return data;
    }

    /**
     * The viewer's notices of a type, newest first, as notices (type notification) or as the feeds
     * they are about; once sent, they are read.
     */
    private Object notices(ApiServer.Request r, String type) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        List<JsonObject> notices = select("v1_notices", n -> is(n, "uid", str(user, "uid")) && is(n, "type", type));
        notices.sort(byLong("id"));
        if (type.equals("notification")) {
            Object page = page(r, notices, byLong("id"), JsonObject::deepCopy);
            notices.forEach(n -> n.addProperty("isnew", 0));
            return page;
        }
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonObject n : notices) {
            JsonObject feed = byId(str(n, "fid"));
            if (feed != null && !feeds.contains(feed)) feeds.add(feed);
            n.addProperty("isnew", 0);
        }
        return page(r, feeds, (a, b) -> 0, f -> feedOut(f, user, false));
    }

    /** The two users of a conversation key "a_b", in either order; null unless the viewer is one. */
    private String[] pair(String ukey, JsonObject viewer) {
        String[] uids = text(ukey).split("_");
        return uids.length == 2 && viewer != null && Arrays.asList(uids).contains(str(viewer, "uid")) ? uids : null;
    }

    private List<JsonObject> messagesBetween(String a, String b) {
        return select("v1_messages", m -> is(m, "fromuid", a) && is(m, "uid", b) || is(m, "fromuid", b) && is(m, "uid", a));
    }

    private JsonObject messageOut(JsonObject message, String viewerUid) {
        JsonObject o = message.deepCopy();
        String other = is(message, "uid", viewerUid) ? str(message, "fromuid") : str(message, "uid");
        o.addProperty("ukey", other + "_" + viewerUid);
        return o;
    }

    /** The viewer's conversations, each as its last message (isnew while one to the viewer is unread). */
    private Object messageList(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        String uid = str(user, "uid");
        Map<String, JsonObject> last = new LinkedHashMap<>();
        List<JsonObject> mine = select("v1_messages", m -> is(m, "uid", uid) || is(m, "fromuid", uid));
        mine.sort(byLong("id"));
        for (JsonObject m : mine) {
            JsonObject o = messageOut(m, uid);
            String key = str(o, "ukey");
            if (!last.containsKey(key)) {
                String other = key.substring(0, key.indexOf('_'));
                o.addProperty("isnew", select("v1_messages", x -> is(x, "fromuid", other) && is(x, "uid", uid) && is(x, "isnew", "1")).isEmpty() ? 0 : 1);
                last.put(key, o);
            }
        }
        return page(r, new ArrayList<>(last.values()), byLong("id"));
    }

    /** A conversation, oldest first; the messages to the viewer are read from now on. */
    private Object conversation(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        String[] uids = pair(r.param("ukey"), user);
        if (uids == null) return loginFirst(user == null ? null : "This conversation is not yours");
        List<JsonObject> messages = messagesBetween(uids[0], uids[1]);
        if (messages.isEmpty()) return fail(0, "No messages yet");
        messages.sort(byLong("id").reversed());
        JsonArray data = new JsonArray();
        for (JsonObject m : messages) {
            data.add(messageOut(m, str(user, "uid")));
            if (is(m, "uid", str(user, "uid"))) m.addProperty("isnew", 0);
        }
        return ok(data);
    }

    private Object sendMessage(ApiServer.Request r) {
        JsonObject user = loginUser(r);
        if (user == null) return loginFirst(null);
        JsonObject to = mServer.find("v1_users", "uid", r.param("uid"));
        String message = text(r.param("message"));
        if (to == null || to == user) return fail(-2, "No such user");
        if (message.isEmpty()) return fail(-3, "Please write something");
        JsonObject m = new JsonObject();
        m.addProperty("id", mServer.nextId("v1_messages"));
        m.add("fromuid", user.get("uid"));
        m.add("fromusername", user.get("username"));
        m.add("uid", to.get("uid"));
        m.add("username", to.get("username"));
        m.addProperty("message", message);
        m.addProperty("dateline", System.currentTimeMillis() / 1000);
        m.addProperty("isnew", 1);
        mServer.collection("v1_messages").add(m);
        return ok(messageOut(m, str(user, "uid")));
    }

    private void remove(String collection, Predicate<JsonObject> filter) {
        mServer.collection(collection).asList().removeIf(e -> filter.test(e.getAsJsonObject()));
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
        return page(r, items, order, o -> o);
    }

    /**
     * As above, each item written as "out" makes it; with firstItemId, the items before that one
     * (those that came in since it, on a refresh).
     */
    private static Object page(ApiServer.Request r, List<JsonObject> items, Comparator<JsonObject> order, Function<JsonObject, JsonObject> out) {
        items.sort(order);
        String firstId = r.param("firstItemId");
        if (firstId != null && !firstId.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).get("id").getAsString().equals(firstId)) {
                    items = new ArrayList<>(items.subList(0, i));
                    break;
                }
            }
        }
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
        for (JsonObject o : items.subList(start, Math.min(items.size(), start + PAGE_SIZE))) data.add(out.apply(o));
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
        server.route("/apk/getCommentList", r -> feedPage(r, select("v1_feeds", f -> isCommentOf(f, r.param("id"))), byLong("dateline")));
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
        feed.addProperty("id", nextFeedId());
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
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject a : select("v1_albums", a -> a.has("apkIds") && a.getAsJsonArray("apkIds").contains(app.get("id")))) albums.add(albumOut(a, loginUser(r)));
        rows(data, "albumRows", albums, byCount("v1_likes"));
        return ok(data);
    }

    private static void rows(JsonObject data, String name, List<JsonObject> items, Comparator<JsonObject> order) {
        items.sort(order);
        JsonArray rows = new JsonArray();
        items.stream().limit(8).forEach(rows::add);
        data.add(name, rows);
        data.addProperty(name + "Count", rows.size());
    }

    /**
     * The app's package file (aid: the app id, else id: its package name); counts a download. An app
     * that only the newer app lists (apps) gets its package too; an unknown app is a 404.
     */
    private Object download(ApiServer.Request r) throws Exception {
        JsonObject app = app(r.param("aid"));
        if (app == null) app = app(r.param("id"));
        JsonObject newer = app == null ? mServer.find("apps", "packageName", r.param("id")) : null;
        if (newer != null) return ApkFile.build(V3Api.str(newer, "packageName"), newer.has("versionCode") ? newer.get("versionCode").getAsInt() : 1,
                V3Api.str(newer, "version"), V3Api.str(newer, "appName"));
        if (app == null) throw new FileNotFoundException("No such app");
        if (r.headers.get("range") == null) app.addProperty("downCount", app.get("downCount").getAsLong() + 1);
        return ApkFile.build(app.get("apkname").getAsString(), app.get("apkversioncode").getAsInt(), app.get("apkversionname").getAsString(), app.get("title").getAsString());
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
