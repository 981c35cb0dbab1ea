package com.braritro.market.stub;

import com.google.gson.JsonObject;

/**
 * The device-id side of the newer app's API: the anti-fraud service that issues tokens can't be
 * had, so a token stands for a device only when the collection "deviceTokens" ({token, deviceId})
 * holds it; any other token, an empty one included, is refused.
 */
public class AdApi implements ApiServer.Module {

    @Override
    public void register(ApiServer server) {
        server.route("/v6/account/deviceIdByToken", r -> {
            String token = r.param("token");
            JsonObject known = token == null || token.isEmpty() ? null : server.find("deviceTokens", "token", token);
            return known == null ? V3Api.fail("invalid token") : V3Api.ok(V3Api.str(known, "deviceId"));
        });
    }
}
