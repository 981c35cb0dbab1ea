package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The v6 paths of the feed reading screens (feed and reply lists, topics, pictures), over the
 * store and helpers of V3Api.
 */
public class FeedApi implements ApiServer.Module {

    private final V3Api v3;
    private ApiServer server;

    FeedApi(V3Api v3) {
        this.v3 = v3;
    }

    static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject f) -> f.get("dateline").getAsLong()).reversed();
    }

    /** The feeds that carry the tag. */
    List<JsonObject> taggedFeeds(String tag) {
        return v3.select("feeds", f -> List.of(V3Api.str(f, "tags").split(",")).contains(tag));
    }

    /** A copy of the topic with its follower and feed counts. */
    JsonObject withCounts(JsonObject topic) {
        JsonObject copy = topic.deepCopy();
        String tag = V3Api.str(topic, "title");
        copy.addProperty("followNum", v3.select("tagFollows", o -> V3Api.str(o, "tag").equals(tag)).size());
        copy.addProperty("commentNum", taggedFeeds(tag).size());
        return copy;
    }

    /** A blocked item as the blocked-categories page reads it: its type (word, node, user) and value. */
    private static JsonObject block(String type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", value);
        return o;
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.route("/v6/feed/recentFeedList", r -> V3Api.ok(v3.page(v3.feeds(newestFirst()), r)));
        server.route("/v6/topic/phoneFeedList", r -> {
            String tag = r.params.getOrDefault("tag", "");
            List<JsonObject> feeds = v3.select("feeds", f -> V3Api.str(f, "deviceTitle").equals(tag));
            feeds.sort(newestFirst());
            return V3Api.ok(v3.page(feeds, r));
        });
        server.route("/v6/feed/deleteFeed", r -> {
            JsonObject user = v3.loggedIn(r);
            if (user == null) return V3Api.fail("login first");
            JsonObject feed = server.find("feeds", "id", r.param("id"));
            if (feed == null || !V3Api.str(feed, "uid").equals(V3Api.str(user, "uid"))) return V3Api.fail("not your feed");
            server.collection("feeds").remove(feed);
            return V3Api.ok(V3Api.str(feed, "id"));
        });
        server.route("/v6/feed/deleteReply", r -> {
            JsonObject user = v3.loggedIn(r);
            if (user == null) return V3Api.fail("login first");
            JsonObject reply = server.find("replies", "id", r.param("id"));
            if (reply == null || !V3Api.str(reply, "uid").equals(V3Api.str(user, "uid")) && !isAdmin(user)) return V3Api.fail("not your reply");
            server.collection("replies").remove(reply);
            JsonObject feed = server.find("feeds", "id", V3Api.str(reply, "feedId"));
            if (feed != null) feed.addProperty("replyNum", Math.max(0, feed.get("replyNum").getAsInt() - 1));
            return V3Api.ok(V3Api.str(reply, "id"));
        });
        server.route("/v6/feed/adminAction", this::adminAction);
        // The AI chat about a feed (collection aiChats): no AI service stands behind it, so each
        // question gets a plain stand-in answer that says so. History comes newest first.
        server.route("/v6/feed/aiChatHistory", r -> {
            List<JsonObject> turns = v3.select("aiChats", o -> V3Api.str(o, "feedId").equals(r.param("id")));
            JsonArray list = new JsonArray();
            for (int i = turns.size() - 1; i >= 0; i--) list.add(turns.get(i));
            return V3Api.ok(list);
        });
        server.route("/v6/feed/aiChat", r -> {
            if (server.find("feeds", "id", r.param("id")) == null) return V3Api.fail("no such feed");
            String message = r.params.getOrDefault("message", "");
            JsonObject answer = null;
            for (String role : new String[]{"user", "assistant"}) {
                JsonObject turn = new JsonObject();
                turn.addProperty("id", String.valueOf(server.nextId("aiChats")));
                turn.addProperty("feedId", r.param("id"));
                turn.addProperty("role", role);
                turn.addProperty("thinkingText", "");
                turn.addProperty("content", role.equals("user") ? message : message.isEmpty()
                        ? "（本地替身）AI 服务不可用，无法总结这条动态。"
                        : "（本地替身）AI 服务不可用，无法回答：" + message);
                server.collection("aiChats").add(turn);
                answer = turn;
            }
            return V3Api.ok(answer);
        });
        // Subscription channels (collection dyhs: entityType dyh, uid of the owner): the caller's own, or found by name.
        server.route("/v6/dyh/list", r -> {
            String uid = v3.caller(r);
            String q = r.params.getOrDefault("q", "");
            List<JsonObject> dyhs = "mine".equals(r.param("type"))
                    ? v3.select("dyhs", d -> uid != null && V3Api.str(d, "uid").equals(uid))
                    : v3.select("dyhs", d -> !q.isEmpty() && V3Api.str(d, "title").contains(q));
            return V3Api.ok(v3.page(dyhs, r));
        });
        // A feed put into channels (type 1) or shared to their plaza (type 2), kept in dyhIncludes.
        server.route("/v6/dyh/include", r -> {
            String uid = v3.caller(r);
            if (uid == null) return V3Api.fail("login first");
            if (server.find("feeds", "id", r.param("id")) == null) return V3Api.fail("no such feed");
            int count = 0;
            for (String dyhId : r.params.getOrDefault("ids", "").split(",")) {
                if (server.find("dyhs", "id", dyhId) == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("dyhId", dyhId);
                o.addProperty("feedId", r.param("id"));
                o.addProperty("type", r.params.getOrDefault("type", "1"));
                server.collection("dyhIncludes").add(o);
                count++;
            }
            if (count == 0) return V3Api.fail("no such channel");
            return V3Api.ok("2".equals(r.param("type")) ? "已分享到" + count + "个看看号" : "已收录到" + count + "个看看号");
        });
        // One card of the feeds that share a topic with the feed, the most liked first.
        server.route("/v6/feed/recommendCards", r -> {
            JsonObject feed = server.find("feeds", "id", r.param("id"));
            if (feed == null) return V3Api.fail("no such feed");
            List<String> tags = List.of(V3Api.str(feed, "tags").split(","));
            List<JsonObject> related = v3.select("feeds", f -> !V3Api.str(f, "id").equals(V3Api.str(feed, "id"))
                    && List.of(V3Api.str(f, "tags").split(",")).stream().anyMatch(t -> !t.isEmpty() && tags.contains(t)));
            related.sort(Comparator.comparingInt((JsonObject f) -> f.get("likeNum").getAsInt()).reversed());
            JsonArray cards = new JsonArray();
            if (!related.isEmpty()) {
                JsonObject card = new JsonObject();
                card.addProperty("entityType", "card");
                card.addProperty("title", "相关动态");
                JsonArray entities = new JsonArray();
                for (JsonObject f : related.subList(0, Math.min(3, related.size()))) entities.add(v3.withUserAction(f, v3.caller(r)));
                card.add("entities", entities);
                cards.add(card);
            }
            return V3Api.ok(cards);
        });
        server.route("/v6/user/blockList", r -> {
            String uid = v3.caller(r);
            if (uid == null) return V3Api.fail("login first");
            JsonArray blocks = new JsonArray();
            for (JsonObject o : v3.select("blocks", b -> V3Api.str(b, "uid").equals(uid))) blocks.add(o);
            // The keywords blocked from the search page and the users on the black list are blocks too.
            for (JsonObject o : v3.select("blockedKeywords", b -> V3Api.str(b, "uid").equals(uid))) blocks.add(block("word", V3Api.str(o, "keyword")));
            for (JsonObject o : v3.select("blackLists", b -> V3Api.str(b, "uid").equals(uid))) blocks.add(block("user", V3Api.str(o, "blockUid")));
            return V3Api.ok(blocks);
        });
        server.route("/v6/user/favorite", r -> {
            JsonObject user = v3.loggedIn(r);
            if (user == null) return V3Api.fail("login first");
            String uid = V3Api.str(user, "uid");
            if (v3.select("favorites", o -> V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "targetId").equals(r.param("targetId"))
                    && V3Api.str(o, "targetType").equals(r.param("type"))).isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("targetId", r.param("targetId"));
                o.addProperty("targetType", r.param("type"));
                server.collection("favorites").add(o);
            }
            return V3Api.ok("已收藏");
        });
        server.route("/v6/feedback/report", r -> {
            JsonObject user = v3.loggedIn(r);
            if (user == null) return V3Api.fail("login first");
            JsonObject o = new JsonObject();
            o.addProperty("uid", V3Api.str(user, "uid"));
            o.addProperty("type", r.param("type"));
            o.addProperty("id", r.param("id"));
            server.collection("reports").add(o);
            return V3Api.ok("已举报");
        });
        server.route("/v6/picture/list", r -> {
            String tag = r.param("tag");
            String type = r.param("type") == null || r.param("type").isEmpty() ? "recommend" : r.param("type");
            List<JsonObject> pictures = v3.select("feeds", f -> V3Api.str(f, "feedType").equals("picture")
                    && (tag == null || tag.isEmpty() || List.of(V3Api.str(f, "tags").split(",")).contains(tag)));
            switch (type) {
                case "hot":
                    pictures.sort(Comparator.comparingInt((JsonObject f) -> f.get("likeNum").getAsInt()).reversed());
                    break;
                case "newest":
                    pictures.sort(newestFirst());
                    break;
                case "recommend":
                    pictures.removeIf(f -> !f.has("recommend") || f.get("recommend").getAsInt() <= 0);
                    pictures.sort(newestFirst());
                    break;
                default:
                    pictures.removeIf(f -> !V3Api.str(f, "picType").equals(type));
                    pictures.sort(newestFirst());
            }
            return V3Api.ok(v3.page(pictures, r));
        });
        server.route("/v6/picture/recommendSplash", r -> {
            JsonObject user = v3.loggedIn(r);
            int adminType = user == null || !user.has("adminType") ? 0 : user.get("adminType").getAsInt();
            if (adminType != 1 && adminType != 3) return V3Api.fail("admins only");
            JsonObject feed = server.find("feeds", "id", r.param("id"));
            if (feed == null || !V3Api.str(feed, "feedType").equals("picture")) return V3Api.fail("no such picture");
            feed.addProperty("picType", "splash");
            return V3Api.ok("已推荐为启动页");
        });
        server.route("/v6/feed/replyDetail", r -> {
            JsonObject reply = server.find("replies", "id", r.param("id"));
            if (reply == null) return V3Api.fail("no such reply");
            JsonObject detail = reply.deepCopy();
            JsonArray rows = new JsonArray();
            for (JsonObject row : v3.select("replies", o -> V3Api.str(o, "parentReplyId").equals(V3Api.str(reply, "id")))) rows.add(row);
            detail.add("replyRows", rows);
            return V3Api.ok(detail);
        });
        server.route("/v6/topic/blockFeedList", r -> {
            String tag = r.params.getOrDefault("tag", "");
            boolean phone = "TYPE_PHONE_TAG_LIST".equals(r.param("type"));
            List<JsonObject> feeds = v3.select("feeds", f -> f.has("blockStatus") && f.get("blockStatus").getAsInt() > 0
                    && (phone ? V3Api.str(f, "deviceTitle").equals(tag) : List.of(V3Api.str(f, "tags").split(",")).contains(tag)));
            feeds.sort(newestFirst());
            return V3Api.ok(v3.page(feeds, r));
        });
        server.route("/v6/topic/tagList", r -> {
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : v3.select("topics", t -> true)) topics.add(withCounts(t));
            topics.sort(Comparator.comparingInt((JsonObject t) -> t.get("followNum").getAsInt()).reversed());
            return V3Api.ok(v3.page(topics, r));
        });
    }

    /** adminType 1 (an admin), 2 (a sub admin) or 3 (the super admin). */
    static boolean isAdmin(JsonObject user) {
        return user.has("adminType") && user.get("adminType").getAsInt() > 0;
    }

    /**
     * A moderator's action on a feed: recommend it to the headlines (anyone logged in proposes,
     * an admin's recommend holds), fold or unfold it (status -1 / 1), show it only on its
     * author's page or site-wide (status 2 / 1), or delete it and ban its author for some days.
     */
    private Object adminAction(ApiServer.Request r) {
        JsonObject user = v3.loggedIn(r);
        if (user == null) return V3Api.fail("login first");
        JsonObject feed = server.find("feeds", "id", r.param("id"));
        if (feed == null) return V3Api.fail("no such feed");
        String action = r.params.getOrDefault("action", "");
        if (action.equals("recommend")) {
            feed.addProperty(isAdmin(user) ? "recommend" : "isPreRecommended", 1);
            return V3Api.ok(isAdmin(user) ? "已推荐上头条" : "已提交推荐");
        }
        if (!isAdmin(user)) return V3Api.fail("only moderators may do that");
        switch (action) {
            case "fold":
                feed.addProperty("status", -1);
                return V3Api.ok("已折叠");
            case "unfold":
            case "global":
                feed.addProperty("status", 1);
                return V3Api.ok(action.equals("global") ? "已全站可见" : "已取消折叠");
            case "homeOnly":
                feed.addProperty("status", 2);
                return V3Api.ok("已仅主页可见");
            case "deleteAndGag":
                server.collection("feeds").remove(feed);
                JsonObject author = server.find("users", "uid", V3Api.str(feed, "uid"));
                int days = Integer.parseInt(r.params.getOrDefault("days", "1"));
                if (author != null) author.addProperty("gagUntil", System.currentTimeMillis() / 1000 + days * 86400L);
                return V3Api.ok("已删除并禁言" + days + "天");
            default:
                return V3Api.fail("unknown action");
        }
    }
}
