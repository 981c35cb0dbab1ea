package com.kwad.sdk.api;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Stand-in for a Kuaishou short-video content page (not served by any registry): an empty fragment without the service. */
public class KsContentPage {

    public static class ContentItem {
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);

        void onVideoPlayCompleted(ContentItem item);
    }

    public interface ShareListener {
        void onClickShareButton(String shareInfo);
    }

    public interface ExternalViewControlListener {
        void addView(ViewGroup rootView);

        void removeView(ViewGroup rootView);
    }

    private final Fragment fragment = new Fragment();

    public Fragment getFragment() {
        return fragment;
    }

    /** Whether the page consumed the back press: never, as it has no video of its own to go back in. */
    public boolean onBackPressed() {
        return false;
    }

    public void setPageListener(PageListener listener) {
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setShareListener(ShareListener listener) {
    }

    public void setExternalViewControlListener(ExternalViewControlListener listener) {
    }
}
