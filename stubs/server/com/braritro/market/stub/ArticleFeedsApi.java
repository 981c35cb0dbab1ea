package com.braritro.market.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Article feeds (articles.json: feeds written in the article editor, whose messageRawOutput is the
 * JSON list of their items, with the goods their cards name), served by the feed routes.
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
