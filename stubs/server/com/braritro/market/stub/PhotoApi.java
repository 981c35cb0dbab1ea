package com.braritro.market.stub;

import com.google.gson.JsonObject;

/**
 * The picture paths of the photo screens: a picture that an admin (adminType 1 or 3) blocks for a
 * reason is kept in the collection "pictureBlocks" ({url, reason}); others, and a url or reason
 * missing, are refused.
 */
public class PhotoApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        server.route("/v6/picture/block", r -> {
            String uid = V3Api.caller(server, r);
            JsonObject user = uid == null ? null : server.find("users", "uid", uid);
            int adminType = user == null || !user.has("adminType") ? 0 : user.get("adminType").getAsInt();
            if (adminType != 1 && adminType != 3) return V3Api.fail("没有权限");
            String url = r.param("url");
            String reason = r.param("reason");
            if (url == null || url.isEmpty() || reason == null || reason.isEmpty()) return V3Api.fail("缺少图片或原因");
            JsonObject block = new JsonObject();
            block.addProperty("url", url);
            block.addProperty("reason", Integer.parseInt(reason));
            server.collection("pictureBlocks").add(block);
            return V3Api.ok("已屏蔽");
        });
    }
}
