package com.braritro.market.stub;

import com.google.gson.JsonObject;

/**
 * The device-id side of the newer app's API: the anti-fraud service that issues tokens can't be
 * had, so a token stands for a device only when the collection "deviceTokens" ({token, deviceId})
 * holds it; any other token, an empty one included, is refused. A reward video's reward holds when
 * its id and sign are those of a reward in "rewards" ({id, sign}); each grant is kept in
 * "rewardGrants". The app's own ads are kept in "houseAds" ({posId, ...the ad}); a slot answers
 * those of its posId.
 */
public class AdApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        server.route("/v6/account/deviceIdByToken", r -> {
            String token = r.param("token");
            JsonObject known = token == null || token.isEmpty() ? null : server.find("deviceTokens", "token", token);
            return known == null ? V3Api.fail("invalid token") : V3Api.ok(V3Api.str(known, "deviceId"));
        });
        server.route("/v6/ad/load", r -> {
            com.google.gson.JsonArray ads = new com.google.gson.JsonArray();
            int count = r.intParam("count", 1);
            for (com.google.gson.JsonElement e : server.collection("houseAds")) {
                if (ads.size() < count && V3Api.str(e.getAsJsonObject(), "posId").equals(r.param("posId"))) ads.add(e);
            }
            return V3Api.ok(ads);
        });
        server.route("/v6/ad/rewardVerify", r -> {
            JsonObject reward = server.find("rewards", "id", String.valueOf(r.param("rewardId")));
            boolean valid = reward != null && V3Api.str(reward, "sign").equals(r.param("rewardSign"));
            if (valid) {
                JsonObject grant = new JsonObject();
                for (String f : new String[] {"rewardId", "feedId", "rewardName", "rewardAmount"}) grant.addProperty(f, r.param(f));
                server.collection("rewardGrants").add(grant);
            }
            return V3Api.ok(new com.google.gson.JsonPrimitive(valid));
        });
    }
}
