package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's errors (not served by any registry). */
public class ErrorCode {

    public static AdError getErrorCode(String code, String platformCode, String message) {
        return new AdError(code, message);
    }
}
