package com.qq.e.comm.constants;

import java.util.Map;

/** Stand-in for the GDT ad SDK's request parameters (not served by any registry). */
public class LoadAdParams {

    private Map<String, String> devExtra;

    public void setDevExtra(Map<String, String> devExtra) {
        this.devExtra = devExtra;
    }

    public Map<String, String> getDevExtra() {
        return devExtra;
    }
}
