package com.netease.htprotect.result;

/** Stand-in for NetEase's HTProtect token result (not served by any registry). */
public class AntiCheatResult {

    public static final int OK = 200;
    public static final int NO_SERVICE = -1;

    public final String token;
    public final int code;
    public final String codeStr;

    public AntiCheatResult(String token, int code, String codeStr) {
        this.token = token;
        this.code = code;
        this.codeStr = codeStr;
    }
}
