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
 * The paths of the newer app's start and main screens (splash cards...), over the store's
 * collections seeded from home.json.
 */
public class HomeApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        try (InputStream in = HomeApi.class.getResourceAsStream("home.json")) {
            if (in != null) {
                JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : data.entrySet()) server.store.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The lists of the "me" page: a user's feeds of a type, replies, followed apps and albums,
        // and the topics that the caller follows.
        PageApi.SOURCES.put("#/user/feedList", (s, q) -> where(s, "feeds",
                o -> eq(o, "uid", q.get("uid")) && eq(o, "feedType", q.get("feedType"))));
        PageApi.SOURCES.put("#/user/replyList", (s, q) -> where(s, "replies", o -> eq(o, "uid", q.get("uid"))));
        PageApi.SOURCES.put("#/user/albumList", (s, q) -> where(s, "albums", o -> eq(o, "uid", q.get("uid"))));
        PageApi.SOURCES.put("#/user/apkFollowList", (s, q) -> where(s, "apps",
                a -> where(s, "appFollows", o -> eq(o, "uid", q.get("uid")) && eq(o, "apkId", str(a, "id"))).size() > 0));
        PageApi.SOURCES.put("#/topic/userFollowTagList", (s, q) -> where(s, "topics",
                t -> where(s, "tagFollows", o -> eq(o, "uid", q.get("viewer")) && eq(o, "tag", str(t, "title"))).size() > 0));
        server.route("/v6/main/splash", r -> ok(withHost(server, server.collection("splashCards"))));
        // The user's arrangement of the config pages, else (or with reset=1) the defaults.
        server.route("/v6/main/configPages", r -> {
            JsonArray saved = server.collection("userConfigPages");
            return ok("1".equals(r.param("reset")) || saved.isEmpty() ? server.collection("configPages") : saved);
        });
        server.route("/v6/main/saveConfigPages", r -> {
            JsonArray saved = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.param("config")).getAsJsonArray()) {
                JsonObject channel = e.getAsJsonObject();
                JsonObject page = server.find("configPages", "id", channel.get("id").getAsString());
                JsonObject out = page == null ? new JsonObject() : page.deepCopy();
                out.addProperty("id", channel.get("id").getAsString());
                out.addProperty("title", channel.get("title").getAsString());
                out.addProperty("visible", "1".equals(channel.get("page_visibility").getAsString()));
                saved.add(out);
            }
            server.store.put("userConfigPages", saved);
            return ok(new com.google.gson.JsonPrimitive("ok"));
        });
    }

    /** The records of a collection that pass the filter, newest first. */
    static JsonArray where(ApiServer server, String collection, java.util.function.Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        JsonArray all = server.collection(collection);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (filter.test(o)) out.add(o);
        }
        return out;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static boolean eq(JsonObject o, String field, String value) {
        return value != null && value.equals(str(o, field));
    }

    /** Copies of the records whose picture paths ("/image/...") carry this server's address. */
    static JsonArray withHost(ApiServer server, JsonArray records) {
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.has("pic") && o.get("pic").getAsString().startsWith("/")) o.addProperty("pic", server.url() + o.get("pic").getAsString());
            out.add(o);
        }
        return out;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.add("data", data);
        return result;
    }
}
