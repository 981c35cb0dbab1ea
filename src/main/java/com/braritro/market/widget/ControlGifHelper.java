/*
 * Ties GIF playback of a feed item to its activity's lifecycle. While its view is attached it is
 * registered on the default EventBus. Resume and pause events for the hosting activity set
 * isResume and invoke the callback when the feed or its source feed has a .gif picture.
 * shouldShowGif and shouldShowForwardFeedGif combine isResume with that suffix and the
 * source-photo setting.
 */
package com.braritro.market.widget;

import android.app.Activity;
import android.view.View;

import com.braritro.market.AppHolder;
import com.braritro.market.event.ActivityPauseEvent;
import com.braritro.market.event.ActivityResumeEvent;
import com.braritro.market.model.Feed;
import com.braritro.market.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action0;

public class ControlGifHelper implements View.OnAttachStateChangeListener {

    private View itemView;
    private Feed feed;

    /**
     * Starts true, so a new helper allows GIFs until a pause event for its own activity arrives.
     */
    private boolean isResume;

    private Action0 callback;

    public ControlGifHelper(View itemView, Action0 callback) {
        this.itemView = itemView;
        this.callback = callback;
        itemView.addOnAttachStateChangeListener(this);
        // A view that is already attached gets no attach callback, so registration has to happen
        // here for that case.
        if (itemView.isAttachedToWindow()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        this.isResume = true;
    }


    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Subscribe
    public void onActivityResume(ActivityResumeEvent event) {
        Activity activity = UiUtils.getActivity(itemView.getContext());
        // Events are ignored once the activity is finishing; isSameActivity drops events from
        // other activities.
        if (activity.isFinishing()) {
            return;
        }
        if (event.isSameActivity(activity)) {
            isResume = true;
            if (callback != null && hasGif()) {
                callback.call();
            }
        }
    }


    @Subscribe
    public void onActivityPause(ActivityPauseEvent event) {
        Activity activity = UiUtils.getActivity(itemView.getContext());
        if (activity.isFinishing()) {
            return;
        }
        if (event.isSameActivity(activity)) {
            isResume = false;
            if (callback != null && hasGif()) {
                callback.call();
            }
        }
    }

    /**
     * Reads feed without a null check, so setFeed must be called before any resume or pause event
     * reaches this helper. The suffix check ignores case, so a picture ending in .GIF also counts.
     */
    private boolean hasGif() {
        boolean isGif = feed.getPic() != null && feed.getPic().toLowerCase().endsWith(".gif");
        if (!isGif) {
            Feed forwardFeed = feed.getSourceFeed();
            if (forwardFeed != null) {
                isGif = forwardFeed.getPic() != null && forwardFeed.getPic().toLowerCase().endsWith(".gif");
            }
        }
        return isGif;
    }

    public boolean shouldShowGif() {
        return isResume
                && feed.getPic() != null
                && feed.getPic().toLowerCase().endsWith(".gif")
                && AppHolder.getAppSetting().shouldLoadSourcePhoto();
    }

    public boolean shouldShowForwardFeedGif() {
        Feed forwardFeed = feed.getSourceFeed();
        return isResume
                && forwardFeed != null
                && forwardFeed.getPic() != null
                && forwardFeed.getPic().toLowerCase().endsWith(".gif")
                && AppHolder.getAppSetting().shouldLoadSourcePhoto();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Detached views stop reacting to lifecycle events; onViewAttachedToWindow registers the
        // helper again when the view returns.
        EventBus.getDefault().unregister(this);
    }
}
