package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

/**
 * Stand-in for what the GroMore mediation's custom loaders share (not served by any registry):
 * the bidding type of the slot and the load's result, kept for the mediation to read.
 */
public abstract class MediationCustomLoader {

    private int biddingType;
    private Integer failCode;
    private String failMessage;
    private boolean loaded;
    private double ecpm;

    /** 0: waterfall, 1: client bidding, 2: server bidding. */
    public int getBiddingType() {
        return biddingType;
    }

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public final void callLoadFail(int code, String message) {
        failCode = code;
        failMessage = message;
    }

    protected final void loadSucceeded(double ecpm) {
        loaded = true;
        this.ecpm = ecpm;
    }

    public Integer getFailCode() {
        return failCode;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, java.util.Map<String, Object> extra) {
    }

    public void onDestroy() {
    }
}
