package com.braritro.market.stub;

/** The paths that the original (v1) market calls (AppVars.Requests). */
public class V1Api implements ApiServer.Module {
    @Override
    public void register(ApiServer server) {
    }
}
