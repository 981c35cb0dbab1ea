package com.braritro.market.stub;

/** The paths that the newer app's ApiManager, DataManager and services call. */
public class V3Api implements ApiServer.Module {
    @Override
    public void register(ApiServer server) {
    }
}
