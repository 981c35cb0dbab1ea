package com.braritro.market.stub;

import com.google.gson.JsonArray;

/** A user's goods posts (feeds of feedType "goods"): the goods tab of the user page and the user's goods store. */
public class UserGoodsApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        PageApi.SOURCES.put("/goods/goodsFeedList", (s, q) -> goods(s, q.get("uid")));
        server.route("/v6/goods/goodsStoreList", r -> {
            JsonArray all = goods(server, r.param("uid")), data = new JsonArray();
            int start = (Math.max(1, r.intParam("page", 1)) - 1) * PageApi.PAGE_SIZE;
            for (int i = start; i < Math.min(all.size(), start + PageApi.PAGE_SIZE); i++) data.add(all.get(i));
            return V3Api.ok(data);
        });
    }

    private static JsonArray goods(ApiServer server, String uid) {
        return HomeApi.where(server, "feeds", o -> V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "feedType").equals("goods"));
    }
}
