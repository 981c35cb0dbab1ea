package com.alibaba.sdk.android.httpdns;

import android.content.Context;

/** Stand-in for Alibaba Cloud's HTTP DNS SDK entry (not served): one service per account. */
public class HttpDns {
    private static HttpDnsService sService;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (sService == null || !sService.accountId.equals(accountId)) sService = new HttpDnsService(accountId);
        return sService;
    }
}
