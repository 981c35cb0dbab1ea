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
import java.util.Map;

/**
 * The product side of the newer app's API (v6): products and their tag lists. The store's
 * collection "products" is seeded from products.json; each product lists its tags ("tags").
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
                    out.add(p);
                }
            }
            return out;
        });
    }
}
