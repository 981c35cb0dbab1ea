/*
 * Declares typed handles for every view of a video detail item layout, plus one bindable click
 * listener. The concrete ItemFeedVideoDetailViewPartBindingImpl in this document finds each view,
 * passes it to this constructor, and implements setClickListener. Every view field is final and is
 * assigned once in the constructor, so callers can read the fields as soon as the binding exists.
 * The click listener is the only data that reaches the views: the subclass attaches it to seven
 * controls when its bindings execute.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.UserAvatarView;
import com.braritro.market.widget.view.TimeTextView;

public abstract class ItemFeedVideoDetailViewPartBinding
  extends ViewDataBinding
{
  /**
   * Stored here but read only by the subclass's executeBindings. Changing it through
   * setClickListener is what gets the listener attached again.
   */
  @Bindable
  protected View.OnClickListener clickListener;
  @NonNull
  public final LinearLayout actionBar;
  @NonNull
  public final LinearLayout actionContainer;
  @NonNull
  public final TextView authorNameText;
  @NonNull
  public final LinearLayout bottomBar;
  @NonNull
  public final LinearLayout commentBar;
  @NonNull
  public final LinearLayout commentContainer;
  @NonNull
  public final TextView countText;
  /**
   * The subclass fills this from bindings[0], the slot mapBindings reserves for the root view, so
   * this frame is the layout's root.
   */
  @NonNull
  public final FrameLayout controlsLayer;
  @NonNull
  public final ImageView closeButton;
  @NonNull
  public final TextView durationText;
  @NonNull
  public final TextView elapsedText;
  @NonNull
  public final ImageView fullscreenButton;
  @NonNull
  public final LinearLayout infoContainer;
  @NonNull
  public final FrameLayout leftLayer;
  @NonNull
  public final ImageView likeButton;
  @NonNull
  public final ProgressBar loadingBar;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final ImageView moreButton;
  @NonNull
  public final TextView nicknameText;
  @NonNull
  public final TimeTextView postTimeText;
  @NonNull
  public final FrameLayout playerContainer;
  @NonNull
  public final ImageView playButton;
  @NonNull
  public final LinearLayout videoInfoContainer;
  @NonNull
  public final LinearLayout seekContainer;
  @NonNull
  public final TextView remainingText;
  @NonNull
  public final TextView replyCountText;
  @NonNull
  public final FrameLayout rightLayer;
  @NonNull
  public final SeekBar progressSeekBar;
  @NonNull
  public final ImageView shareButton;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final LinearLayout userContainer;
  @NonNull
  public final UserAvatarView avatarView;
  @NonNull
  public final ImageView volumeButton;
  @NonNull
  public final RelativeLayout topBar;
  @NonNull
  public final TimeTextView timeText;
  @NonNull
  public final ImageView thumbnailView;
  
  /**
   * The parameter order differs from the order the fields are declared in, and the subclass passes
   * views by position. Any added or reordered parameter needs the same change in the argument list
   * of ItemFeedVideoDetailViewPartBindingImpl. Otherwise views land in the wrong fields or fail
   * their casts.
   */
  protected ItemFeedVideoDetailViewPartBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout actionBar, LinearLayout actionContainer, FrameLayout playerContainer, TextView authorNameText, LinearLayout bottomBar, TimeTextView postTimeText, ImageView closeButton, TextView durationText, LinearLayout commentBar, RelativeLayout topBar, TextView countText, ImageView fullscreenButton, FrameLayout controlsLayer, ImageView likeButton, TextView elapsedText, LinearLayout commentContainer, TextView titleText, LinearLayout infoContainer, ImageView moreButton, ImageView playButton, ImageView shareButton, ImageView volumeButton, ProgressBar loadingBar, LinearLayout seekContainer, SeekBar progressSeekBar, TextView nicknameText, LinearLayout userContainer, TextView remainingText, TextView replyCountText, LinearLayout videoInfoContainer, TimeTextView timeText, UserAvatarView avatarView, TextView subtitleText, FrameLayout leftLayer, FrameLayout rightLayer, ImageView thumbnailView)
  {
    // The subclass passes 0 for localFieldCount because this layout registers no observable
    // fields.
    super(bindingComponent, root, localFieldCount);
    this.actionBar = actionBar;
    this.actionContainer = actionContainer;
    this.authorNameText = authorNameText;
    this.bottomBar = bottomBar;
    this.commentBar = commentBar;
    this.commentContainer = commentContainer;
    this.countText = countText;
    this.controlsLayer = controlsLayer;
    this.closeButton = closeButton;
    this.durationText = durationText;
    this.elapsedText = elapsedText;
    this.fullscreenButton = fullscreenButton;
    this.infoContainer = infoContainer;
    this.leftLayer = leftLayer;
    this.likeButton = likeButton;
    this.loadingBar = loadingBar;
    this.titleText = titleText;
    this.moreButton = moreButton;
    this.nicknameText = nicknameText;
    this.postTimeText = postTimeText;
    this.playerContainer = playerContainer;
    this.playButton = playButton;
    this.videoInfoContainer = videoInfoContainer;
    this.seekContainer = seekContainer;
    this.remainingText = remainingText;
    this.replyCountText = replyCountText;
    this.rightLayer = rightLayer;
    this.progressSeekBar = progressSeekBar;
    this.shareButton = shareButton;
    this.subtitleText = subtitleText;
    this.userContainer = userContainer;
    this.avatarView = avatarView;
    this.volumeButton = volumeButton;
    this.topBar = topBar;
    this.timeText = timeText;
    this.thumbnailView = thumbnailView;
  }
  
  /**
   * The implementation stores the listener, sets dirty bit 0x1 and requests a rebind. A null
   * listener is accepted and is passed on to the views in the next pass.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
