package com.bytedance.sdk.openadsdk;

import java.util.List;

/** Stand-in for the Pangle ad SDK's feed ad (not served by any registry); the stand-in loads none. */
public interface TTFeedAd extends TTNativeAd {

    String getDescription();

    TTImage getVideoCoverImage();

    List<TTImage> getImageList();

    com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager getMediationManager();

    TTAdDislike getDislikeDialog(android.app.Activity activity);

    void registerViewForInteraction(android.view.ViewGroup container, List<android.view.View> clickViews,
            List<android.view.View> creativeViews, List<android.view.View> directDownloadViews, AdInteractionListener listener);

    void destroy();

    void setActivityForDownloadApp(android.app.Activity activity);

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdComplete(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);
    }
}
