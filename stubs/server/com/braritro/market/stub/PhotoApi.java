package com.braritro.market.stub;

import com.google.gson.JsonObject;

/**
 * The picture paths of the photo screens: a picture blocked for a reason is kept in the
 * collection "pictureBlocks" ({url, reason}); a url or reason missing is refused.
 */
public class PhotoApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        server.route("/v6/picture/block", r -> {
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
