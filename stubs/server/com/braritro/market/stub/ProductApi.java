package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The product side of the newer app's API (v6): products and their tag lists, the rating plaza
 * and its search, a user's ratings, their specifications, and the charts of the ratings. The store's collections "products" (each with its "tags") and "productRatings"
 * ({productId, uid, score out of 10, isOwner, dateline}) are seeded from products.json.
 */
public class ProductApi implements ApiServer.Module {
    @Override
    public void register(ApiServer server) {
        try (InputStream in = ProductApi.class.getResourceAsStream("products.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) server.store.put(e.getKey(), e.getValue().getAsJsonArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The products that carry a tag, for the product tag tabs.
        PageApi.SOURCES.put("#/product/tagProductList", (s, query) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.collection("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("tags") && p.getAsJsonArray("tags").contains(new JsonPrimitive(query.get("product_tag")))) {
                    out.add(rated(s, p));
                }
            }
            return out;
        });
        // The rating plaza: the products, the most rated first; the other "/page" pages as stored.
        PageApi.SOURCES.put("/page", (s, query) -> {
            if (!"V16_RATINGSHOP".equals(query.get("url"))) return s.collection("page:/page?url=" + query.get("url"));
            List<JsonObject> byRatings = new ArrayList<>();
            for (JsonElement e : s.collection("products")) byRatings.add(rated(s, e.getAsJsonObject()));
            byRatings.sort((a, b) -> b.get("starTotalCount").getAsInt() - a.get("starTotalCount").getAsInt());
            JsonArray plaza = new JsonArray();
            byRatings.forEach(plaza::add);
            return plaza;
        });
        // The rating nodes whose title holds the keyword.
        server.route("/v6/rating/searchNodes", r -> {
            List<JsonObject> found = new ArrayList<>();
            String q = r.param("q") == null ? "" : r.param("q").toLowerCase();
            for (JsonElement e : server.collection("products")) {
                if (V3Api.str(e.getAsJsonObject(), "title").toLowerCase().contains(q)) found.add(rated(server, e.getAsJsonObject()));
            }
            int page = Math.max(1, r.intParam("page", 1));
            JsonArray out = new JsonArray();
            found.stream().skip((page - 1) * 10L).limit(10).forEach(out::add);
            return V3Api.ok(out);
        });
        // A user's ratings of one kind of node (7 products, 3 topics, 1 apps), each as a feed.
        PageApi.SOURCES.put("/feed/nodeRatingList", (s, query) -> {
            String type = query.get("targetType");
            String collection = "7".equals(type) ? "productRatings" : "3".equals(type) ? "topicRatings" : "apkRatings";
            // Each kind of rating names its node by its own field, in its own collection.
            String nodes = "7".equals(type) ? "products" : "3".equals(type) ? "topics" : "apps";
            String key = "7".equals(type) ? "productId" : "3".equals(type) ? "tagId" : "apkId";
            JsonArray out = new JsonArray();
            for (JsonElement e : s.collection(collection)) {
                JsonObject rating = e.getAsJsonObject();
                if (!V3Api.str(rating, "uid").equals(query.get("uid"))) continue;
                JsonObject node = s.find(nodes, "id", V3Api.str(rating, key));
                JsonObject feed = new JsonObject();
                feed.addProperty("entityType", "feed");
                feed.addProperty("feedType", "rating");
                feed.addProperty("id", collection + ":" + V3Api.str(rating, key));
                feed.addProperty("uid", V3Api.str(rating, "uid"));
                feed.addProperty("title", node == null ? "" : V3Api.str(node, "title"));
                feed.addProperty("message", (node == null ? "" : V3Api.str(node, "title")) + " " + V3Api.str(rating, "score") + " 分");
                feed.addProperty("dateline", rating.get("dateline").getAsLong());
                feed.add("picArray", new JsonArray());
                out.add(feed);
            }
            return out;
        });
        // A tag's node: the product of that name, else the topic as its detail (newTagDetail) answers it,
        // with its counts and recommended rows.
        server.route("/v6/topic/compatProduct", r -> {
            JsonObject node = server.find("products", "title", r.param("tag"));
            return node != null ? V3Api.ok(rated(server, node)) : server.handler("/v6/topic/newTagDetail").handle(r);
        });
        server.route("/v6/product/config", r -> {
            JsonObject product = server.find("products", "id", r.param("id"));
            if (product == null || !product.has("config")) return V3Api.fail("no such product");
            JsonObject config = new JsonObject();
            config.addProperty("configData", product.get("config").toString());
            return V3Api.ok(config);
        });
        // A logged-in user follows a product or stops (productFollows); the data is its follower count.
        server.route("/v6/product/follow", r -> {
            String uid = V3Api.caller(server, r);
            JsonObject product = server.find("products", "id", r.param("id"));
            if (uid == null) return V3Api.fail("login first");
            if (product == null) return V3Api.fail("no such product");
            JsonArray follows = server.collection("productFollows");
            JsonObject mine = null;
            for (JsonElement e : follows) {
                JsonObject o = e.getAsJsonObject();
                if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "productId").equals(r.param("id"))) mine = o;
            }
            int followNum = product.has("followNum") ? product.get("followNum").getAsInt() : 0;
            if (r.intParam("follow", 1) == 1 && mine == null) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("productId", r.param("id"));
                follows.add(o);
                followNum++;
            } else if (r.intParam("follow", 1) == 0 && mine != null) {
                follows.remove(mine);
                followNum--;
            }
            product.addProperty("followNum", followNum);
            return V3Api.ok(new com.google.gson.JsonPrimitive(followNum));
        });
        // The caller wants to buy a product (wish 1) or no longer (0); the data is how many want it.
        server.route("/v6/product/wish", r -> {
            String uid = V3Api.caller(server, r);
            if (uid == null) return V3Api.fail("login first");
            if (server.find("products", "id", r.param("id")) == null) return V3Api.fail("no such product");
            JsonArray wishes = server.collection("productWishes");
            for (int i = wishes.size() - 1; i >= 0; i--) {
                JsonObject o = wishes.get(i).getAsJsonObject();
                if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "productId").equals(r.param("id"))) wishes.remove(i);
            }
            if (r.intParam("wish", 1) == 1) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("productId", r.param("id"));
                wishes.add(o);
            }
            int count = 0;
            for (JsonElement e : wishes) if (V3Api.str(e.getAsJsonObject(), "productId").equals(r.param("id"))) count++;
            return V3Api.ok(new JsonPrimitive(count));
        });
        // The caller's like (1) or dislike (-1) of a product, or neither (0); the data is its counts.
        server.route("/v6/product/like", r -> {
            String uid = V3Api.caller(server, r);
            JsonObject product = server.find("products", "id", r.param("id"));
            if (uid == null) return V3Api.fail("login first");
            if (product == null) return V3Api.fail("no such product");
            JsonArray likes = server.collection("productLikes");
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject o = likes.get(i).getAsJsonObject();
                if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "productId").equals(r.param("id"))) likes.remove(i);
            }
            int state = r.intParam("likeState", 0);
            if (state != 0) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("productId", r.param("id"));
                o.addProperty("state", state);
                likes.add(o);
            }
            int dig = 0, bury = 0;
            for (JsonElement e : likes) {
                JsonObject o = e.getAsJsonObject();
                if (!V3Api.str(o, "productId").equals(r.param("id"))) continue;
                if (o.get("state").getAsInt() > 0) dig++; else bury++;
            }
            product.addProperty("voteDigNum", dig);
            product.addProperty("voteBuryNum", bury);
            return V3Api.ok(product);
        });
        // A node's ratings (7 products, 3 topics) as its rating page filters them: by stars (1 to
        // 5), the owners' only, with or without a comment (1 or 0), with detailed scores (ratingType 1).
        server.route("/v6/node/ratingList", r -> {
            boolean topic = "3".equals(r.param("targetType"));
            String key = topic ? "tagId" : "productId";
            JsonArray out = new JsonArray();
            for (JsonElement e : server.collection(topic ? "topicRatings" : "productRatings")) {
                JsonObject rating = e.getAsJsonObject();
                if (!V3Api.str(rating, key).equals(r.param("id"))) continue;
                int star = (int) Math.ceil(rating.get("score").getAsDouble() / 2);
                String message = V3Api.str(rating, "message");
                if (r.param("star") != null && !r.param("star").isEmpty() && !r.param("star").equals(String.valueOf(star))) continue;
                if (r.intParam("owner", 0) == 1 && (!rating.has("isOwner") || rating.get("isOwner").getAsInt() != 1)) continue;
                if ("1".equals(r.param("commentType")) && message.isEmpty() || "0".equals(r.param("commentType")) && !message.isEmpty()) continue;
                if (r.intParam("ratingType", -1) == 1 && !rating.has("items")) continue;
                JsonObject node = new JsonObject();
                node.addProperty("entityType", "nodeRating");
                node.addProperty("id", key + ":" + V3Api.str(rating, key) + ":" + V3Api.str(rating, "uid"));
                node.addProperty("star", star);
                node.addProperty("isOwner", rating.has("isOwner") ? rating.get("isOwner").getAsInt() : 0);
                node.addProperty("showOwner", 1);
                node.addProperty("message", message);
                node.addProperty("userId", V3Api.str(rating, "uid"));
                JsonObject user = server.find("users", "uid", V3Api.str(rating, "uid"));
                JsonObject info = new JsonObject();
                info.addProperty("uid", V3Api.str(rating, "uid"));
                info.addProperty("userName", user == null ? "" : V3Api.str(user, "userName"));
                info.addProperty("userAvatar", user == null ? "" : V3Api.str(user, "userAvatar"));
                node.add("userInfo", info);
                node.addProperty("lastUpdate", rating.get("dateline").getAsLong());
                out.add(node);
            }
            int page = Math.max(1, r.intParam("page", 1));
            JsonArray pageOut = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(out.size(), page * 10); i++) pageOut.add(out.get(i));
            return V3Api.ok(pageOut);
        });
        server.route("/v6/product/ratingChartPeriods", r -> V3Api.ok(periods(server, "productRatings", "productId", r.param("id"))));
        server.route("/v6/topic/ratingChartPeriods", r -> V3Api.ok(periods(server, "topicRatings", "tagId", r.param("id"))));
    }

    /** The product with its score (out of 10) and rating count worked out from its stored ratings, and its url. */
    static JsonObject rated(ApiServer server, JsonObject product) {
        JsonObject out = product.deepCopy();
        float sum = 0;
        int count = 0;
        for (JsonElement e : server.collection("productRatings")) {
            JsonObject o = e.getAsJsonObject();
            if (!V3Api.str(o, "productId").equals(V3Api.str(product, "id"))) continue;
            sum += o.get("score").getAsFloat();
            count++;
        }
        out.addProperty("starAverageScore", count == 0 ? 0 : Math.round(sum / count * 10) / 10f);
        out.addProperty("starTotalCount", count);
        // A product's row opens its page in the app by its url.
        out.addProperty("url", "/product/" + V3Api.str(product, "id"));
        return out;
    }

    /** The charts of a node's ratings by day, week and month: of all users, and of the owners. */
    private static JsonObject periods(ApiServer server, String collection, String field, String id) {
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> owners = new ArrayList<>();
        for (JsonElement e : server.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (!V3Api.str(o, field).equals(id)) continue;
            all.add(o);
            if (o.has("isOwner") && o.get("isOwner").getAsInt() == 1) owners.add(o);
        }
        JsonObject out = new JsonObject();
        for (String unit : new String[]{"day", "week", "month"}) {
            JsonObject period = new JsonObject();
            period.add("ratingChart", chart(all, unit));
            period.add("ownerRatingChart", chart(owners, unit));
            out.add(unit, period);
        }
        return out;
    }

    /** One point per day, week (from Monday) or month that has ratings: its start, count and average score. */
    private static JsonObject chart(List<JsonObject> ratings, String unit) {
        TreeMap<Long, List<Float>> buckets = new TreeMap<>();
        for (JsonObject o : ratings) {
            // The app formats the points' dates in the device's zone, so they are grouped in that zone.
            LocalDate date = Instant.ofEpochSecond(o.get("dateline").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            if (unit.equals("week")) date = date.with(DayOfWeek.MONDAY);
            if (unit.equals("month")) date = date.withDayOfMonth(1);
            buckets.computeIfAbsent(date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), k -> new ArrayList<>()).add(o.get("score").getAsFloat());
        }
        JsonArray x = new JsonArray();
        for (Map.Entry<Long, List<Float>> b : buckets.entrySet()) {
            float sum = 0;
            for (float score : b.getValue()) sum += score;
            JsonObject point = new JsonObject();
            point.addProperty("dateline", b.getKey());
            point.addProperty("score", Math.round(sum / b.getValue().size() * 10) / 10f);
            point.addProperty("count", b.getValue().size());
            x.add(point);
        }
        JsonObject chart = new JsonObject();
        chart.add("x", x);
        chart.add("y", new JsonArray());
        chart.addProperty("dataType", unit);
        return chart;
    }
}
