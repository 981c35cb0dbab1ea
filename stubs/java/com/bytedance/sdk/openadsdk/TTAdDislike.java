package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's dislike dialog (not served by any registry). */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    boolean isShow();

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();
}
