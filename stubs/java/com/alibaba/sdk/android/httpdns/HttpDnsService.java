package com.alibaba.sdk.android.httpdns;

/**
 * Stand-in for Alibaba Cloud's HTTP DNS SDK (not served by any registry): the service of one
 * account. No HTTP DNS server can be reached, so it has no resolved address cached, and
 * getIpByHostAsync answers null, which callers take as "resolve through the system".
 */
public class HttpDnsService {
    final String accountId;

    HttpDnsService(String accountId) {
        this.accountId = accountId;
    }

    /** The cached address of the host, or null while none was resolved. */
    public String getIpByHostAsync(String host) {
        return null;
    }
}
