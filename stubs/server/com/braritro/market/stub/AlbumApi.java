package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The newer app's albums (app collections, v6): a logged-in user creates an album, edits its title
 * and description, and adds apps to it; only its owner may change it. Collection "albums".
 */
public class AlbumApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        server.route("/v6/album/create", r -> {
            String uid = V3Api.caller(server, r);
            if (uid == null) return V3Api.fail("login first");
            JsonObject album = new JsonObject();
            String id = String.valueOf(V3Api.nextFeedId(server));
            album.addProperty("entityType", "album");
            album.addProperty("id", id);
            album.addProperty("albumId", id);
            album.addProperty("feedId", id);
            album.addProperty("url", "/album/" + id);
            album.addProperty("uid", uid);
            JsonObject user = server.find("users", "uid", uid);
            album.addProperty("userName", user == null ? "" : V3Api.str(user, "userName"));
            album.addProperty("title", r.param("title"));
            album.addProperty("introduce", r.param("description"));
            album.addProperty("totalApkNum", 0);
            album.addProperty("replyNum", 0);
            album.add("albumItems", new JsonArray());
            album.addProperty("dateline", System.currentTimeMillis() / 1000);
            server.collection("albums").add(album);
            return V3Api.ok(new JsonPrimitive(id));
        });
        server.route("/v6/album/edit", r -> {
            JsonObject album = own(server, r);
            if (album == null) return V3Api.fail("no such album of yours");
            album.addProperty("title", r.param("title"));
            album.addProperty("introduce", r.param("description"));
            return V3Api.ok(new JsonPrimitive(V3Api.str(album, "id")));
        });
        server.route("/v6/album/addApk", r -> {
            JsonObject album = own(server, r);
            if (album == null) return V3Api.fail("no such album of yours");
            JsonObject item = new JsonObject();
            item.addProperty("entityType", "albumCard");
            item.addProperty("albumId", V3Api.str(album, "id"));
            for (String field : new String[]{"packageName", "title", "url", "note", "logoUrl"}) {
                if (r.param(field) != null) item.addProperty(field, r.param(field));
            }
            JsonArray items = album.getAsJsonArray("albumItems");
            // An order below zero puts the app at the end.
            int order = r.intParam("displayOrder", -1);
            item.addProperty("displayOrder", order < 0 ? items.size() : order);
            items.add(item);
            album.addProperty("totalApkNum", items.size());
            return V3Api.ok(new JsonPrimitive(V3Api.str(album, "id")));
        });
        // The order of an album's apps, as a JSON list of packageName and displayOrder.
        server.route("/v6/album/editApkDisplayOrder", r -> {
            JsonObject album = own(server, r);
            if (album == null) return V3Api.fail("no such album of yours");
            JsonArray items = album.getAsJsonArray("albumItems");
            for (JsonElement e : JsonParser.parseString(r.param("displayOrder")).getAsJsonArray()) {
                JsonObject order = e.getAsJsonObject();
                for (JsonElement item : items) {
                    if (V3Api.str(item.getAsJsonObject(), "packageName").equals(V3Api.str(order, "packageName"))) {
                        item.getAsJsonObject().add("displayOrder", order.get("displayOrder"));
                    }
                }
            }
            List<JsonElement> sorted = new ArrayList<>();
            items.forEach(sorted::add);
            sorted.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("displayOrder").getAsInt()));
            JsonArray out = new JsonArray();
            sorted.forEach(out::add);
            album.add("albumItems", out);
            return V3Api.ok(new JsonPrimitive(V3Api.str(album, "id")));
        });
        // An app of an album: its note and the rest change, or it leaves the album.
        server.route("/v6/album/editApk", r -> {
            JsonObject album = own(server, r);
            JsonObject item = album == null ? null : item(album, r.param("packageName"));
            if (item == null) return V3Api.fail("no such app in an album of yours");
            for (String field : new String[]{"title", "url", "note", "logoUrl"}) {
                if (r.param(field) != null) item.addProperty(field, r.param(field));
            }
            return V3Api.ok(new JsonPrimitive(1));
        });
        server.route("/v6/album/deleteApk", r -> {
            JsonObject album = own(server, r);
            JsonObject item = album == null ? null : item(album, r.param("packageName"));
            if (item == null) return V3Api.fail("no such app in an album of yours");
            album.getAsJsonArray("albumItems").remove(item);
            album.addProperty("totalApkNum", album.getAsJsonArray("albumItems").size());
            return V3Api.ok(new JsonPrimitive(V3Api.str(album, "id")));
        });
        server.route("/v6/album/delete", r -> {
            JsonObject album = own(server, r);
            if (album == null) return V3Api.fail("no such album of yours");
            server.collection("albums").remove(album);
            return V3Api.ok(new JsonPrimitive(V3Api.str(album, "id")));
        });
        // Only a moderator (adminType above 0) recommends an album or takes it back.
        server.route("/v6/album/recommend", r -> {
            JsonObject album = server.find("albums", "id", r.param("id"));
            String uid = V3Api.caller(server, r);
            JsonObject user = uid == null ? null : server.find("users", "uid", uid);
            if (user == null || !user.has("adminType") || user.get("adminType").getAsInt() <= 0) return V3Api.fail("moderators only");
            if (album == null) return V3Api.fail("no such album");
            album.addProperty("recommend", r.intParam("recommend", 0));
            return V3Api.ok(new JsonPrimitive(r.intParam("recommend", 0) > 0 ? "已推荐" : "已取消推荐"));
        });
        server.route("/v6/album/detail", r -> {
            JsonObject album = server.find("albums", "id", r.param("id"));
            if (album == null) return V3Api.fail("no such album");
            JsonObject out = album.deepCopy();
            String uid = V3Api.caller(server, r);
            out.addProperty("isFollow", uid != null && followOf(server, uid, V3Api.str(album, "id")) != null ? 1 : 0);
            JsonObject action = new JsonObject();
            action.addProperty("followAuthor", out.get("isFollow").getAsInt());
            out.add("userAction", action);
            return V3Api.ok(out);
        });
        server.route("/v6/album/follow", r -> follow(server, r, true));
        server.route("/v6/album/unfollow", r -> follow(server, r, false));
    }

    /** A logged-in user follows an album, or stops following it; the data is its follower count. */
    private static Object follow(ApiServer server, ApiServer.Request r, boolean follow) {
        String uid = V3Api.caller(server, r);
        if (uid == null) return V3Api.fail("login first");
        String id = r.param("id");
        if (server.find("albums", "id", id) == null) return V3Api.fail("no such album");
        JsonObject record = followOf(server, uid, id);
        if (follow && record == null) {
            record = new JsonObject();
            record.addProperty("uid", uid);
            record.addProperty("albumId", id);
            server.collection("albumFollows").add(record);
        } else if (!follow && record != null) {
            server.collection("albumFollows").remove(record);
        }
        int count = 0;
        for (JsonElement e : server.collection("albumFollows")) {
            if (V3Api.str(e.getAsJsonObject(), "albumId").equals(id)) count++;
        }
        return V3Api.ok(new JsonPrimitive(count));
    }

    private static JsonObject item(JsonObject album, String packageName) {
        for (JsonElement e : album.getAsJsonArray("albumItems")) {
            if (V3Api.str(e.getAsJsonObject(), "packageName").equals(packageName)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject followOf(ApiServer server, String uid, String albumId) {
        for (JsonElement e : server.collection("albumFollows")) {
            JsonObject o = e.getAsJsonObject();
            if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "albumId").equals(albumId)) return o;
        }
        return null;
    }

    /** The album of the request's id, when the caller owns it. */
    private static JsonObject own(ApiServer server, ApiServer.Request r) {
        JsonObject album = server.find("albums", "id", r.param("id"));
        String uid = V3Api.caller(server, r);
        return album != null && uid != null && uid.equals(V3Api.str(album, "uid")) ? album : null;
    }
}
