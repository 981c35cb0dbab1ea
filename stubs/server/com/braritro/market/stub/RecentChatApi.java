package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The caller's recent contacts: the other party of each conversation in "messages", newest first, as contacts. */
public class RecentChatApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        server.route("/v6/message/recentContacts", r -> {
            String uid = V3Api.caller(server, r);
            if (uid == null) return V3Api.fail("login first");
            List<String> seen = new ArrayList<>();
            JsonArray all = new JsonArray(), data = new JsonArray();
            for (var e : HomeApi.where(server, "messages", m -> uid.equals(V3Api.str(m, "fromUid")) || uid.equals(V3Api.str(m, "uid")))) {
                JsonObject m = e.getAsJsonObject();
                String other = uid.equals(V3Api.str(m, "fromUid")) ? V3Api.str(m, "uid") : V3Api.str(m, "fromUid");
                if (seen.contains(other)) continue;
                seen.add(other);
                JsonObject user = server.find("users", "uid", other), info = new JsonObject(), c = new JsonObject();
                info.addProperty("uid", other);
                info.addProperty("userName", user == null ? "" : V3Api.str(user, "userName"));
                info.addProperty("userAvatar", user == null ? "" : V3Api.str(user, "userAvatar"));
                c.addProperty("entityType", "contacts");
                c.addProperty("uid", uid);
                c.addProperty("followUid", other);
                c.addProperty("followUserName", V3Api.str(info, "userName"));
                c.add("followerUserInfo", info);
                all.add(c);
            }
            int start = (Math.max(1, r.intParam("page", 1)) - 1) * PageApi.PAGE_SIZE;
            for (int i = start; i < Math.min(all.size(), start + PageApi.PAGE_SIZE); i++) data.add(all.get(i));
            return V3Api.ok(data);
        });
    }
}
