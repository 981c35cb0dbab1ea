package com.braritro.market.stub;

import com.google.gson.JsonObject;

/**
 * The search page's keyword blocking, and the stand-in of the Kingsoft Docs service's shared
 * documents (collection "ksDocs": token, title, content) that the import dialog reads.
 */
public class KitApi implements ApiServer.Module {
    @Override
    public void register(ApiServer server) {
        server.route("/v6/search/blockKeyword", r -> {
            String uid = V3Api.caller(server, r);
            if (uid == null) return V3Api.fail("请先登录");
            String keyword = r.param("keyword");
            if (keyword == null || keyword.isEmpty()) return V3Api.fail("缺少关键词");
            JsonObject block = new JsonObject();
            block.addProperty("uid", uid);
            block.addProperty("keyword", keyword);
            server.collection("blockedKeywords").add(block);
            return V3Api.ok("已屏蔽");
        });
        server.route("/ksdoc/share/", r -> {
            JsonObject doc = server.find("ksDocs", "token", r.path.substring("/ksdoc/share/".length()));
            if (doc == null) throw new IllegalArgumentException("no such document");
            return doc;
        });
    }
}
