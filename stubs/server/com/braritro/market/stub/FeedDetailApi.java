package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The feed detail's data (feeds.json: article feeds, whose messageRawOutput is the JSON list of
 * their items, with the goods their cards name; feeds naming goods; topics), and the change of a
 * feed's topics by its author or a moderator.
 */
public class FeedDetailApi implements ApiServer.Module {
    @Override
    public void register(ApiServer server) {
        try (InputStream in = FeedDetailApi.class.getResourceAsStream("feeds.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String name : seed.keySet()) {
                for (JsonElement record : seed.getAsJsonArray(name)) server.collection(name).add(record);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/v6/feed/modifyFeedTopics", r -> {
            String uid = V3Api.caller(server, r);
            JsonObject user = uid == null ? null : server.find("users", "uid", uid);
            if (user == null) return V3Api.fail("请先登录");
            JsonObject feed = server.find("feeds", "id", r.param("id"));
            if (feed == null) return V3Api.fail("动态不存在");
            if (!V3Api.str(feed, "uid").equals(V3Api.str(user, "uid")) && !FeedApi.isAdmin(user)) return V3Api.fail("没有权限");
            JsonArray topics = new JsonArray();
            StringBuilder tags = new StringBuilder();
            for (String id : r.params.getOrDefault("topicIds", "").split(",")) {
                if (id.isEmpty()) continue;
                JsonObject topic = server.find("topics", "id", id);
                if (topic == null) return V3Api.fail("话题不存在");
                topics.add(topic);
                tags.append(tags.length() == 0 ? "" : ",").append(V3Api.str(topic, "title"));
            }
            feed.add("canEditTarget", topics);
            feed.addProperty("tags", tags.toString());
            return V3Api.ok("话题已修改");
        });
    }
}
