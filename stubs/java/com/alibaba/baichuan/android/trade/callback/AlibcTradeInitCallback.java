package com.alibaba.baichuan.android.trade.callback;

/** Stand-in for Alibaba's Baichuan init callback (not served by any registry). */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
