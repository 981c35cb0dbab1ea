package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Objects;

/**
 * The users' collections: records of "collections" (entityType "collection", uid, title, pic,
 * description) and what each holds, the entities of "collectionItems" with their collectionId.
 * Pages "#/collection/list?uid=" and "#/collection/itemList?id="; the owner deletes a collection.
 */
public class CollectionApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        PageApi.SOURCES.put("#/collection/list", (s, q) -> HomeApi.where(s, "collections", o -> Objects.equals(V3Api.str(o, "uid"), q.get("uid"))));
        PageApi.SOURCES.put("#/collection/itemList", (s, q) -> HomeApi.where(s, "collectionItems", o -> Objects.equals(V3Api.str(o, "collectionId"), q.get("id"))));
        server.route("/v6/collection/delete", r -> {
            String uid = V3Api.caller(server, r);
            JsonObject collection = server.find("collections", "id", r.param("id"));
            if (uid == null) return V3Api.fail("login first");
            if (collection == null || !uid.equals(V3Api.str(collection, "uid"))) return V3Api.fail("no such collection of yours");
            synchronized (server) {
                server.collection("collections").remove(collection);
                JsonArray items = server.collection("collectionItems");
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (r.param("id").equals(V3Api.str(items.get(i).getAsJsonObject(), "collectionId"))) items.remove(i);
                }
            }
            return V3Api.ok(new JsonPrimitive("删除成功"));
        });
    }
}
