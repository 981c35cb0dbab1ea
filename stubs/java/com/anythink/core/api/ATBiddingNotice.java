package com.anythink.core.api;

import java.util.Map;

/** Stand-in for the TopOn ad SDK's notice of a bid's outcome (not served by any registry). */
public interface ATBiddingNotice {
    void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra);

    void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra);

    void notifyBidDisplay(boolean isWinner, double displayPrice);

    ATAdConst.CURRENCY getNoticePriceCurrency();
}
