/*
 * The API replacement's user settings (part of the stand-in ApiServer): a logged-in user edits
 * their own profile (signature, gender, birthday, place), kept in their record of "users".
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
        return p;
    }
}
