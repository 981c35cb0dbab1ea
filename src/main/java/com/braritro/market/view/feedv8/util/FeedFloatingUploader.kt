package com.braritro.market.view.feedv8.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.FloatingFeedPostBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.getExtraString
import com.braritro.market.extend.setPlaceholder
import com.braritro.market.extend.setRoundCorner
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.manager.network.NetworkErrorHandler
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.view.feedv8.draft.RoughDraft2
import com.braritro.market.view.feedv8.draft.RoughDraftHelper
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import events.EntityPostedEvent
import events.FeedPostedEvent
import java.text.DecimalFormat

/**
 * A singleton that shows a floating card over the current screen while a feed post uploads. It
 * turns upload events into title and percentage text on that card and, once the outcome is known,
 * saves or clears the draft and then removes the card or leaves it as a way back to the submit
 * screen.
 */
object FeedFloatingUploader {

    /**
     * The process-wide lifecycle owner, so the upload coroutine, the draft editor and the delayed
     * dismissal live in a scope tied to the app process and are not ended when any single activity
     * is destroyed.
     */
    private val lifecycleOwner = ProcessLifecycleOwner.get()

    /**
     * Inflates a new binding with no parent on every call, so each upload gets its own card;
     * layout params are set by hand further down because inflating without a parent leaves the
     * root without any.
     */
    private fun createBinding(): FloatingFeedPostBinding {
        val binding: FloatingFeedPostBinding = DataBindingUtil.inflate(
            LayoutInflater.from(ThemeManager.getApplication()),
            R.layout.floating_feed_post,
            null,
            false
        )
        // Theme colors are read once, when the card is created; a theme change while the card is
        // showing is not applied to it.
        binding.backgroundView.setBackgroundColor(ThemeManager.getCurrentTheme().backgroundColor)
        binding.backgroundView.setRoundCorner(2)
        binding.containerView.setRoundCorner(2)
        binding.imageView.setPlaceholder(ColorDrawable(0x66000000))
        binding.imageView.setRoundCorner(2)
        binding.imageView.setImageResource(R.drawable.ic_custom_loading)
        binding.containerView.setBackgroundColor(ThemeManager.getCurrentTheme().backgroundColor)
        // A tap toggles the card between collapsed and expanded; onUploadFailed later swaps this
        // listener so that a failed card reopens the submit screen instead.
        binding.contentLayout.setOnClickListener { animateCollapse(binding) }
        // FrameLayout params with gravity place the card vertically centered against the end edge,
        // 9dp in from the right.
        binding.root.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            rightMargin = DimensionUtils.dpToPx(9)
        }
        return binding
    }

    private fun animateCollapse(binding: FloatingFeedPostBinding, animStart: Boolean? = null) {
        // An animation is still running
        if (binding.animationView.getTag(R.id.tag_animating) == true) {
            // Taps that arrive while the tag says an animation is running are ignored, so two
            // animators never fight over the same width.
            return
        }

        val animatorFrom: Float
        val animatorTo: Float
        when {
            // The direction comes from the current width: exactly 148dp means fully expanded, so
            // it animates 1 to 0 and collapses; any other width, including the initial layout
            // width, animates 0 to 1 and expands.
            binding.animationView.layoutParams.width == DimensionUtils.dpToPx(148) -> {
                animatorFrom = 1.0F
                animatorTo = 0.0F
            }
            else -> {
                animatorFrom = 0.0F
                animatorTo = 1.0F
            }
        }
        ValueAnimator.ofFloat(animatorFrom, animatorTo).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { applyAnimationFrame(binding, it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                // Only the end clears the flag; a cancelled animator still receives onAnimationEnd
                // after onAnimationCancel, so the flag cannot stay stuck.
                override fun onAnimationEnd(animator: Animator) {
                    binding.animationView.setTag(R.id.tag_animating, false)
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}
            })
            start()
        }
        // The flag is set on the same thread right after start(), so a second tap before the
        // animation ends is rejected by the guard at the top.
        binding.animationView.setTag(R.id.tag_animating, true)
    }

    /**
     * A single progress value from 0 to 1 drives three properties together; at 0.25 the width is
     * 37dp, the container is shifted left by 111dp (148 times 0.75) and the title alpha is 0.25.
     */
    private fun applyAnimationFrame(binding: FloatingFeedPostBinding, animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        val animativeWidth = DimensionUtils.dpToPx(148)
        binding.animationView.updateLayoutParams {
            width = (progress * animativeWidth).toInt()
        }
        binding.containerView.translationX = -(DimensionUtils.dpToPx(148) * (1 - progress))
        binding.titleText.alpha = progress
    }

    /**
     * Shows the card, loads a circular preview image, starts the upload and attaches a listener
     * that updates the card; draftId is used to rebuild and save the draft whenever the post does
     * not go through.
     */
    fun uploadFeedInFloat(
        draftId: String,
        uiConfig: FeedUIConfig,
        multiPart: FeedMultiPart,
    ) {
        val binding = createBinding()
        val draftEditor = RoughDraftHelper.getDraftEditor(lifecycleOwner)
        InAppFloatingViewUtils.showFloatView(binding.root)
        // Tracks the latest multipart reported through onMultiPartChanged, so saved drafts and a
        // reopened submit screen use that version; the posted events below still send the original
        // multiPart.
        var newestMultiPart = multiPart
        ImageLoader.with(binding.imageView)
            .load(FeedImageUtils.getPreviewUrl(multiPart))
            .circleCrop()
            .into(binding.imageView)
        lifecycleOwner.lifecycleScope.launch {
            val job = FeedUploader.uploadFeed(multiPart)
            job.setListener(object : UploadListener {
                private fun showProgress(
                    title: String,
                    time: String? = null,
                ) {
                    binding.titleText.text = title
                    // When time is null the previous percentage text stays, so status-only events
                    // keep showing the last percentage.
                    time?.let {
                        binding.timeText.text = it
                    }
                }

                override fun onMultiPartChanged(multiPart: FeedMultiPart) {
                    newestMultiPart = multiPart
                }

                // Runs when the listener object is constructed, before setListener is called, so
                // the card shows the preparing title and 1% before any event arrives.
                init {
                    showProgress("正在准备数据", "1%")
                }

                override fun onUploadEvent(event: UploadEvent) {
                    when (event) {
                        is UploadEvent.Status -> showProgress(event.text)
                        is UploadEvent.CompressingImages ->
                            showProgress("正在压缩图片\n请勿离开示例市场")
                        is UploadEvent.UploadingImages ->
                            showProgress("正在上传图片\n请勿离开示例市场")
                        is UploadEvent.UploadingVideo -> {
                            // Video upload fills the range from 50% to 99%
                            val formatter = DecimalFormat("0%")
                            // Maps video progress 0 to 50%, 1 to 99%, and for example 0.4 to
                            // 0.696, which is formatted as 70%.
                            val progress = 0.5 + 0.49 * event.progress
                            showProgress(
                                "正在上传视频\n请勿离开示例市场",
                                formatter.format(progress)
                            )
                        }
                        is UploadEvent.CompressingVideo -> {
                            // Video compression fills the range from 1% to 50%
                            val formatter = DecimalFormat("0%")
                            // Maps compression progress 0 to 1%, 1 to 50%, and for example 0.2 to
                            // 0.108, which is formatted as 11%.
                            val progress = 0.01 + 0.49 * event.progress
                            showProgress("正在压缩视频\n请勿离开示例市场", formatter.format(progress))
                        }
                        is UploadEvent.Failed -> { onUploadFailed(event) }
                        is UploadEvent.Succeed -> { onPostSucceed(event) }
                        // Idle leaves the card text unchanged.
                        UploadEvent.Idle -> {}
                    }
                }

                // Removes the card first and then opens the submit screen with uiConfig and the
                // latest multipart; if no activity is current, the card is still removed but
                // nothing opens.
                fun goToSubmitActivity() {
                    InAppFloatingViewUtils.removeFloatView()
                    ThemeManager.getCurrentActivity()?.let {
                        UserActionHelper.startSubmitActivity(it, uiConfig, newestMultiPart)
                    }
                }

                // On failure the card is not dismissed: it keeps showing until tapped. The error
                // toast wraps the event message in a RuntimeException when no exception is
                // attached.
                private fun onUploadFailed(event: UploadEvent.Failed) {
                    showProgress("失败")
                    ToastUtils2.showError(
                        ThemeManager.getApplication(),
                        event.exception ?: RuntimeException(event.message)
                    )
                    // The draft is rebuilt from newestMultiPart under the same draftId, then set
                    // as editing and saved.
                    val roughDraft = RoughDraft2.create(draftId, newestMultiPart, uiConfig)
                    draftEditor.setEditing(roughDraft)
                    draftEditor.saveEditingDraft(
                        save = true,
                        removeIfFromBox = true
                    )
                    // Replaces the collapse toggle, so a tap now removes the card and reopens the
                    // submit screen.
                    binding.contentLayout.setOnClickListener { goToSubmitActivity() }
                }

                private fun onPostSucceed(event: UploadEvent.Succeed) {
                    val result = event.result
                    // The type of result.data picks the branch: a Feed, null when the server
                    // returned no data, or any other entity.
                    when (val data = result.data) {
                        is Feed -> {
                            showProgress("上传成功", "成功")
                            // Records one extra statistic for this feed type, on top of the
                            // general post statistic below.
                            if (data.feedType == "ershou") {
                                StatisticHelper.getInstance().trackFeedType("发布二手")
                            }
                            StatisticHelper.getInstance()
                                .trackFeedPost(data, uiConfig)
                            EventBus.getDefault().post(
                                FeedPostedEvent(data, multiPart, uiConfig)
                            )
                            // Called with save = false, unlike the failure and null-data paths,
                            // which rebuild the draft and pass save = true.
                            draftEditor.saveEditingDraft(
                                save = false,
                                removeIfFromBox = true
                            )
                            // Prefers the server-supplied extra text for the success toast and
                            // falls back to the default message when it is empty.
                            val s = data.getExtraString("leftChangeTimes", "")
                            if (s.isNotEmpty()) {
                                ToastUtils2.showToast(ThemeManager.getApplication(), s)
                            } else {
                                ToastUtils2.showToast(ThemeManager.getApplication(), "发布成功")
                            }
                            dismissFloatingView()
                        }
                        null -> {
                            // With no data the post counts as not accepted: the server message
                            // becomes the title and the percentage text is cleared.
                            showProgress(result.message.orEmpty(), "")
                            val messageStatus = result.messageStatus
                            val activity = ThemeManager.getCurrentActivity()
                            // The error handler is used only when there is both a status and a
                            // current activity, and its callback reopens the submit screen;
                            // otherwise a plain toast shows the message.
                            if (!messageStatus.isNullOrEmpty() && activity != null) {
                                NetworkErrorHandler.handleError(
                                    activity,
                                    messageStatus,
                                    result.message,
                                    result.messageExtra
                                ) {
                                    goToSubmitActivity()
                                }
                            } else {
                                ToastUtils2.showToast(ThemeManager.getApplication(), result.message)
                            }
                            // The draft is saved in both of the branches above, before the card is
                            // dismissed.
                            val roughDraft = RoughDraft2.create(draftId, newestMultiPart, uiConfig)
                            draftEditor.setEditing(roughDraft)
                            draftEditor.saveEditingDraft(
                                save = true,
                                removeIfFromBox = true
                            )
                            dismissFloatingView()
                        }
                        else -> {
                            // Any other result type posts an EntityPostedEvent and skips the feed
                            // statistics.
                            showProgress("上传成功", "成功")
                            EventBus.getDefault().post(
                                EntityPostedEvent(data, multiPart, uiConfig)
                            )
                            draftEditor.saveEditingDraft(
                                save = false,
                                removeIfFromBox = true
                            )
                            ToastUtils2.showToast(ThemeManager.getApplication(), "发布成功")
                            dismissFloatingView()
                        }
                    }
                }

                // Waits 2 seconds so the final text can be read, slides the card off to the right
                // by its width plus 40dp, and removes it afterwards.
                fun dismissFloatingView() {
                    // Forced onto the main dispatcher because the view animation and the removal
                    // must run on the UI thread.
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        delay(2000L)
                        binding.root.animate()
                            .translationXBy(binding.root.width.toFloat() + DimensionUtils.dpToPx(40))
                            .setListener(object : AnimatorListenerAdapter() {
                                // Removal also runs on cancel, so an interrupted slide-out still
                                // takes the card off the screen.
                                override fun onAnimationCancel(animation: Animator) {
                                    super.onAnimationCancel(animation)
                                    InAppFloatingViewUtils.removeFloatView()
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    InAppFloatingViewUtils.removeFloatView()
                                }
                            })
                            .start()
                    }
                }
            })
        }
    }

}
