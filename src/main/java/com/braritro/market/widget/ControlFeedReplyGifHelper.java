/*
 * Tracks whether the activity holding one reply item is resumed, and tells the item through
 * callback when that changes and the reply's picture is a GIF. Events arrive over the default
 * EventBus, and the helper is registered only while the item view is attached to a window.
 * shouldShowGif combines that resumed flag, the picture's extension and the app setting for
 * loading source photos. setFeedReply must be called before any event arrives or shouldShowGif is
 * called, because both read the reply's picture without a null check.
 */
package com.braritro.market.widget;

import android.app.Activity;
import android.view.View;

import com.braritro.market.AppHolder;
import com.braritro.market.event.ActivityPauseEvent;
import com.braritro.market.event.ActivityResumeEvent;
import com.braritro.market.model.FeedReply;
import com.braritro.market.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action0;

public class ControlFeedReplyGifHelper implements View.OnAttachStateChangeListener {

  private View itemView;
  private Action0 callback;
  private FeedReply feed;
  /**
   * Starts true, so a freshly built item counts as resumed until a pause event for its activity
   * arrives.
   */
  private boolean isResume;

  public ControlFeedReplyGifHelper(View itemView, Action0 callback) {
    this.itemView = itemView;
    this.callback = callback;

    itemView.addOnAttachStateChangeListener(this);

    // An attach listener is not called for a view that is already attached, so that case registers
    // here; the check avoids EventBus's error on registering twice.
    if (itemView.isAttachedToWindow() && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    isResume = true;
  }

  public void setFeedReply(FeedReply feed) {
    this.feed = feed;
  }

  @Subscribe
  public void onActivityResume(ActivityResumeEvent event) {
    Activity activity = UiUtils.getActivity(itemView.getContext());
    // Events are ignored while the activity is finishing, leaving isResume unchanged.
    if (activity.isFinishing()) return;

    // Events from other activities are ignored.
    if (event.isSameActivity(activity)) {
      isResume = true;
      if (callback != null && hasGif()) callback.call();
    }
  }

  @Subscribe
  public void onActivityPause(ActivityPauseEvent event) {
    Activity activity = UiUtils.getActivity(itemView.getContext());
    if (activity.isFinishing()) return;

    if (event.isSameActivity(activity)) {
      isResume = false;
      if (callback != null && hasGif()) callback.call();
    }
  }

  private boolean hasGif() {
    FeedReply feed = this.feed;
    // The test ignores case, so a name ending in ".GIF" also counts.
    return feed.getPic() != null && feed.getPic().toLowerCase().endsWith(".gif");
  }

  public boolean shouldShowGif() {
    return isResume && feed.getPic() != null
        && feed.getPic().toLowerCase().endsWith(".gif")
        && AppHolder.getAppSetting().shouldLoadSourcePhoto();
  }

  @Override
  public void onViewAttachedToWindow(View v) {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // After detaching, pause and resume events no longer reach this item until it is attached
    // again.
    EventBus.getDefault().unregister(this);
  }
}
