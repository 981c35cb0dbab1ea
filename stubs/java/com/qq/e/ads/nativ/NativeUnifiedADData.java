package com.qq.e.ads.nativ;

import java.util.List;

/** Stand-in for the GDT ad SDK's native ad (not served by any registry); the stand-in loads none. */
public interface NativeUnifiedADData {

    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    void resume();

    void destroy();
}
