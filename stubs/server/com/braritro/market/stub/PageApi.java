package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

/**
 * The config pages of the newer app (the lists that DataListFragment shows by url): the entities
 * of each page live in the store's collection "page:" + url, seeded from pages.json. A list call
 * answers PAGE_SIZE entities, those after lastItem when it is given, else those of the page.
 */
public class PageApi implements ApiServer.Module {
    static final int PAGE_SIZE = 10;

    /** Pages computed from the store: the path of a page's url -> its entities for the url's query. */
    static final Map<String, BiFunction<ApiServer, Map<String, String>, JsonArray>> SOURCES = new ConcurrentHashMap<>();

    @Override
    public void register(ApiServer server) {
        try (InputStream in = PageApi.class.getResourceAsStream("pages.json")) {
            if (in != null) {
                JsonObject pages = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : pages.entrySet()) {
                    server.store.put("page:" + e.getKey(), e.getValue().getAsJsonArray());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/v6/page/dataList", request -> {
            JsonArray all = entities(server, request.param("url"), V3Api.caller(server, request));
            int start = (request.intParam("page", 1) - 1) * PAGE_SIZE;
            String lastItem = request.param("lastItem");
            if (lastItem != null && !lastItem.isEmpty()) {
                for (int i = 0; i < all.size(); i++) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (o.has("id") && o.get("id").getAsString().equals(lastItem)) start = i + 1;
                }
            }
            JsonArray data = new JsonArray();
            for (int i = start; i < Math.min(all.size(), start + PAGE_SIZE); i++) data.add(all.get(i));
            JsonObject result = new JsonObject();
            result.addProperty("status", 1);
            result.add("data", data);
            return result;
        });
    }

    /** The entities of a page; a computed page's query also gets the caller as "viewer". */
    private static JsonArray entities(ApiServer server, String url, String viewer) {
        int q = url == null ? -1 : url.indexOf('?');
        BiFunction<ApiServer, Map<String, String>, JsonArray> source = q < 0 ? null : SOURCES.get(url.substring(0, q));
        if (source == null) return server.collection("page:" + url);
        Map<String, String> query = new LinkedHashMap<>();
        ApiServer.parseQuery(url.substring(q + 1), query);
        if (viewer != null) query.put("viewer", viewer);
        return source.apply(server, query);
    }
}
