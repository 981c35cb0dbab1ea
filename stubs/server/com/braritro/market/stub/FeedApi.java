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
            if (reply == null || !V3Api.str(reply, "uid").equals(V3Api.str(user, "uid"))) return V3Api.fail("not your reply");
            server.collection("replies").remove(reply);
            JsonObject feed = server.find("feeds", "id", V3Api.str(reply, "feedId"));
            if (feed != null) feed.addProperty("replyNum", Math.max(0, feed.get("replyNum").getAsInt() - 1));
            return V3Api.ok(V3Api.str(reply, "id"));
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
}
