package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's error (not served by any registry): a code and a description. */
public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }

    /** The SDK's own form: the full error text, returned rather than printed. */
    public String printStackTrace() {
        return getFullErrorInfo();
    }
}
