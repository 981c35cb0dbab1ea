package com.vivo.muxer;

public class Config {

    public final static String SDKVersion = "1.0.0.4";

    /**
     * Only the reported version carries the suffix; the XMP VMediaKitVersion property gets the
     * bare SDKVersion.
     */
    public static String getSDKVersion(){
        return SDKVersion + "-thirdparty";
    }

}
