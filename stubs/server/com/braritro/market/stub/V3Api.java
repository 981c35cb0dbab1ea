package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The paths that the newer app's ApiManager, DataManager and api.ApiService call (v6). Answers are
 * {"status", "message", "data"}; a negative status is a failure. The caller is known by the
 * uid and token cookies that a login handed out (collection "sessions").
 */
public class V3Api implements ApiServer.Module {
    static final int PAGE_SIZE = 10;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        new PageApi(this).register(server);
        this.server = server;
        new FeedApi(this).register(server);
        new PostingApi(this).register(server);
        new GoodsApi(this).register(server);
        server.route("/v6/main/indexV8", r -> ok(page(feeds(Comparator.comparingLong((JsonObject f) -> f.get("dateline").getAsLong()).reversed()), r)));
        server.route("/v6/main/newCount", r -> {
            JsonObject first = server.find("feeds", "id", r.params.getOrDefault("firstItem", ""));
            long since = first == null ? 0 : first.get("dateline").getAsLong();
            return ok(new JsonPrimitive(select("feeds", f -> f.get("dateline").getAsLong() > since).size()));
        });
        server.route("/v6/feed/hotFeedList", r -> ok(page(feeds(Comparator.comparingInt((JsonObject f) -> f.get("likeNum").getAsInt()).reversed()), r)));
        server.route("/v6/feed/detail", this::feedDetail);
        server.route("/v6/feed/typeFeedList", r -> ok(page(select("feeds", f -> str(f, "feedType").equals(r.param("feedType"))), r)));
        server.route("/v6/feed/circleFeedList", r -> ok(page(select("feeds", f -> caller(r) != null && isFollowing(caller(r), str(f, "uid"))), r)));
        server.route("/v6/feed/hotReplyList", r -> {
            List<JsonObject> replies = select("replies", o -> str(o, "feedId").equals(r.param("id"))
                    && hiddenOrFolded(0, o.has("blockStatus") ? o.get("blockStatus").getAsInt() : 0));
            replies.sort(Comparator.comparingInt((JsonObject o) -> o.has("likeNum") ? o.get("likeNum").getAsInt() : 0).reversed());
            return ok(page(replies, r));
        });
        server.route("/v6/emoji/list", this::emojiList);
        server.route("/v6/emoji/add", this::addEmojis);
        server.route("/v6/emoji/operate", this::operateEmojis);
        server.route("/v6/message/list", this::messageList);
        server.route("/v6/message/chat", this::chat);
        server.route("/v6/message/send", this::sendMessage);
        server.route("/v6/message/get", r -> {
            JsonObject m = server.find("messages", "id", r.param("id"));
            return m == null || !isParty(m, caller(r)) ? fail("no such message") : ok(asSeenBy(m, caller(r)));
        });
        server.route("/v6/message/read", this::readConversation);
        server.route("/v6/notification/checkCount", r -> {
            String uid = caller(r);
            return uid == null ? fail("login first") : ok(unreadCount(uid));
        });
        server.route("/v6/notification/atCommentMeList", r -> {
            JsonObject user = loggedIn(r);
            if (user == null) return fail("login first");
            String mention = "@" + str(user, "userName");
            return ok(page(newestFirst(select("feeds", f -> !select("replies", o -> str(o, "feedId").equals(str(f, "id"))
                    && str(o, "message").contains(mention)).isEmpty())), r));
        });
        server.route("/v6/user/remarkList", r -> ok(select("remarks", o -> str(o, "uid").equals(r.param("uid")))));
        server.route("/v6/apk/qr", r -> {
            JsonObject app = server.find("apps", "packageName", r.param("qr"));
            return app == null ? fail("no app for this code") : ok(app);
        });
        server.route("/v6/search/hotKeywords", r -> {
            List<String> titles = new ArrayList<>();
            for (JsonObject topic : select("topics", o -> true)) titles.add(str(topic, "title"));
            return ok(String.join("|", titles));
        });
        server.route("/v6/search/feeds", r -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").toLowerCase();
            String type = r.param("feedType");
            return ok(page(newestFirst(select("feeds", f -> str(f, "message").toLowerCase().contains(keyword)
                    && (type == null || type.equals("all") || str(f, "feedType").equals(type)))), r));
        });
        server.route("/v6/user/apkFollowList", r -> ok(page(select("apps", a -> !select("appFollows",
                o -> str(o, "uid").equals(r.param("uid")) && str(o, "apkId").equals(str(a, "id"))).isEmpty()), r)));
        server.route("/v6/user/developerAppList", r -> ok(page(select("apps", a -> str(a, "developerUid").equals(r.param("uid"))), r)));
        server.route("/v6/user/albumList", r -> ok(page(select("productAlbums", o -> str(o, "uid").equals(r.param("uid"))), r)));
        server.route("/v6/user/replyList", r -> ok(page(newestFirst(select("replies", o -> str(o, "uid").equals(r.param("uid")))), r)));
        server.route("/v6/apk/list", r -> ok(page(select("apps", a -> MainPagesApi.apkType(r.param("apkType")) == null
                || str(a, "apkType").equals(MainPagesApi.apkType(r.param("apkType")))), r)));
        server.route("/v6/apk/commentList", r -> {
            JsonObject app = server.find("apps", "id", r.param("id"));
            List<JsonObject> comments = select("feeds", f -> str(f, "feedType").equals(r.param("feedType"))
                    && str(f, "targetId").equals(r.param("id"))
                    && (!"1".equals(r.param("fromAuthor")) || app != null && str(f, "uid").equals(str(app, "developerUid"))));
            if ("newest".equals(r.param("listType"))) newestFirst(comments);
            if ("hot".equals(r.param("listType"))) comments.sort(Comparator.comparingInt((JsonObject f) -> f.has("likeNum") ? f.get("likeNum").getAsInt() : 0).reversed());
            return ok(page(comments, r));
        });
        server.route("/v6/apk/forum", this::appForum);
        server.route("/v6/apk/follow", r -> followApp(r, true));
        server.route("/v6/apk/unfollow", r -> followApp(r, false));
        server.route("/v6/user/favoriteList", r -> {
            String uid = caller(r);
            if (uid == null) return fail("login first");
            String type = r.param("type");
            List<JsonObject> mine = select("favorites", o -> str(o, "uid").equals(uid) && (type == null || str(o, "targetType").equals(type)));
            if (type == null) return ok(page(mine, r));
            // A list of one type holds the favorite things themselves.
            String collection = type.equals("album") ? "productAlbums" : type.equals("apk") || type.equals("game") ? "apps" : "feeds";
            List<JsonObject> targets = new ArrayList<>();
            for (JsonObject o : mine) {
                JsonObject target = server.find(collection, "id", str(o, "targetId"));
                if (target != null) targets.add(target);
            }
            return ok(page(targets, r));
        });
        server.route("/v6/user/unFavorite", r -> {
            String uid = caller(r);
            if (uid == null) return fail("login first");
            List<JsonObject> mine = select("favorites", o -> str(o, "uid").equals(uid)
                    && str(o, "targetId").equals(r.param("targetId")) && str(o, "targetType").equals(r.param("type")));
            for (JsonObject o : mine) server.collection("favorites").remove(o);
            return mine.isEmpty() ? fail("not a favorite") : ok(new JsonPrimitive(0));
        });
        server.route("/v6/topic/newTagDetail", this::topicDetail);
        server.route("/v6/topic/tagFeedList", this::tagFeedList);
        server.route("/v6/topic/tagList", this::tagList);
        server.route("/v6/topic/follow", r -> followTag(r, true));
        server.route("/v6/topic/unfollow", r -> followTag(r, false));
        // blockStatus 4: the replies that the feed's author hid; else the folded (> 0) or the shown ones.
        server.route("/v6/feed/replyList", r -> ok(withHideState(page(select("replies", o -> str(o, "feedId").equals(r.param("id"))
                && hiddenOrFolded(r.intParam("blockStatus", 0), o.has("blockStatus") ? o.get("blockStatus").getAsInt() : 0)), r),
                r.param("id"), caller(r))));
        server.route("/v6/feed/createFeed", this::createFeed);
        server.route("/v6/feed/reply", this::createReply);
        server.route("/v6/feed/editFeed", this::editFeed);
        server.route("/v6/feed/replyAction", this::replyAction);
        server.route("/v6/feed/like", r -> like(r, true));
        server.route("/v6/feed/unlike", r -> like(r, false));
        server.route("/v6/user/follow", r -> follow(r, true));
        server.route("/v6/user/unfollow", r -> follow(r, false));
        server.route("/v6/user/followList", r -> {
            List<JsonObject> follows = contacts("uid", r.param("uid"));
            if ("special".equals(r.param("type"))) follows.removeIf(c -> !str(c, "isSpecial").equals("1"));
            if ("mutual".equals(r.param("type"))) follows.removeIf(c -> !isFollowing(str(c, "followUid"), str(c, "uid")));
            return ok(page(follows, r));
        });
        server.route("/v6/user/fansList", r -> ok(page(contacts("followUid", r.param("uid")), r)));
        server.route("/v6/user/space", this::userSpace);
        server.route("/v6/user/likeList", r -> ok(page(select("feeds", f -> !select("likes", l -> str(l, "uid").equals(r.param("uid")) && str(l, "feedId").equals(str(f, "id"))).isEmpty()), r)));
        server.route("/v6/user/feedList", r -> ok(page(select("feeds", f -> str(f, "uid").equals(r.param("uid"))
                && (r.param("feedType") == null || str(f, "feedType").equals(r.param("feedType")))), r)));
        server.route("/v6/user/topicList", r -> {
            String uid = caller(r);
            if (uid == null) return fail("login first");
            return ok(page(select("topics", t -> !select("tagFollows", o -> str(o, "uid").equals(uid) && str(o, "tag").equals(str(t, "title"))).isEmpty()), r));
        });
        server.route("/v6/account/login", this::login);
        server.route("/v6/upload/image", this::upload);
        // Reports of logged API exchanges (ApiLoggerReportWorker).
        server.route("/v6/log/request", r -> record("apiLogs", r, "url", "data"));
        // A live photo's video: a redirect to it, or the page itself when the picture has none.
        server.route("/v6/livePhoto/showVideo", r -> {
            JsonObject photo = server.find("livePhotos", "picUrl", r.param("picUrl"));
            return photo == null ? "" : java.net.URI.create(str(photo, "videoUrl"));
        });
        // Ad exposure and click trackers (AdEventReportWorker calls the ads' tracking URLs).
        server.route("/v6/ad/track", r -> record("adTracks", r, "ad", "event"));
        server.route("/v6/productAlbum/create", r -> saveAlbum(r, null));
        server.route("/v6/productAlbum/edit", r -> saveAlbum(r, server.find("productAlbums", "id", r.param("id"))));
    }

    /** Stores the named fields of the request in the collection; answers the stored record. */
    private JsonObject record(String collection, ApiServer.Request r, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.addProperty(f, r.param(f));
        server.collection(collection).add(o);
        return ok(o);
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", "");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(String.valueOf(data)));
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", -1);
        o.addProperty("message", message);
        return o;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    List<JsonObject> select(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.collection(collection)) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    List<JsonObject> feeds(Comparator<JsonObject> order) {
        List<JsonObject> list = select("feeds", o -> true);
        list.sort(order);
        return list;
    }

    /** One page (1-based) of a list, each item with the caller's actions on it. */
    JsonArray page(List<JsonObject> items, ApiServer.Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        String uid = caller(r);
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            out.add(withUserAction(items.get(i), uid));
        }
        return out;
    }

    /** The name that a feed's type is shown under (the feed detail's title). */
    private static final Map<String, String> FEED_TYPE_NAMES = Map.of("feed", "动态", "picture", "酷图",
            "article", "图文", "discovery", "发现", "apkComment", "应用评论", "goodsList", "好物榜",
            "rating", "点评", "question", "问答", "vote", "投票");

    JsonObject withUserAction(JsonObject item, String uid) {
        JsonObject copy = item.deepCopy();
        if ("feed".equals(str(item, "entityType")) && !copy.has("feedTypeName")) {
            copy.addProperty("feedTypeName", FEED_TYPE_NAMES.getOrDefault(str(item, "feedType"), "动态"));
        }
        if (uid != null && "feed".equals(str(item, "entityType"))) {
            JsonObject action = new JsonObject();
            action.addProperty("like", select("likes", o -> str(o, "uid").equals(uid) && str(o, "feedId").equals(str(item, "id"))).isEmpty() ? 0 : 1);
            action.addProperty("followAuthor", isFollowing(uid, str(item, "uid")) ? 1 : 0);
            copy.add("userAction", action);
        }
        GoodsApi.rank(copy);
        if (uid != null) GoodsApi.markVotes(server, copy, uid);
        return copy;
    }

    /** Each feed of an answer (also one within a feed or a row) with its author as userInfo, where the newer app reads it. */
    static JsonElement withAuthors(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(V3Api::withAuthors);
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        o.entrySet().forEach(field -> withAuthors(field.getValue()));
        if ("feed".equals(str(o, "entityType")) && o.has("uid") && !o.has("userInfo")) {
            JsonObject info = new JsonObject();
            for (String field : new String[]{"uid", "userName", "userAvatar"}) info.addProperty(field, str(o, field));
            o.add("userInfo", info);
        }
        return e;
    }

    private boolean isFollowing(String uid, String followUid) {
        return !select("follows", o -> str(o, "uid").equals(uid) && str(o, "followUid").equals(followUid)).isEmpty();
    }

    /** The logged-in caller: the uid whose token the cookies carry, or null. */
    String caller(ApiServer.Request r) {
        return caller(server, r);
    }

    /** The logged-in caller of a request to the server: the uid whose token its cookies carry, or null. */
    static String caller(ApiServer server, ApiServer.Request r) {
        String cookie = r.headers.getOrDefault("cookie", "");
        for (String pair : cookie.split(";\\s*")) {
            if (pair.startsWith("token=")) {
                JsonObject session = server.find("sessions", "token", pair.substring(6));
                if (session != null) return str(session, "uid");
            }
        }
        return null;
    }

    private Object feedDetail(ApiServer.Request r) {
        JsonObject feed = server.find("feeds", "id", r.param("id"));
        if (feed == null) return fail("no such feed");
        JsonObject detail = withUserAction(feed, caller(r));
        JsonArray rows = new JsonArray();
        for (JsonObject reply : select("replies", o -> str(o, "feedId").equals(str(feed, "id")))) rows.add(reply);
        detail.add("replyRows", rows);
        return ok(detail);
    }

    private Object createFeed(ApiServer.Request r) {
        JsonObject user = loggedIn(r);
        if (user == null) return fail("login first");
        String message = r.param("message");
        // A post needs text, but a picture post or a rating may go without.
        if ((message == null || message.trim().isEmpty()) && r.params.getOrDefault("pic", "").isEmpty()
                && r.param("rating_score") == null) return fail("the message is empty");
        if (message == null) message = "";
        JsonObject feed = newEntity("feed", "feeds", user);
        feed.addProperty("feedType", r.params.getOrDefault("type", "feed"));
        feed.addProperty("message", message);
        feed.addProperty("tags", String.join(",", PostingApi.topicsOf(message)));
        String forwardId = r.param("forwardid");
        if (forwardId != null) {
            JsonObject source = server.find("feeds", "id", forwardId);
            if (source == null) return fail("no such feed");
            feed.addProperty("sourceId", forwardId);
            feed.add("sourceFeed", source.deepCopy());
            source.addProperty("forwardNum", (source.has("forwardNum") ? source.get("forwardNum").getAsInt() : 0) + 1);
        }
        copyFeedFields(r, feed);
        JsonArray pics = new JsonArray();
        for (String pic : r.params.getOrDefault("pic", "").split(",")) if (!pic.isEmpty()) pics.add(pic);
        feed.add("picArray", pics);
        PostingApi.readArticle(feed);
        feed.addProperty("likeNum", 0);
        feed.addProperty("replyNum", 0);
        server.collection("feeds").add(feed);
        return ok(feed);
    }

    private Object createReply(ApiServer.Request r) {
        JsonObject user = loggedIn(r);
        if (user == null) return fail("login first");
        JsonObject parent = r.param("rid") == null ? null : server.find("replies", "id", r.param("rid"));
        String feedId = parent != null ? str(parent, "feedId") : r.param("id");
        JsonObject feed = server.find("feeds", "id", feedId);
        // An album is commented on by its feed id.
        if (feed == null) feed = server.find("albums", "feedId", feedId);
        if (feed == null) return fail("no such feed");
        JsonObject reply = newEntity("feed_reply", "replies", user);
        if (parent != null) reply.addProperty("parentReplyId", str(parent, "id"));
        reply.addProperty("feedId", str(feed, "id"));
        reply.addProperty("message", r.param("message"));
        server.collection("replies").add(reply);
        feed.addProperty("replyNum", feed.get("replyNum").getAsInt() + 1);
        return ok(reply);
    }

    /** The next free feed id: the albums (commented on by their feed id) share the feeds' id space. */
    static int nextFeedId(ApiServer server) {
        return Math.max(server.nextId("feeds"), server.nextId("albums"));
    }

    JsonObject newEntity(String entityType, String collection, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("entityType", entityType);
        o.addProperty("id", String.valueOf("feeds".equals(collection) ? nextFeedId(server) : server.nextId(collection)));
        o.addProperty("uid", str(user, "uid"));
        o.addProperty("userName", str(user, "userName"));
        o.addProperty("userAvatar", str(user, "userAvatar"));
        o.addProperty("dateline", System.currentTimeMillis() / 1000);
        return o;
    }

    JsonObject loggedIn(ApiServer.Request r) {
        String uid = caller(r);
        return uid == null ? null : server.find("users", "uid", uid);
    }

    private Object like(ApiServer.Request r, boolean like) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        JsonObject feed = server.find("feeds", "id", r.param("id"));
        if (feed == null) return fail("no such feed");
        List<JsonObject> mine = select("likes", o -> str(o, "uid").equals(uid) && str(o, "feedId").equals(str(feed, "id")));
        if (like && mine.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("feedId", str(feed, "id"));
            server.collection("likes").add(o);
        } else if (!like) {
            for (JsonObject o : mine) server.collection("likes").remove(o);
        }
        List<JsonObject> all = select("likes", o -> str(o, "feedId").equals(str(feed, "id")));
        feed.addProperty("likeNum", all.size());
        JsonObject result = new JsonObject();
        result.addProperty("count", all.size());
        List<String> names = new ArrayList<>();
        for (JsonObject o : all) names.add(str(server.find("users", "uid", str(o, "uid")), "userName"));
        result.addProperty("recentLikeList", String.join(",", names));
        return ok(result);
    }

    private Object follow(ApiServer.Request r, boolean follow) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        String followUid = r.param("uid");
        if (server.find("users", "uid", followUid) == null) return fail("no such user");
        if (follow && !isFollowing(uid, followUid)) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("followUid", followUid);
            server.collection("follows").add(o);
        } else if (!follow) {
            for (JsonObject o : select("follows", o -> str(o, "uid").equals(uid) && str(o, "followUid").equals(followUid))) {
                server.collection("follows").remove(o);
            }
        }
        return ok(new JsonPrimitive(follow ? 1 : 0));
    }

    /** The follows of a user (field "uid") or its fans (field "followUid"), as contacts. */
    private List<JsonObject> contacts(String field, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : select("follows", f -> str(f, field).equals(uid))) {
            JsonObject c = o.deepCopy();
            c.addProperty("entityType", "contacts");
            JsonObject follower = userInfo(str(o, "uid")), followed = userInfo(str(o, "followUid"));
            c.addProperty("userName", str(follower, "userName"));
            c.addProperty("userAvatar", str(follower, "userAvatar"));
            c.addProperty("followUserName", str(followed, "userName"));
            c.addProperty("followerUserAvatar", str(followed, "userAvatar"));
            // A fan's row shows the fan (userInfo); a follow's row the followed user.
            if (field.equals("followUid")) c.add("userInfo", follower);
            c.add("followerUserInfo", followed);
            list.add(c);
        }
        return list;
    }

    private JsonObject userInfo(String uid) {
        JsonObject user = server.find("users", "uid", uid);
        JsonObject info = new JsonObject();
        info.addProperty("uid", uid);
        info.addProperty("userName", user == null ? "" : str(user, "userName"));
        info.addProperty("userAvatar", user == null ? "" : str(user, "userAvatar"));
        return info;
    }

    private Object userSpace(ApiServer.Request r) {
        // The page names its user by uid or by user name.
        JsonObject user = server.find("users", "uid", r.param("uid"));
        if (user == null) user = server.find("users", "userName", r.param("uid"));
        if (user == null) return fail("no such user");
        String uid = str(user, "uid");
        JsonObject profile = userInfo(uid);
        // The fields that the user edits on their profile (UsersApi).
        for (String f : UsersApi.PROFILE_FIELDS) if (user.has(f)) profile.add(f, user.get(f));
        if (!user.has("gender")) profile.addProperty("gender", -1); // never set: the app reads -1 as unknown
        profile.addProperty("feedNum", select("feeds", o -> str(o, "uid").equals(uid)).size());
        profile.addProperty("followNum", select("follows", o -> str(o, "uid").equals(uid)).size());
        profile.addProperty("fansNum", select("follows", o -> str(o, "followUid").equals(uid)).size());
        String me = caller(r);
        profile.addProperty("isFollow", me != null && isFollowing(me, uid) ? 1 : 0);
        return ok(profile);
    }

    private Object login(ApiServer.Request r) {
        JsonObject user = server.find("users", "userName", r.params.getOrDefault("login", ""));
        if (user == null || !str(user, "password").equals(r.param("password"))) return fail("wrong account or password");
        JsonObject session = new JsonObject();
        session.addProperty("uid", str(user, "uid"));
        session.addProperty("token", UUID.randomUUID().toString());
        server.collection("sessions").add(session);
        JsonObject data = userInfo(str(user, "uid"));
        data.addProperty("token", str(session, "token"));
        data.addProperty("adminType", user.has("adminType") ? user.get("adminType").getAsInt() : 0);
        return ok(data);
    }

    private Object upload(ApiServer.Request r) {
        if (caller(r) == null) return fail("login first");
        byte[] bytes = r.files.get("picFile");
        if (bytes == null) return fail("no file");
        String dir = r.params.getOrDefault("uploadDir", "feed");
        int id = server.nextId("uploads");
        String url = server.url() + "/upload/" + dir + "/" + id + ".jpg";
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("url", url);
        o.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        server.collection("uploads").add(o);
        return ok(url);
    }

    /** A product album with its items, sent as productItems[i][field] form fields. */
    private Object saveAlbum(ApiServer.Request r, JsonObject album) {
        JsonObject user = loggedIn(r);
        if (user == null) return fail("login first");
        if (album == null && r.param("id") != null) return fail("no such album");
        if (album == null) {
            album = new JsonObject();
            album.addProperty("id", String.valueOf(nextFeedId(server)));
            album.addProperty("uid", str(user, "uid"));
            album.addProperty("create_time", System.currentTimeMillis() / 1000);
            server.collection("productAlbums").add(album);
        } else if (!str(album, "uid").equals(str(user, "uid"))) {
            return fail("not your album");
        }
        album.addProperty("title", r.param("title"));
        album.addProperty("description", r.param("description"));
        album.addProperty("album_type", r.intParam("album_type", 1));
        album.addProperty("update_time", System.currentTimeMillis() / 1000);
        JsonArray items = new JsonArray();
        for (int i = 0; r.params.containsKey("productItems[" + i + "][item_id]"); i++) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "level", "item_id", "item_logo", "item_name", "item_description", "item_images", "display_order"}) {
                String value = r.param("productItems[" + i + "][" + field + "]");
                if (value != null) item.addProperty(field, value);
            }
            item.addProperty("album_id", str(album, "id"));
            items.add(item);
        }
        album.add("productItems", items);
        GoodsApi.albumFeed(server, album, user);
        return ok(album);
    }

    private Object topicDetail(ApiServer.Request r) {
        JsonObject topic = server.find("topics", "title", r.param("tag"));
        if (topic == null) return fail("no such topic");
        JsonObject detail = topic.deepCopy();
        String uid = caller(r);
        detail.addProperty("followNum", select("tagFollows", o -> str(o, "tag").equals(str(topic, "title"))).size());
        detail.addProperty("commentNum", select("feeds", f -> List.of(str(f, "tags").split(",")).contains(str(topic, "title"))).size());
        detail.addProperty("isUserFollow", uid != null && !select("tagFollows", o -> str(o, "uid").equals(uid) && str(o, "tag").equals(str(topic, "title"))).isEmpty() ? 1 : 0);
        // The newer topic page reads the same state as userAction.follow.
        JsonObject action = new JsonObject();
        action.add("follow", detail.get("isUserFollow"));
        detail.add("userAction", action);
        if (!detail.has("recommendRows")) detail.add("recommendRows", new JsonArray());
        return ok(detail);
    }

    /** The feeds tagged with the topic: the newest first, or the most liked first for listType "hot". */
    private Object tagFeedList(ApiServer.Request r) {
        String tag = r.params.getOrDefault("tag", "");
        List<JsonObject> feeds = select("feeds", f -> List.of(str(f, "tags").split(",")).contains(tag));
        feeds.sort("hot".equals(r.param("listType"))
                ? Comparator.comparingInt((JsonObject f) -> f.get("likeNum").getAsInt()).reversed()
                : Comparator.comparingLong((JsonObject f) -> f.get("dateline").getAsLong()).reversed());
        return ok(page(feeds, r));
    }

    /** The topics, the most used by feeds first. */
    private Object tagList(ApiServer.Request r) {
        List<JsonObject> topics = select("topics", t -> true);
        topics.sort(Comparator.comparingInt((JsonObject t) -> select("feeds",
                f -> List.of(str(f, "tags").split(",")).contains(str(t, "title"))).size()).reversed());
        return ok(page(topics, r));
    }

    private Object followTag(ApiServer.Request r, boolean follow) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        String tag = r.param("tag");
        if (server.find("topics", "title", tag) == null) return fail("no such topic");
        List<JsonObject> mine = select("tagFollows", o -> str(o, "uid").equals(uid) && str(o, "tag").equals(tag));
        if (follow && mine.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("tag", tag);
            server.collection("tagFollows").add(o);
        } else if (!follow) {
            for (JsonObject o : mine) server.collection("tagFollows").remove(o);
        }
        return ok(new JsonPrimitive(follow ? 1 : 0));
    }

    /** "custom": the caller's own emojis in their order; any other set: the market's ones (uid ""). */
    private Object emojiList(ApiServer.Request r) {
        String owner = "custom".equals(r.param("type")) ? caller(r) : "";
        if (owner == null) return fail("login first");
        List<JsonObject> list = select("emojis", o -> str(o, "uid").equals(owner));
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("order").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return ok(out);
    }

    private Object addEmojis(ApiServer.Request r) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        int added = 0;
        for (String url : r.params.getOrDefault("pics", "").split(",")) {
            if (url.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(server.nextId("emojis")));
            o.addProperty("uid", uid);
            o.addProperty("url", url);
            o.addProperty("order", server.nextId("emojis"));
            server.collection("emojis").add(o);
            added++;
        }
        return added == 0 ? fail("no pictures") : ok("added " + added);
    }

    /** "delete" removes the caller's emojis of ids; "sort" gives them the order of ids. */
    private Object operateEmojis(ApiServer.Request r) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        List<String> ids = List.of(r.params.getOrDefault("ids", "").split(","));
        List<JsonObject> mine = select("emojis", o -> str(o, "uid").equals(uid) && ids.contains(str(o, "id")));
        if ("delete".equals(r.param("action"))) {
            for (JsonObject o : mine) server.collection("emojis").remove(o);
        } else if ("sort".equals(r.param("action"))) {
            for (JsonObject o : mine) o.addProperty("order", ids.indexOf(str(o, "id")));
        } else {
            return fail("unknown action");
        }
        return ok(r.param("action") + " " + mine.size());
    }

    /** A conversation's key: the two uids, the smaller first, joined by "_". */
    static String ukey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "_" + b : b + "_" + a;
    }

    private boolean isParty(JsonObject message, String uid) {
        return uid != null && (str(message, "fromUid").equals(uid) || str(message, "uid").equals(uid));
    }

    /** A message with the other party of the conversation as messageUid/Name/Avatar. */
    private JsonObject asSeenBy(JsonObject message, String uid) {
        JsonObject m = message.deepCopy();
        String other = str(message, "fromUid").equals(uid) ? str(message, "uid") : str(message, "fromUid");
        JsonObject info = userInfo(other);
        m.addProperty("messageUid", other);
        m.addProperty("messageUserName", str(info, "userName"));
        m.addProperty("messageUserAvatar", str(info, "userAvatar"));
        return m;
    }

    private List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        return list;
    }

    private Object messageList(ApiServer.Request r) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        List<JsonObject> latest = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject m : newestFirst(select("messages", o -> isParty(o, uid)))) {
            if (seen.contains(str(m, "ukey"))) continue;
            seen.add(str(m, "ukey"));
            latest.add(asSeenBy(m, uid));
        }
        return ok(page(latest, r));
    }

    private Object chat(ApiServer.Request r) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : newestFirst(select("messages", o -> str(o, "ukey").equals(r.param("ukey")) && isParty(o, uid)))) {
            list.add(asSeenBy(m, uid));
        }
        return ok(page(list, r));
    }

    private Object sendMessage(ApiServer.Request r) {
        JsonObject user = loggedIn(r);
        if (user == null) return fail("login first");
        String to = r.param("uid");
        if (server.find("users", "uid", to) == null) return fail("no such user");
        String text = r.param("message");
        if (text == null || text.trim().isEmpty()) return fail("the message is empty");
        JsonObject m = new JsonObject();
        m.addProperty("entityType", "message");
        m.addProperty("id", String.valueOf(server.nextId("messages")));
        m.addProperty("ukey", ukey(str(user, "uid"), to));
        m.addProperty("fromUid", str(user, "uid"));
        m.addProperty("fromUserName", str(user, "userName"));
        m.addProperty("fromUserAvatar", str(user, "userAvatar"));
        m.addProperty("uid", to);
        m.addProperty("message", text);
        m.addProperty("dateline", System.currentTimeMillis() / 1000);
        m.addProperty("isNew", 1);
        server.collection("messages").add(m);
        return ok(asSeenBy(m, str(user, "uid")));
    }

    /** Marks the messages that the caller received in the conversation as read; answers the unread ones left. */
    private Object readConversation(ApiServer.Request r) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        for (JsonObject m : select("messages", o -> str(o, "ukey").equals(r.param("ukey")) && str(o, "uid").equals(uid))) {
            m.addProperty("isNew", 0);
        }
        return ok(unreadCount(uid));
    }

    /** The unread counts of a user: the private messages not read yet. */
    private JsonObject unreadCount(String uid) {
        JsonObject count = new JsonObject();
        count.addProperty("message", select("messages", o -> str(o, "uid").equals(uid) && o.get("isNew").getAsInt() > 0).size());
        return count;
    }

    /** An app's forum: the app with its follower and comment counts. */
    private Object appForum(ApiServer.Request r) {
        JsonObject app = server.find("apps", "packageName", r.param("packageName"));
        if (app == null) return fail("no such app");
        JsonObject forum = app.deepCopy();
        forum.addProperty("entityType", "appForum");
        forum.addProperty("followCount", select("appFollows", o -> str(o, "apkId").equals(str(app, "id"))).size());
        forum.addProperty("commentCount", select("feeds", f -> str(f, "targetId").equals(str(app, "id"))).size());
        return ok(forum);
    }

    private Object followApp(ApiServer.Request r, boolean follow) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        String id = r.param("id");
        if (server.find("apps", "id", id) == null) return fail("no such app");
        List<JsonObject> mine = select("appFollows", o -> str(o, "uid").equals(uid) && str(o, "apkId").equals(id));
        if (follow && mine.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("apkId", id);
            server.collection("appFollows").add(o);
        } else if (!follow) {
            for (JsonObject o : mine) server.collection("appFollows").remove(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isFollow", follow ? "1" : "0");
        data.addProperty("followNum", String.valueOf(select("appFollows", o -> str(o, "apkId").equals(id)).size()));
        return ok(data);
    }

    /** How many replies a feed's author may hide a day. */
    private static final int HIDES_A_DAY = 10;

    /** Each reply with its feed's author, and for that author the replies they may still hide today. */
    private JsonArray withHideState(JsonArray replies, String feedId, String uid) {
        JsonObject feed = server.find("feeds", "id", feedId);
        if (feed == null) return replies;
        for (JsonElement e : replies) {
            e.getAsJsonObject().addProperty("feedUid", str(feed, "uid"));
            if (str(feed, "uid").equals(uid)) {
                e.getAsJsonObject().addProperty("userHideReplyRemaining", String.valueOf(HIDES_A_DAY - hidesToday(uid)));
            }
        }
        return replies;
    }

    private int hidesToday(String uid) {
        String day = java.time.LocalDate.now().toString();
        return select("replyHides", o -> str(o, "uid").equals(uid) && str(o, "day").equals(day)).size();
    }

    private static boolean hiddenOrFolded(int asked, int blockStatus) {
        return asked == 4 ? blockStatus == 4 : blockStatus != 4 && (asked > 0) == (blockStatus > 0);
    }

    /** like/unlike a reply (answers its like count), or hide/unhide it (only the feed's author). */
    private Object replyAction(ApiServer.Request r) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        JsonObject reply = server.find("replies", "id", r.param("id"));
        if (reply == null) return fail("no such reply");
        String action = r.params.getOrDefault("action", "");
        if (action.equals("like") || action.equals("unlike")) {
            List<JsonObject> mine = select("replyLikes", o -> str(o, "uid").equals(uid) && str(o, "replyId").equals(str(reply, "id")));
            if (action.equals("like") && mine.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("replyId", str(reply, "id"));
                server.collection("replyLikes").add(o);
            } else if (action.equals("unlike")) {
                for (JsonObject o : mine) server.collection("replyLikes").remove(o);
            }
            int count = select("replyLikes", o -> str(o, "replyId").equals(str(reply, "id"))).size();
            reply.addProperty("likeNum", count);
            return ok(String.valueOf(count));
        }
        if (action.equals("hide") || action.equals("unhide")) {
            JsonObject feed = server.find("feeds", "id", str(reply, "feedId"));
            if (feed == null || !str(feed, "uid").equals(uid)) return fail("only the feed's author can hide its replies");
            if (action.equals("hide")) {
                if (hidesToday(uid) >= HIDES_A_DAY) return fail("no more hides today");
                JsonObject hide = new JsonObject();
                hide.addProperty("uid", uid);
                hide.addProperty("day", java.time.LocalDate.now().toString());
                server.collection("replyHides").add(hide);
            }
            reply.addProperty("blockStatus", action.equals("hide") ? 4 : 0);
            return ok(action);
        }
        return fail("unknown action");
    }

    /** The optional fields of a posted or edited feed, from the form's names to the feed's. */
    private static final String[][] FEED_FIELDS = {{"targetId", "targetId"}, {"targetType", "targetType"},
            {"extra_title", "extraTitle"}, {"extra_url", "extraUrl"}, {"extra_pic", "extraPic"},
            {"message_title", "messageTitle"}, {"message_cover", "messageCover"}, {"media_url", "mediaUrl"},
            {"media_info", "mediaInfo"}, {"extra_key", "extraKey"}, {"sub_data", "subData"}, {"rating_data", "ratingData"},
            {"rating_score", "ratingScore"}, {"rating_map", "ratingMap"}, {"category_id", "categoryId"},
            {"comment_good", "commentGood"}, {"comment_bad", "commentBad"}, {"comment_general", "commentGeneral"},
            {"buy_status", "buyStatus"}, {"anonymous", "isAnonymous"}};

    private static void copyFeedFields(ApiServer.Request r, JsonObject feed) {
        for (String[] field : FEED_FIELDS) {
            if (r.param(field[0]) != null) feed.addProperty(field[1], r.param(field[0]));
        }
    }

    /** Changes the text, pictures and fields of the caller's own feed. */
    private Object editFeed(ApiServer.Request r) {
        String uid = caller(r);
        if (uid == null) return fail("login first");
        JsonObject feed = server.find("feeds", "id", r.param("id"));
        if (feed == null) return fail("no such feed");
        if (!str(feed, "uid").equals(uid)) return fail("not your feed");
        PostingApi.keepVersion(server, feed);
        if (r.param("message") != null) feed.addProperty("message", r.param("message"));
        if (r.param("pic") != null) {
            JsonArray pics = new JsonArray();
            for (String pic : r.param("pic").split(",")) if (!pic.isEmpty()) pics.add(pic);
            feed.add("picArray", pics);
        }
        copyFeedFields(r, feed);
        PostingApi.readArticle(feed);
        feed.addProperty("lastUpdate", System.currentTimeMillis() / 1000);
        return ok(feed);
    }
}
