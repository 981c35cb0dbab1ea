package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The goods side of the newer app's API (v6): goods rankings, which are feeds of feedType
 * "goodsList" with their settings (goodsListInfo: whether goods are voted on, how many make the
 * top list) and their goods (goodsListItemNew: a goods with why a user recommends it, and its
 * votes). The collections "goods" (the goods of the site) and "goodsListCategories" are seeded
 * from goods.json; votes are kept in "goodsListVotes" ({uid, itemId}), and "goodsListItemIds"
 * numbers the goods added to rankings ("gl" + n).
 */
public class GoodsApi implements ApiServer.Module {
    private final V3Api api;
    private ApiServer server;

    public GoodsApi(V3Api api) {
        this.api = api;
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        try (InputStream in = GoodsApi.class.getResourceAsStream("goods.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getKey().equals("feeds")) {
                    for (JsonElement feed : e.getValue().getAsJsonArray()) server.collection("feeds").add(feed);
                } else {
                    server.store.put(e.getKey(), e.getValue().getAsJsonArray());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/v6/goodsList/categories", r -> V3Api.ok(server.collection("goodsListCategories")));
        server.route("/v6/goodsList/create", r -> saveRanking(r, null));
        server.route("/v6/goodsList/edit", r -> saveRanking(r, ranking(r.param("id"))));
        server.route("/v6/goodsList/addItem", this::saveItem);
        server.route("/v6/goodsList/deleteItem", this::deleteItem);
        server.route("/v6/goodsList/vote", this::vote);
        server.route("/v6/goodsList/invite", this::invite);
        server.route("/v6/goodsList/userList", this::userList);
        server.route("/v6/goodsList/addFeed", r -> feedInRankings(r, true));
        server.route("/v6/goodsList/removeFeed", r -> feedInRankings(r, false));
        server.route("/v6/goodsList/delete", this::deleteRanking);
        server.route("/v6/goodsList/sortItems", this::sortItems);
        server.route("/v6/event/list", r -> V3Api.ok(api.page(api.select("events", o -> true), r)));
        server.route("/v6/event/detail", r -> {
            JsonObject event = server.find("events", "id", r.params.getOrDefault("id", ""));
            return event == null ? V3Api.fail("no such event") : V3Api.ok(event);
        });
        server.route("/v6/goods/detail", r -> {
            JsonObject goods = server.find("goods", "id", r.params.getOrDefault("id", ""));
            return goods == null ? V3Api.fail("no such goods") : V3Api.ok(goods);
        });
        server.route("/v6/goods/couponSearch", r -> {
            String keyword = r.params.getOrDefault("keyword", "").trim().toLowerCase(java.util.Locale.ROOT);
            return V3Api.ok(api.page(api.select("goods", g -> V3Api.str(g, "title").toLowerCase(java.util.Locale.ROOT).contains(keyword)), r));
        });
        server.route("/v6/productAlbum/vote", this::voteAlbum);
        server.route("/v6/user/storeEdit", this::editStore);
        server.route("/v6/user/storeGoods", r -> {
            JsonArray feeds = api.page(api.select("feeds", f -> V3Api.str(f, "uid").equals(r.param("uid"))
                    && (V3Api.str(f, "feedType").equals("goods") || V3Api.str(f, "feedType").equals("trade"))), r);
            for (JsonElement e : feeds) withGoods(e.getAsJsonObject());
            return V3Api.ok(feeds);
        });
        server.route("/v6/goods/hotWords", r -> {
            java.util.List<String> titles = new java.util.ArrayList<>();
            for (JsonObject goods : api.select("goods", o -> true)) titles.add(V3Api.str(goods, "title"));
            return V3Api.ok(String.join("|", titles));
        });
    }

    /** The ranking (a goods list feed) of the id, or null. */
    private JsonObject ranking(String id) {
        JsonObject feed = server.find("feeds", "id", id == null ? "" : id);
        return feed != null && V3Api.str(feed, "feedType").equals("goodsList") ? feed : null;
    }

    /** Creates a ranking (ranking null) or saves the caller's edit of theirs; answers its URL. */
    private Object saveRanking(ApiServer.Request r, JsonObject ranking) {
        JsonObject user = api.loggedIn(r);
        if (user == null) return V3Api.fail("login first");
        if (ranking == null && r.param("id") != null) return V3Api.fail("no such ranking");
        String title = r.params.getOrDefault("title", "").trim();
        if (title.isEmpty()) return V3Api.fail("请添加标题");
        if (ranking == null) {
            ranking = api.newEntity("feed", "feeds", user);
            ranking.addProperty("feedType", "goodsList");
            ranking.add("goodsListItemNew", new JsonArray());
            JsonObject info = new JsonObject();
            info.addProperty("entityType", "goodsList");
            info.addProperty("uid", V3Api.str(user, "uid"));
            info.addProperty("voteNum", 0);
            ranking.add("goodsListInfo", info);
            ranking.addProperty("likeNum", 0);
            ranking.addProperty("replyNum", 0);
            server.collection("feeds").add(ranking);
        } else if (!V3Api.str(ranking, "uid").equals(V3Api.str(user, "uid"))) {
            return V3Api.fail("not your ranking");
        }
        ranking.addProperty("messageTitle", title);
        ranking.addProperty("message", r.params.getOrDefault("description", ""));
        ranking.addProperty("extraPic", r.params.getOrDefault("pic", ""));
        ranking.addProperty("tags", r.params.getOrDefault("tags", ""));
        JsonObject info = ranking.getAsJsonObject("goodsListInfo");
        info.addProperty("coverPic", r.params.getOrDefault("pic", ""));
        info.addProperty("isOpenVote", r.intParam("isOpenVote", 1));
        info.addProperty("topLimit", r.intParam("topLimit", 10));
        info.addProperty("itemNum", ranking.getAsJsonArray("goodsListItemNew").size());
        return V3Api.ok("/feed/" + V3Api.str(ranking, "id"));
    }

    /**
     * Adds a goods of the site to a ranking with the caller's reason and pictures; a goods that the
     * caller has added already keeps its place and takes the new reason.
     */
    private Object saveItem(ApiServer.Request r) {
        JsonObject user = api.loggedIn(r);
        if (user == null) return V3Api.fail("login first");
        JsonObject ranking = ranking(r.param("goodsListId"));
        if (ranking == null) return V3Api.fail("no such ranking");
        JsonObject goods = server.find("goods", "id", r.params.getOrDefault("goodsId", ""));
        if (goods == null) return V3Api.fail("no such goods");
        String note = r.params.getOrDefault("note", "").trim();
        if (note.isEmpty()) return V3Api.fail("请添加推荐理由");
        String uid = V3Api.str(user, "uid");
        JsonArray items = ranking.getAsJsonArray("goodsListItemNew");
        JsonObject item = null;
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "productGoodsId").equals(V3Api.str(goods, "id"))) item = o;
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("entityType", "goodsListItem");
            JsonObject counter = new JsonObject();
            counter.addProperty("id", server.nextId("goodsListItemIds"));
            server.collection("goodsListItemIds").add(counter);
            item.addProperty("id", "gl" + counter.get("id").getAsInt());
            item.addProperty("uid", uid);
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("uid", uid);
            userInfo.addProperty("userName", V3Api.str(user, "userName"));
            userInfo.addProperty("userAvatar", V3Api.str(user, "userAvatar"));
            item.add("userInfo", userInfo);
            item.addProperty("voteNum", 0);
            item.addProperty("productGoodsId", V3Api.str(goods, "id"));
            item.addProperty("productGoodsTitle", V3Api.str(goods, "title"));
            item.addProperty("productGoodsLogo", V3Api.str(goods, "cover"));
            item.addProperty("mallName", V3Api.str(goods, "mallName"));
            item.addProperty("price", V3Api.str(goods, "price"));
            item.addProperty("url", V3Api.str(goods, "url"));
            items.add(item);
        }
        item.addProperty("note", note);
        item.addProperty("pic", r.params.getOrDefault("pic", ""));
        item.addProperty("feedId", V3Api.str(ranking, "id"));
        ranking.getAsJsonObject("goodsListInfo").addProperty("itemNum", items.size());
        return V3Api.ok("添加成功");
    }

    /** Removes a goods from a ranking: its recommender or the ranking's owner may. */
    private Object deleteItem(ApiServer.Request r) {
        String uid = api.caller(r);
        if (uid == null) return V3Api.fail("login first");
        JsonObject ranking = ranking(r.param("id"));
        if (ranking == null) return V3Api.fail("no such ranking");
        JsonArray items = ranking.getAsJsonArray("goodsListItemNew");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (!itemId(item).equals(r.param("itemId"))) continue;
            if (!uid.equals(V3Api.str(item, "uid")) && !uid.equals(V3Api.str(ranking, "uid"))) return V3Api.fail("not your goods");
            items.remove(i);
            ranking.getAsJsonObject("goodsListInfo").addProperty("itemNum", items.size());
            return V3Api.ok("删除成功");
        }
        return V3Api.fail("no such goods");
    }

    /** Puts the goods of the caller's list in the order of itemIds; goods not named keep their order after them. */
    private Object sortItems(ApiServer.Request r) {
        String uid = api.caller(r);
        if (uid == null) return V3Api.fail("login first");
        JsonObject ranking = ranking(r.param("id"));
        if (ranking == null || !V3Api.str(ranking, "uid").equals(uid)) return V3Api.fail("no such ranking");
        java.util.List<String> order = java.util.Arrays.asList(r.params.getOrDefault("itemIds", "").split(","));
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        ranking.getAsJsonArray("goodsListItemNew").forEach(items::add);
        items.sort(java.util.Comparator.comparingInt(e -> {
            int i = order.indexOf(itemId(e.getAsJsonObject()));
            return i < 0 ? order.size() : i;
        }));
        JsonArray sorted = new JsonArray();
        items.forEach(sorted::add);
        ranking.add("goodsListItemNew", sorted);
        return V3Api.ok("已保存");
    }

    /** Votes for a goods of a ranking (vote 1) or takes the vote back (vote 0), once per user. */
    private Object vote(ApiServer.Request r) {
        String uid = api.caller(r);
        if (uid == null) return V3Api.fail("login first");
        JsonObject ranking = ranking(r.param("id"));
        if (ranking == null) return V3Api.fail("no such ranking");
        if (ranking.getAsJsonObject("goodsListInfo").get("isOpenVote").getAsInt() != 1) return V3Api.fail("投票未开启");
        JsonObject item = null;
        for (JsonElement e : ranking.getAsJsonArray("goodsListItemNew")) {
            if (itemId(e.getAsJsonObject()).equals(r.param("itemId"))) item = e.getAsJsonObject();
        }
        if (item == null) return V3Api.fail("no such goods");
        JsonArray votes = server.collection("goodsListVotes");
        JsonObject mine = null;
        for (JsonElement e : votes) {
            JsonObject o = e.getAsJsonObject();
            if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "itemId").equals(r.param("itemId"))) mine = o;
        }
        boolean vote = r.intParam("vote", 1) == 1;
        if (vote == (mine != null)) return V3Api.fail(vote ? "已经投过票了" : "还没有投票");
        if (vote) {
            mine = new JsonObject();
            mine.addProperty("uid", uid);
            mine.addProperty("itemId", r.param("itemId"));
            votes.add(mine);
        } else {
            votes.remove(mine);
        }
        int delta = vote ? 1 : -1;
        JsonObject counted = item.has("goodsListInfo") ? item.getAsJsonObject("goodsListInfo") : item;
        counted.addProperty("voteNum", counted.get("voteNum").getAsInt() + delta);
        JsonObject info = ranking.getAsJsonObject("goodsListInfo");
        info.addProperty("voteNum", info.get("voteNum").getAsInt() + delta);
        return V3Api.ok(vote ? "投票成功" : "已取消投票");
    }

    /** Invites users (uids joined by commas) to recommend goods to the caller's ranking. */
    private Object invite(ApiServer.Request r) {
        String uid = api.caller(r);
        if (uid == null) return V3Api.fail("login first");
        JsonObject ranking = ranking(r.param("id"));
        if (ranking == null) return V3Api.fail("no such ranking");
        int count = 0;
        for (String invited : r.params.getOrDefault("uids", "").split(",")) {
            if (invited.isEmpty() || server.find("users", "uid", invited) == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("invitedUid", invited);
            o.addProperty("goodsListId", V3Api.str(ranking, "id"));
            server.collection("goodsListInvites").add(o);
            count++;
        }
        return count == 0 ? V3Api.fail("no such user") : V3Api.ok("已邀请" + count + "人");
    }

    /** The rankings of a user as goods lists (FunThings), newest first; isAdded says whether feedId is in each. */
    private Object userList(ApiServer.Request r) {
        String feedId = r.param("feedId");
        JsonArray out = new JsonArray();
        java.util.List<JsonObject> rankings = api.select("feeds", f -> V3Api.str(f, "feedType").equals("goodsList")
                && V3Api.str(f, "uid").equals(r.params.getOrDefault("uid", "")));
        rankings.sort((a, b) -> Long.compare(b.get("dateline").getAsLong(), a.get("dateline").getAsLong()));
        for (JsonElement e : api.page(rankings, r)) {
            JsonObject ranking = e.getAsJsonObject();
            JsonObject list = ranking.getAsJsonObject("goodsListInfo").deepCopy();
            list.addProperty("entityType", "goodsList");
            list.addProperty("id", V3Api.str(ranking, "id"));
            list.addProperty("title", V3Api.str(ranking, "messageTitle"));
            list.addProperty("description", V3Api.str(ranking, "message"));
            list.addProperty("coverPic", V3Api.str(ranking, "extraPic"));
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("uid", V3Api.str(ranking, "uid"));
            userInfo.addProperty("userName", V3Api.str(ranking, "userName"));
            list.add("userInfo", userInfo);
            boolean added = false;
            for (JsonElement item : ranking.getAsJsonArray("goodsListItemNew")) {
                added |= feedId != null && V3Api.str(item.getAsJsonObject(), "id").equals(feedId);
            }
            list.addProperty("isAdded", added ? 1 : 0);
            out.add(list);
        }
        return V3Api.ok(out);
    }

    /** The feed with its goods (feedGoods), as the store's list and a ranking read it; a posted goods feed names its goods by extraKey. */
    private JsonObject withGoods(JsonObject feed) {
        JsonObject goods = server.find("goods", "id", V3Api.str(feed, "extraKey"));
        if (!feed.has("feedGoods") && goods != null) feed.add("feedGoods", goods.deepCopy());
        return feed;
    }

    /** Puts a feed (a recommendation of a goods) into the caller's rankings (ids), or takes it out. */
    private Object feedInRankings(ApiServer.Request r, boolean add) {
        String uid = api.caller(r);
        if (uid == null) return V3Api.fail("login first");
        JsonObject feed = server.find("feeds", "id", r.params.getOrDefault("feedId", ""));
        if (feed == null) return V3Api.fail("no such feed");
        int count = 0;
        for (String id : r.params.getOrDefault("ids", "").split(",")) {
            JsonObject ranking = ranking(id);
            if (ranking == null || !V3Api.str(ranking, "uid").equals(uid)) continue;
            JsonArray items = ranking.getAsJsonArray("goodsListItemNew");
            for (int i = items.size() - 1; i >= 0; i--) {
                if (V3Api.str(items.get(i).getAsJsonObject(), "id").equals(V3Api.str(feed, "id"))) items.remove(i);
            }
            if (add) {
                JsonObject item = withGoods(feed.deepCopy());
                JsonObject info = new JsonObject();
                JsonObject counter = new JsonObject();
                counter.addProperty("id", server.nextId("goodsListItemIds"));
                server.collection("goodsListItemIds").add(counter);
                info.addProperty("itemId", "gl" + counter.get("id").getAsInt());
                info.addProperty("voteNum", 0);
                item.add("goodsListInfo", info);
                items.add(item);
            }
            ranking.getAsJsonObject("goodsListInfo").addProperty("itemNum", items.size());
            count++;
        }
        return count == 0 ? V3Api.fail("no such ranking") : V3Api.ok(add ? "添加成功" : "已移除");
    }

    /** Deletes a ranking of the caller's. */
    private Object deleteRanking(ApiServer.Request r) {
        String uid = api.caller(r);
        if (uid == null) return V3Api.fail("login first");
        JsonObject ranking = ranking(r.param("id"));
        if (ranking == null || !V3Api.str(ranking, "uid").equals(uid)) return V3Api.fail("no such ranking");
        server.collection("feeds").remove(ranking);
        return V3Api.ok("删除成功");
    }

    /** The id that votes and deletes name a goods of a ranking by: a feed's is its goodsListInfo.itemId. */
    private static String itemId(JsonObject item) {
        return item.has("goodsListInfo") ? V3Api.str(item.getAsJsonObject("goodsListInfo"), "itemId") : V3Api.str(item, "id");
    }

    /**
     * The ranking as it is served: the header's extraInfo, how many goods it holds, and, while it is
     * open for votes, its goods ranked by their votes (equal votes keep their order); a list without
     * votes keeps the order its owner gave it.
     */
    static void rank(JsonObject feed) {
        if (!feed.has("goodsListItemNew")) return;
        feed.addProperty("extraInfo", feed.getAsJsonArray("goodsListItemNew").size() + "件好物");
        JsonObject info = feed.getAsJsonObject("goodsListInfo");
        if (info == null || !info.has("isOpenVote") || info.get("isOpenVote").getAsInt() != 1) return;
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        feed.getAsJsonArray("goodsListItemNew").forEach(items::add);
        items.sort((a, b) -> Integer.compare(votes(b.getAsJsonObject()), votes(a.getAsJsonObject())));
        JsonArray ranked = new JsonArray();
        items.forEach(ranked::add);
        feed.add("goodsListItemNew", ranked);
    }

    private static int votes(JsonObject item) {
        JsonObject counted = item.has("goodsListInfo") ? item.getAsJsonObject("goodsListInfo") : item;
        return counted.has("voteNum") ? counted.get("voteNum").getAsInt() : 0;
    }

    /**
     * A product list (an anything list) is shown as a feed of feedType "productAlbum" with the same
     * id: its title and description, its type (1 a list, 2 tiers) and its products
     * (productAlbumDetailInfo). Saving the list writes its feed.
     */
    static void albumFeed(ApiServer server, JsonObject album, JsonObject user) {
        JsonObject feed = server.find("feeds", "id", V3Api.str(album, "id"));
        if (feed == null) {
            feed = new JsonObject();
            feed.addProperty("entityType", "feed");
            feed.addProperty("id", V3Api.str(album, "id"));
            feed.addProperty("uid", V3Api.str(user, "uid"));
            feed.addProperty("userName", V3Api.str(user, "userName"));
            feed.addProperty("userAvatar", V3Api.str(user, "userAvatar"));
            feed.addProperty("dateline", album.get("create_time").getAsLong());
            feed.addProperty("feedType", "productAlbum");
            feed.addProperty("feedTypeName", "清单");
            feed.addProperty("likeNum", 0);
            feed.addProperty("replyNum", 0);
            feed.addProperty("buryNum", 0);
            server.collection("feeds").add(feed);
        }
        feed.addProperty("messageTitle", V3Api.str(album, "title"));
        feed.addProperty("message", V3Api.str(album, "description"));
        feed.addProperty("productAlbumType", V3Api.str(album, "album_type"));
        feed.addProperty("lastUpdate", album.get("update_time").getAsLong());
        feed.add("productAlbumDetailInfo", album.getAsJsonArray("productItems").deepCopy());
    }

    /** A logged-in user saves their store (collection "userStores", one a user): its name, description and cover. */
    private Object editStore(ApiServer.Request r) {
        JsonObject user = api.loggedIn(r);
        if (user == null) return V3Api.fail("login first");
        String name = r.params.getOrDefault("store_name", "").trim();
        if (name.isEmpty()) return V3Api.fail("店铺名称不能为空");
        JsonObject store = server.find("userStores", "uid", V3Api.str(user, "uid"));
        if (store == null) {
            store = new JsonObject();
            store.addProperty("uid", V3Api.str(user, "uid"));
            server.collection("userStores").add(store);
        }
        store.addProperty("store_name", name);
        store.addProperty("description", r.params.getOrDefault("description", ""));
        store.addProperty("cover", r.params.getOrDefault("cover", ""));
        return V3Api.ok("店铺信息已保存");
    }

    /** A logged-in user votes a product list down (vote_type 2) or takes the vote back (0). */
    private Object voteAlbum(ApiServer.Request r) {
        JsonObject user = api.loggedIn(r);
        if (user == null) return V3Api.fail("login first");
        JsonObject feed = server.find("feeds", "id", r.params.getOrDefault("id", ""));
        if (feed == null || !feed.has("productAlbumType")) return V3Api.fail("no such list");
        String uid = V3Api.str(user, "uid");
        JsonArray votes = server.collection("productAlbumVotes");
        synchronized (server) {
            for (int i = votes.size() - 1; i >= 0; i--) {
                JsonObject o = votes.get(i).getAsJsonObject();
                if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "feedId").equals(V3Api.str(feed, "id"))) votes.remove(i);
            }
            if (r.intParam("vote_type", 0) == 2) {
                JsonObject vote = new JsonObject();
                vote.addProperty("uid", uid);
                vote.addProperty("feedId", V3Api.str(feed, "id"));
                votes.add(vote);
            }
            int count = 0;
            for (JsonElement e : votes) count += V3Api.str(e.getAsJsonObject(), "feedId").equals(V3Api.str(feed, "id")) ? 1 : 0;
            feed.addProperty("buryNum", count);
        }
        return V3Api.ok("ok");
    }

    /**
     * The feed as the viewer sees it: each goods of a ranking says whether the viewer voted for it;
     * a product list, whether the viewer voted it down (productAlbumVoteType 2).
     */
    static void markVotes(ApiServer server, JsonObject feed, String uid) {
        if (feed.has("productAlbumType")) {
            boolean down = false;
            for (JsonElement e : server.collection("productAlbumVotes")) {
                JsonObject o = e.getAsJsonObject();
                down |= V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "feedId").equals(V3Api.str(feed, "id"));
            }
            feed.addProperty("productAlbumVoteType", down ? 2 : 0);
        }
        if (!feed.has("goodsListItemNew")) return;
        for (JsonElement e : feed.getAsJsonArray("goodsListItemNew")) {
            JsonObject item = e.getAsJsonObject();
            boolean voted = false;
            for (JsonElement v : server.collection("goodsListVotes")) {
                JsonObject o = v.getAsJsonObject();
                voted |= V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "itemId").equals(itemId(item));
            }
            (item.has("goodsListInfo") ? item.getAsJsonObject("goodsListInfo") : item).addProperty("isVote", voted ? 1 : 0);
        }
    }
}
