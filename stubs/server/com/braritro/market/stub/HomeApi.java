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
