/*
 * Abstract binding for a video detail card. It exposes twenty final references: the card, video
 * frames, playback controls, seek bar, time texts, and a nested binding for an included app image
 * card. It also declares two bindable variables, an AppCardViewHolder and a click listener. The
 * constructor only stores what a concrete subclass passes in; setViewModel is left for that
 * subclass to implement.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.viewholder.AppCardViewHolder;
import com.braritro.market.widget.view.TimeTextView;

public abstract class ItemEntityVideoDetailViewPartBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CoolapkCardView cardView;

  /**
   * A TimeTextView; currentTimeText further down uses the same type.
   */
  @NonNull
  public final TimeTextView timeText;

  @NonNull
  public final ImageView coverImage;

  /**
   * An included layout appears as its own binding object, so its views are reached through
   * appImageCard rather than directly.
   */
  @NonNull
  public final ItemAppInsideImageCardBinding appImageCard;

  @NonNull
  public final FrameLayout frameVideo;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ImageView imagePlay;

  @NonNull
  public final ImageView imagePause;

  @NonNull
  public final ImageView imageVolume;

  @NonNull
  public final ImageView imageFullscreen;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final LinearLayout controlLayout;

  /**
   * The seek bar is exposed as a plain field. No code here attaches listeners to it or binds it to
   * data.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TimeTextView currentTimeText;

  @NonNull
  public final FrameLayout frameOverlay;

  @NonNull
  public final ImageView imageThumbnail;

  /**
   * The view model's type here is AppCardViewHolder.
   */
  @Bindable
  protected AppCardViewHolder viewModel;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Parameters arrive in a fixed order that the subclass must follow. Swapping two of the same
   * type, such as the ImageViews, would compile but wire the wrong views.
   */
  protected ItemEntityVideoDetailViewPartBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout contentLayout, CoolapkCardView cardView,
      TimeTextView timeText, ImageView coverImage, ItemAppInsideImageCardBinding appImageCard,
      FrameLayout frameVideo, TextView titleText, LinearLayout infoLayout, ImageView imagePlay,
      ImageView imagePause, ImageView imageVolume, ImageView imageFullscreen,
      ProgressBar progressLoading, LinearLayout controlLayout, SeekBar seekBar,
      TextView durationText, LinearLayout bottomLayout, TimeTextView currentTimeText,
      FrameLayout frameOverlay, ImageView imageThumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.timeText = timeText;
    this.coverImage = coverImage;
    this.appImageCard = appImageCard;
    this.frameVideo = frameVideo;
    this.titleText = titleText;
    this.infoLayout = infoLayout;
    this.imagePlay = imagePlay;
    this.imagePause = imagePause;
    this.imageVolume = imageVolume;
    this.imageFullscreen = imageFullscreen;
    this.progressLoading = progressLoading;
    this.controlLayout = controlLayout;
    this.seekBar = seekBar;
    this.durationText = durationText;
    this.bottomLayout = bottomLayout;
    this.currentTimeText = currentTimeText;
    this.frameOverlay = frameOverlay;
    this.imageThumbnail = imageThumbnail;
  }

  /**
   * Only the view model gets an abstract setter here.
   */
  public abstract void setViewModel(@Nullable AppCardViewHolder viewModel);
}
