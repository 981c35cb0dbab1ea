package com.beizi.fusion;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Stand-in for the Beizi ad SDK's loaded native ad (not served by any registry); the stand-in loads none. */
public interface NativeUnifiedAdResponse {

    interface DownloadAppInfo {
        String getAppName();

        String getAppDeveloper();

        String getAppPermission();

        String getAppPrivacy();

        String getAppVersion();
    }

    String getTitle();

    String getDescription();

    String getActionText();

    String getIconUrl();

    String getImageUrl();

    int getMaterialType();

    boolean isVideo();

    View getVideoView();

    ViewGroup getViewContainer();

    double getEcpm();

    DownloadAppInfo getDownloadAppInfo();

    void registerViewForInteraction(List<View> clickViews);
}
