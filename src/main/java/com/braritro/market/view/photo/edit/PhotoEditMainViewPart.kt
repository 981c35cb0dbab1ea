/*
 * Builds the main photo-edit toolbar that sits over the IMGView canvas and drives the
 * PhotoEditViewModel shared through the activity. Taps either switch that model's UI mode (crop,
 * doodle, add text, back to main), close the activity, or save the canvas and finish. A back-press
 * callback is added during view creation and re-enabled on each uiMode change, so it asks for exit
 * confirmation only while the mode is Main. Once the root is attached to a window, its top margin
 * follows the top of the observed visible rect.
 */
package com.braritro.market.view.photo.edit

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ImageEditMainBinding
import com.braritro.market.extend.dpToPx
import com.braritro.market.extend.dpToPxFloat
import com.braritro.market.extend.observeVisibleRect
import me.minetsh.imaging.view.IMGView
import viewpart.BaseViewPart2

class PhotoEditMainViewPart(
    private val imageCanvas: IMGView,
    val activity: PhotoEditActivity
) : BaseViewPart2() {
    private val viewModel by activity.viewModels<PhotoEditViewModel>()
    lateinit var binding: ImageEditMainBinding
        private set

    private fun setUiMode(mode: EditUIMode) {
        viewModel.updateUIMode(mode)
    }

    /**
     * Mode buttons only post a new EditUIMode; the other parts observe uiMode and react. checkView
     * hands the canvas to the view model, which saves and finishes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iconView -> activity.finish()
            R.id.cutView -> setUiMode(EditUIMode.Crop)
            R.id.doodleView -> setUiMode(EditUIMode.Doddle)
            R.id.writeView -> setUiMode(EditUIMode.AddText)
            R.id.doneView -> setUiMode(EditUIMode.Main)
            R.id.checkView -> viewModel.saveBitmapAndFinish(activity, imageCanvas)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.image_edit_main, viewGroup, false)
        binding.clickListener = this
        val rootView = binding.iconView
        // Wraps a white oval in a LayerDrawable inset 16dp left and right and 14dp top and bottom,
        // so the circle is smaller than the icon view; a 60dp by 56dp view, for example, gets a
        // 28dp circle.
        rootView.background = GradientDrawable().let { circle ->
            LayerDrawable(arrayOf(circle)).apply {
                circle.setColor(Color.WHITE)
                circle.shape = GradientDrawable.OVAL
                setLayerInset(
                    0,
                    dpToPx(16),
                    dpToPx(14),
                    dpToPx(16),
                    dpToPx(14)
                )
            }
        }

        val titleView = binding.titleText
        // Rounded rectangle with 4dp corners filled with the theme's primary colour.
        titleView.background = GradientDrawable().let { rect ->
            LayerDrawable(arrayOf(rect)).apply {
                rect.setColor(ThemeManager.getInstance().primaryColor)
                rect.shape = GradientDrawable.RECTANGLE
                rect.cornerRadius = dpToPxFloat(4)
            }
        }

        // Created disabled; only the uiMode observer below turns it on, so back presses pass
        // through until the first mode arrives.
        val backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                viewModel.showExitConfirm(activity)
            }
        }
        activity.onBackPressedDispatcher.addCallback(activity, backCallback)
        viewModel.uiMode.observe(activity) {
            updateBackCallback(backCallback, it)
        }

        return binding.root
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // The visible-rect observer is set up only once the root is attached to a window, and
        // again on every later attach.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                binding.root.observeVisibleRect {
                    adjustTopMargin(it)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    /**
     * Assumes the parent gives the root MarginLayoutParams, or the cast throws; assigning the
     * params back makes the view take the new top margin.
     */
    private fun adjustTopMargin(rect: Rect) {
        val rootView = binding.root
        val layoutParams = (rootView.layoutParams as ViewGroup.MarginLayoutParams)
        layoutParams.topMargin = rect.top
        rootView.layoutParams = layoutParams
    }

    companion object {
        private fun updateBackCallback(
            backCallback: OnBackPressedCallback,
            it: EditUIMode
        ) {
            // Enabled only in Main, so in every other mode back presses go to other callbacks or
            // the default handling.
            backCallback.isEnabled = it == EditUIMode.Main
        }
    }
}
