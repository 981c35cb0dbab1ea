package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The change of a feed's topics by its author or a moderator, and the feed detail's sample data
 * (feeds.json: an article feed, whose messageRawOutput is the JSON list of its items, with the
 * goods its cards name; a feed naming goods; a feed with topics to edit), which seed puts in the
 * store for the pages that show them (the home lists keep their own feeds).
 */
public class FeedDetailApi implements ApiServer.Module {
    @Override
    public void register(ApiServer server) {
        server.route("/v6/goods/searchFeedGoods", r -> searchFeedGoods(server, r));
        server.route("/v6/goods/mallCouponSearch", r -> mallCouponSearch(server, r));
        server.route("/v6/feed/modifyFeedTopics", r -> {
            String uid = V3Api.caller(server, r);
            JsonObject user = uid == null ? null : server.find("users", "uid", uid);
            if (user == null) return V3Api.fail("请先登录");
            JsonObject feed = server.find("feeds", "id", r.param("id"));
            if (feed == null) return V3Api.fail("动态不存在");
            if (!V3Api.str(feed, "uid").equals(V3Api.str(user, "uid")) && !FeedApi.isAdmin(user)) return V3Api.fail("没有权限");
            JsonArray topics = new JsonArray();
            StringBuilder tags = new StringBuilder();
            for (String id : r.params.getOrDefault("topicIds", "").split(",")) {
                if (id.isEmpty()) continue;
                JsonObject topic = server.find("topics", "id", id);
                if (topic == null) return V3Api.fail("话题不存在");
                topics.add(topic);
                tags.append(tags.length() == 0 ? "" : ",").append(V3Api.str(topic, "title"));
            }
            feed.add("canEditTarget", topics);
            feed.addProperty("tags", tags.toString());
            return V3Api.ok("话题已修改");
        });
        server.route("/v6/feed/updateGoods", r -> {
            String uid = V3Api.caller(server, r);
            JsonObject user = uid == null ? null : server.find("users", "uid", uid);
            if (user == null) return V3Api.fail("请先登录");
            JsonObject feed = server.find("feeds", "id", r.param("id"));
            if (feed == null) return V3Api.fail("动态不存在");
            if (!V3Api.str(feed, "uid").equals(V3Api.str(user, "uid")) && !FeedApi.isAdmin(user)) return V3Api.fail("没有权限");
            JsonArray goods = new JsonArray();
            for (String id : r.params.getOrDefault("goodsIds", "").split(",")) {
                if (id.isEmpty()) continue;
                JsonObject g = server.find("goods", "id", id);
                JsonArray own = feed.has("includeGoods") ? feed.getAsJsonArray("includeGoods") : new JsonArray();
                for (JsonElement e : own) if (g == null && V3Api.str(e.getAsJsonObject(), "id").equals(id)) g = e.getAsJsonObject();
                if (g == null) return V3Api.fail("好物不存在");
                goods.add(g);
            }
            feed.add("includeGoods", goods);
            return V3Api.ok("好物已修改");
        });
    }

    private static final java.util.Map<String, String> MALLS = java.util.Map.of("TB", "天猫", "PDD", "拼多多", "JD", "京东");

    /** The goods of a mall (TB, PDD, JD) whose title holds the keyword (one page); a price sort puts the cheapest first. */
    private static Object mallCouponSearch(ApiServer server, ApiServer.Request r) {
        String keyword = r.params.getOrDefault("keyword", "").trim();
        String mall = MALLS.getOrDefault(r.params.getOrDefault("mall", ""), "");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : server.collection("goods")) {
            JsonObject goods = e.getAsJsonObject();
            if (V3Api.str(goods, "mallName").equals(mall) && V3Api.str(goods, "title").contains(keyword)) found.add(goods);
        }
        if (r.params.getOrDefault("sort", "").startsWith("price")) {
            found.sort(java.util.Comparator.comparingDouble(g -> Double.parseDouble(V3Api.str(g, "price").replaceAll("[^0-9.]", ""))));
        }
        JsonArray page = new JsonArray();
        if (r.intParam("page", 1) == 1) found.forEach(page::add);
        return V3Api.ok(page);
    }

    /** The goods of the site whose id is the number searched, or whose title holds it (one page). */
    private static Object searchFeedGoods(ApiServer server, ApiServer.Request r) {
        String keyword = r.params.getOrDefault("keyword", "").trim();
        JsonArray found = new JsonArray();
        if (keyword.isEmpty() || r.intParam("page", 1) > 1) return V3Api.ok(found);
        for (JsonElement e : server.collection("goods")) {
            JsonObject goods = e.getAsJsonObject();
            if (V3Api.str(goods, "id").equals(keyword) || V3Api.str(goods, "title").contains(keyword)) found.add(goods);
        }
        return V3Api.ok(found);
    }

    public static void seed(ApiServer server) {
        try (InputStream in = FeedDetailApi.class.getResourceAsStream("feeds.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String name : seed.keySet()) {
                for (JsonElement record : seed.getAsJsonArray(name)) server.collection(name).add(record);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
