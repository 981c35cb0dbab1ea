package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The newer app's app pages (v6): an app by its id or package name with what its page shows, from
 * the store: its followers and the caller's follow (appFollows), its comments' count (feeds of type
 * comment on it), its developer (a user, with the caller's follow), related apps (the same type) and
 * the address of its package file (V1Api's /apk/download).
 */
public class AppPagesApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        // The market's lists of the app home: the apps of a type (apk, game).
        PageApi.SOURCES.put("#/apk/list", (srv, query) -> {
            JsonArray apps = new JsonArray();
            for (JsonElement e : srv.collection("apps")) {
                if (V3Api.str(e.getAsJsonObject(), "apkType").equals(query.get("apkType"))) apps.add(e);
            }
            return apps;
        });
        server.route("/v6/apk/detail", r -> {
            JsonObject app = r.param("id") != null ? server.find("apps", "id", r.param("id"))
                    : server.find("apps", "packageName", r.param("packageName"));
            if (app == null) return V3Api.fail("no such app");
            String id = V3Api.str(app, "id");
            String uid = V3Api.caller(server, r);
            JsonObject page = app.deepCopy();
            page.addProperty("targetId", id);
            page.addProperty("followCount", count(server, "appFollows", "apkId", id, null));
            page.addProperty("commentCount", String.valueOf(countComments(server, id)));
            page.addProperty("downloadUrl", server.url() + "/apk/download?id=" + V3Api.str(app, "packageName"));
            JsonObject action = new JsonObject();
            action.addProperty("follow", uid != null && count(server, "appFollows", "apkId", id, uid) > 0 ? 1 : 0);
            page.add("userAction", action);
            JsonObject developer = server.find("users", "uid", V3Api.str(app, "developerUid"));
            if (developer != null) {
                JsonObject profile = new JsonObject();
                for (String f : new String[]{"uid", "userName", "userAvatar"}) profile.addProperty(f, V3Api.str(developer, f));
                profile.addProperty("isFollow", uid != null && follows(server, uid, V3Api.str(developer, "uid")) ? 1 : 0);
                page.add("developerProfile", profile);
            }
            JsonArray related = new JsonArray();
            for (JsonElement e : server.collection("apps")) {
                JsonObject other = e.getAsJsonObject();
                if (related.size() < 3 && !V3Api.str(other, "id").equals(id)
                        && V3Api.str(other, "apkType").equals(V3Api.str(app, "apkType"))) {
                    related.add(other);
                }
            }
            page.add("relatedRows", related);
            return V3Api.ok(page);
        });
    }

    private static int count(ApiServer server, String collection, String field, String value, String uid) {
        int n = 0;
        for (JsonElement e : server.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (V3Api.str(o, field).equals(value) && (uid == null || V3Api.str(o, "uid").equals(uid))) n++;
        }
        return n;
    }

    private static int countComments(ApiServer server, String id) {
        int n = 0;
        for (JsonElement e : server.collection("feeds")) {
            JsonObject f = e.getAsJsonObject();
            if (V3Api.str(f, "feedType").equals("comment") && V3Api.str(f, "targetId").equals(id)) n++;
        }
        return n;
    }

    private static boolean follows(ApiServer server, String uid, String followUid) {
        for (JsonElement e : server.collection("follows")) {
            JsonObject o = e.getAsJsonObject();
            if (V3Api.str(o, "uid").equals(uid) && V3Api.str(o, "followUid").equals(followUid)) return true;
        }
        return false;
    }
}
