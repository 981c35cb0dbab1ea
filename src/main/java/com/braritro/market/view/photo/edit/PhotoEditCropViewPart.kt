/*
 * Builds the photo editor's crop toolbar, a row of aspect-ratio chips plus rotate, restore, cancel
 * and done actions, all acting on the shared IMGView canvas. onCreateView inflates the binding
 * before anything calls updateRotateLabel, which reads it. It also registers a back handler tied
 * to the view model's uiMode and lays out the chips. Each chip click or action changes the canvas
 * and then refreshes the label from the canvas state. Whenever uiMode becomes Crop, the selection
 * resets to the free ratio.
 */
package com.braritro.market.view.photo.edit

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ImageEditCropBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpf
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ColorUtils
import me.minetsh.imaging.view.IMGView
import viewpart.BaseViewPart2
import java.util.HashMap

class PhotoEditCropViewPart(
    private val imageCanvas: IMGView,
    val activity: PhotoEditActivity
) : BaseViewPart2() {

    companion object {
        private const val layoutId = R.layout.image_edit_crop
    }

    /**
     * Obtained through activity.viewModels(), so uiMode and the posted actions go through the
     * activity-scoped instance.
     */
    private val viewModel: PhotoEditViewModel by activity.viewModels()

    /**
     * Keyed by the RatioData value, so equal ratios map to one chip; getOrPut reuses an existing
     * entry instead of building a second view.
     */
    private val ratioViews = HashMap<RatioData, FrameLayout>()
    lateinit var binding: ImageEditCropBinding

    /**
     * The chip's size comes from the ratio's width and height, so its shape previews the ratio,
     * e.g. 3:4 is 36 by 48 dp. It has a translucent white fill, a white 1dp outline drawn as
     * foreground, and a centred label.
     */
    private fun createRatioView(ratio: RatioData) = FrameLayout(activity).apply {
        layoutParams = LinearLayout.LayoutParams(ratio.width, ratio.height).apply {
            gravity = Gravity.CENTER
        }
        background = GradientDrawable().apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            setCornerRadius(6.dpf)
            setColor(ColorStateList.valueOf(ColorUtils.adjustAlpha(Color.WHITE, 0.2f)))
        }
        foreground = GradientDrawable().apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            setStroke(1.dp, Color.WHITE)
            setCornerRadius(6.dpf)
        }

        addView(TextView(activity).apply {
            text = ratio.text
            setTextColor(Color.WHITE)
            layoutParams = FrameLayout.LayoutParams(ratio.width, ratio.height).apply {
                gravity = Gravity.CENTER
            }
            gravity = Gravity.CENTER
        })

        // Records a statistic event named by the chip label before applying the selection.
        setOnClickListener {
            StatisticHelper.getInstance()
                .recordEvent("picture_crop", ratio.text)
            selectRatio(ratio)
            updateRotateLabel()
        }
    }

    /**
     * Resets every chip outline to white, then gives only the chosen chip the accent colour. Free
     * clears the fixed ratio and resets the clip. Any other ratio passes width over height to the
     * canvas, e.g. 3:4 gives 0.75.
     */
    private fun selectRatio(data: RatioData) {
        ratioViews.values.forEach {
            it.foreground = GradientDrawable().apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                setStroke(1.dp, Color.WHITE)
                setCornerRadius(6.dpf)
            }
        }
        ratioViews[data]?.apply {
            foreground = GradientDrawable().apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                setStroke(1.dp, ThemeManager.getAppTheme().getColorAccent())
                setCornerRadius(6.dpf)
            }
        }

        if (data == RatioData.FREE) {
            imageCanvas.setFixClipRatio(null)
            imageCanvas.resetClip()
        } else {
            imageCanvas.setFixClipRatio(data.ratio)
        }
        updateRotateLabel()
    }

    /**
     * The result depends only on canvas state. A rotation or a fixed ratio shows the restore label
     * in the accent colour; otherwise the default label shows in white.
     */
    private fun updateRotateLabel() {
        if (imageCanvas.hasRotated() || imageCanvas.getFixClipRatio() != null) {
            binding.textView.text = "还原"
            binding.textView
                .setTextColor(ThemeManager.getAppTheme().getColorAccent())
        } else {
            binding.textView.text = "裁剪旋转"
            binding.textView
                .setTextColor(Color.WHITE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        binding = DataBindingUtil.inflate(inflater, layoutId, parent, false)
        binding.setClickListener(this)

        // Starts disabled. The observer below enables it only in Crop mode, so back presses in
        // other modes are not intercepted; when enabled, it clicks iconView1.
        val callback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                binding.iconView1.performClick()
            }
        }
        activity.onBackPressedDispatcher
            .addCallback(activity, callback)
        viewModel.uiMode.observe(activity) {
            callback.isEnabled = it == EditUIMode.Crop
        }

        // A default of 0 means no cover ratio was passed. Any non-zero value prepends a 40 by 48
        // dp cover chip at index 0.
        val coverRatio = activity.intent.getFloatExtra(
            "EXTRA_COVER_CROP_RATIO", .0f
        )
        val ratios = arrayListOf(
            RatioData.FREE,
            RatioData.RATIO_3_4,
            RatioData.RATIO_1_1,
            RatioData.RATIO_4_3,
        )
        if (coverRatio != 0f) ratios.add(
            index = 0,
            element = RatioData(
                text = "封面比例",
                width = 40.dp,
                height = 48.dp,
                ratio = coverRatio
            )
        )

        // Adds a weighted space before each chip and one after the last, so n chips get n+1 equal
        // gaps, e.g. five chips and six spaces.
        ratios.forEachIndexed { index, ratio ->
            binding.topLayout.addView(createSpaceView())
            binding.topLayout.addView(
                ratioViews.getOrPut(ratio) {
                    createRatioView(ratio)
                }
            )
            if (index == ratios.lastIndex) {
                binding.topLayout.addView(createSpaceView())
            }
        }

        viewModel.uiMode.observe(activity) {
            if (it == EditUIMode.Crop) {
                // Posted to the root view, so the reset runs on a later main-thread turn rather
                // than inside the observer callback.
                binding.root.post {
                    selectRatio(RatioData.FREE)
                    updateRotateLabel()
                }
            }
        }

        return binding.root
    }

    /**
     * Zero size with weight 1 takes an equal share of the leftover row width.
     */
    private fun createSpaceView() = Space(activity).apply {
        layoutParams = LinearLayout.LayoutParams(
            0, 0, 1f
        )
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.action_rotate_next -> {
                imageCanvas.doRotate()
                updateRotateLabel()
            }
            R.id.action_rotate_prev -> {
                imageCanvas.doRotateBack()
                updateRotateLabel()
            }
            // Acts only when there is a rotation or a fixed ratio to undo. It discards the pending
            // clip, returns to the free ratio, and resets clip and rotation before reselecting the
            // free chip.
            R.id.action_crop_restore -> if (imageCanvas.hasRotated()
                || imageCanvas.getFixClipRatio() != null
            ) {
                imageCanvas.cancelClip()
                // 恢复自由模式
                imageCanvas.setFixClipRatio(null)
                imageCanvas.resetClip()
                imageCanvas.resetRotation()
                selectRatio(RatioData.FREE)
                updateRotateLabel()
            }
            // Discards the clip and reports Cancel; rotation is not reset here.
            R.id.action_crop_cancel -> {
                imageCanvas.cancelClip()
                imageCanvas.resetClip()
                viewModel.updateUIAction(
                    EditUIAction.Cancel
                )
            }
            // Applies the clip to the canvas first, then reports Done.
            R.id.action_crop_done -> {
                AppLogger.log(
                    "PhotoEdit--action_crop_done"
                )
                imageCanvas.doClip()
                viewModel.updateUIAction(
                    EditUIAction.Done
                )
            }
        }
    }

    /**
     * ratio is width over height, or null for free cropping; width and height are the chip's pixel
     * size converted from dp.
     */
    data class RatioData(
        val text: String,
        val ratio: Float?,
        val width: Int,
        val height: Int
    ) {
        companion object {
            val FREE = RatioData("自由", null, 48.dp, 48.dp)

            val RATIO_3_4 = RatioData("3:4", 3 / 4f, 36.dp, 48.dp)

            val RATIO_1_1 = RatioData("1:1", 1f, 48.dp, 48.dp)

            val RATIO_4_3 = RatioData("4:3", 4 / 3f, 48.dp, 36.dp)
        }
    }
}
