/*
 * The API replacement's user settings (part of the stand-in ApiServer): a logged-in user edits
 * their own profile (signature, gender, birthday, place), kept in their record of "users", and
 * their remark names for other users ("remarks") and their black list ("blackLists"); an admin
 * blocks a user or deletes its avatar.
 */
package com.braritro.market.stub;

import static com.braritro.market.stub.V3Api.fail;
import static com.braritro.market.stub.V3Api.ok;
import static com.braritro.market.stub.V3Api.str;

import com.google.gson.JsonObject;

public class UsersApi implements ApiServer.Module {
    /** The fields of a user's record that the profile editor changes; the user's page shows them. */
    static final String[] PROFILE_FIELDS = {"signature", "gender", "birthyear", "birthmonth", "birthday", "province", "city", "cover"};

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.route("/v6/user/editSignature", r -> {
            JsonObject user = me(r);
            if (user == null) return fail("login first");
            user.addProperty("signature", r.params.getOrDefault("signature", ""));
            return ok(profile(user));
        });
        server.route("/v6/user/remark", this::remark);
        server.route("/v6/user/profileEdit", r -> {
            JsonObject user = me(r);
            if (user == null) return fail("login first");
            String key = r.params.getOrDefault("key", "");
            JsonObject fields = key.isEmpty() ? com.google.gson.JsonParser.parseString(r.params.getOrDefault("value", "{}")).getAsJsonObject() : new JsonObject();
            if (!key.isEmpty()) fields.addProperty(key, r.params.getOrDefault("value", ""));
            for (String f : fields.keySet()) if (!java.util.Arrays.asList(PROFILE_FIELDS).contains(f)) return fail("no such field: " + f);
            for (String f : fields.keySet()) user.add(f, fields.get(f));
            return ok(profile(user));
        });
        server.route("/v6/user/profileClear", r -> {
            JsonObject user = me(r);
            if (user == null) return fail("login first");
            String[] fields = "birth".equals(r.param("field")) ? new String[]{"birthyear", "birthmonth", "birthday"}
                    : "location".equals(r.param("field")) ? new String[]{"province", "city"} : new String[0];
            for (String f : fields) user.remove(f);
            return ok(profile(user));
        });
        server.route("/v6/user/blackList", r -> {
            JsonObject me = me(r);
            if (me == null) return fail("login first");
            com.google.gson.JsonArray users = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : server.collection("blackLists")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject user = server.find("users", "uid", str(o, "blockUid"));
                if (!str(o, "uid").equals(str(me, "uid")) || user == null) continue;
                JsonObject u = profile(user);
                u.addProperty("entityType", "user");
                u.addProperty("id", str(user, "uid"));
                users.add(u);
            }
            return ok(users);
        });
        server.route("/v6/user/addToBlackList", r -> blackList(r, true));
        server.route("/v6/user/removeFromBlackList", r -> blackList(r, false));
        server.route("/v6/user/block", r -> admin(r, false));
        server.route("/v6/user/deleteAvatar", r -> admin(r, true));
    }

    /** The caller's remark name for a user (collection "remarks"); an empty remark clears it. */
    private Object remark(ApiServer.Request r) {
        JsonObject me = me(r);
        if (me == null) return fail("login first");
        String other = r.params.getOrDefault("uid", "");
        if (server.find("users", "uid", other) == null) return fail("no such user");
        String remark = r.params.getOrDefault("remark", "").trim();
        server.collection("remarks").remove(remarkOf(str(me, "uid"), other));
        if (remark.isEmpty()) return ok("备注已清除");
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(me, "uid"));
        o.addProperty("remark_uid", other);
        o.addProperty("remark_name", remark);
        o.addProperty("dateline", System.currentTimeMillis() / 1000);
        server.collection("remarks").add(o);
        return ok("备注已保存");
    }

    private JsonObject remarkOf(String uid, String other) {
        for (com.google.gson.JsonElement e : server.collection("remarks")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(uid) && str(o, "remark_uid").equals(other)) return o;
        }
        return null;
    }

    /**
     * An admin's command on a user (adminType 1 or 3): block its login, its posting or lock it
     * ("lock", "disallow_login", "disallow_post"), with flag "all" its content is cleared too; or
     * delete its avatar (lock=1: no new one may be uploaded).
     */
    private Object admin(ApiServer.Request r, boolean avatar) {
        JsonObject me = me(r);
        if (me == null) return fail("login first");
        int adminType = me.has("adminType") ? me.get("adminType").getAsInt() : 0;
        if (adminType != 1 && adminType != 3) return fail("没有权限");
        JsonObject user = server.find("users", "uid", r.params.getOrDefault("uid", ""));
        if (user == null) return fail("no such user");
        if (avatar) {
            user.addProperty("userAvatar", "");
            if ("1".equals(r.param("lock"))) user.addProperty("avatarLocked", 1);
            return ok("已删除 " + str(user, "userName") + " 的头像");
        }
        String action = r.params.getOrDefault("action", "");
        if (!action.equals("lock") && !action.equals("disallow_login") && !action.equals("disallow_post")) return fail("unknown action");
        user.addProperty("blockStatus", action);
        if ("all".equals(r.param("flag"))) {
            String uid = str(user, "uid");
            for (String c : new String[]{"feeds", "replies"}) {
                for (java.util.Iterator<com.google.gson.JsonElement> it = server.collection(c).iterator(); it.hasNext(); ) {
                    if (str(it.next().getAsJsonObject(), "uid").equals(uid)) it.remove();
                }
            }
        }
        return ok("已处理 " + str(user, "userName"));
    }

    /** Puts a user on the caller's black list (collection "blackLists") or takes it off; answers the list's size. */
    private Object blackList(ApiServer.Request r, boolean add) {
        JsonObject me = me(r);
        if (me == null) return fail("login first");
        String other = r.params.getOrDefault("uid", "");
        if (server.find("users", "uid", other) == null || other.equals(str(me, "uid"))) return fail("no such user");
        int size = 0;
        for (java.util.Iterator<com.google.gson.JsonElement> it = server.collection("blackLists").iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (!str(o, "uid").equals(str(me, "uid"))) continue;
            if (str(o, "blockUid").equals(other)) it.remove();
            else size++;
        }
        if (add) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(me, "uid"));
            o.addProperty("blockUid", other);
            server.collection("blackLists").add(o);
            size++;
        }
        return ok(size);
    }

    /** The caller's record in "users", or null when not logged in. */
    private JsonObject me(ApiServer.Request r) {
        String uid = V3Api.caller(server, r);
        return uid == null ? null : server.find("users", "uid", uid);
    }

    /** The user as the profile answers show them. */
    private static JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", str(user, "uid"));
        p.addProperty("userName", str(user, "userName"));
        p.addProperty("userAvatar", str(user, "userAvatar"));
        for (String f : PROFILE_FIELDS) if (user.has(f)) p.add(f, user.get(f));
        if (!user.has("gender")) p.addProperty("gender", -1); // never set: the app reads -1 as unknown
        return p;
    }
}
