package com.braritro.market.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Entities of each type that the config pages carry (feeds, apps, topics, users), added at the end
 * of the main screen's pages from entity_pages.json.
 */
public class EntityPagesApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        try (InputStream in = EntityPagesApi.class.getResourceAsStream("entity_pages.json")) {
            JsonObject pages = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : pages.entrySet()) server.collection(e.getKey()).addAll(e.getValue().getAsJsonArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
