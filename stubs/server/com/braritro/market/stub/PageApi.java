package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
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
    private final V3Api v3;

    PageApi(V3Api v3) {
        this.v3 = v3;
    }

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
            String viewer = V3Api.caller(server, request);
            JsonArray all = entities(server, request.param("url"), viewer);
            int start = (request.intParam("page", 1) - 1) * PAGE_SIZE;
            String lastItem = request.param("lastItem");
            if (lastItem != null && !lastItem.isEmpty()) {
                for (int i = 0; i < all.size(); i++) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (o.has("id") && o.get("id").getAsString().equals(lastItem)) start = i + 1;
                }
            }
            JsonArray data = new JsonArray();
            // A row is served as its feed is by id (a goods ranking ranked, with the viewer's votes), since
            // a page opened from a row takes the row's copy.
            for (int i = start; i < Math.min(all.size(), start + PAGE_SIZE); i++) data.add(v3.withUserAction(all.get(i).getAsJsonObject(), viewer));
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
        if (source == null && (q < 0 || !url.contains("platform="))) return server.collection("page:" + url);
        Map<String, String> query = new LinkedHashMap<>();
        ApiServer.parseQuery(url.substring(q + 1), query);
        if (source == null) return filterGoods(server.collection("page:" + url.substring(0, q)), query);
        if (viewer != null) query.put("viewer", viewer);
        return source.apply(server, query);
    }

    private static final Map<String, List<String>> MALLS = Map.of("jd", List.of("京东"), "taobao", List.of("淘宝", "天猫"), "pdd", List.of("拼多多"));

    /**
     * A page with the goods filter bar's choice: its goods (goods, pearGoods) of the platform's mall only, in
     * the order (sort 2: the dearest first, 3: the cheapest first, else as the page has them), in the goods' places.
     */
    private static JsonArray filterGoods(JsonArray page, Map<String, String> query) {
        List<String> malls = MALLS.getOrDefault(query.get("platform"), List.of());
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : page) {
            JsonObject o = e.getAsJsonObject();
            if (isGoods(o) && malls.contains(V3Api.str(o, "mallName"))) goods.add(o);
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> Double.parseDouble("0" + V3Api.str(g, "price").replaceAll("[^0-9.]", "")));
        if ("2".equals(query.get("sort"))) goods.sort(byPrice.reversed());
        if ("3".equals(query.get("sort"))) goods.sort(byPrice);
        JsonArray out = new JsonArray();
        Iterator<JsonObject> next = goods.iterator();
        for (JsonElement e : page) {
            if (!isGoods(e.getAsJsonObject())) out.add(e);
            else if (next.hasNext()) out.add(next.next());
        }
        return out;
    }

    private static boolean isGoods(JsonObject o) {
        return V3Api.str(o, "entityType").equals("goods") || V3Api.str(o, "entityType").equals("pearGoods");
    }
}
