package com.braritro.market.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Article feeds and feeds naming goods (articles.json: an article's messageRawOutput is the
 * JSON list of its items, its cards' goods come with it; includeGoods: the goods a feed names).
 */
public class ArticleFeedsApi implements ApiServer.Module {
    @Override
    public void register(ApiServer server) {
        try (InputStream in = ArticleFeedsApi.class.getResourceAsStream("articles.json")) {
            if (in == null) return;
            for (JsonElement feed : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                server.collection("feeds").add(feed);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
