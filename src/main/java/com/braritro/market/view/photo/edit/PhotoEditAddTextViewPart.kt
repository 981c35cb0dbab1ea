/*
 * Lets the user type colored text and place it as a sticker on the IMGView canvas, or reopen a
 * placed sticker to change or delete it. onCreateView builds the editor: a text field, a color
 * radio group, and close and done buttons. It also ties a blurred backdrop and a back-press
 * callback to the AddText mode from the activity's view model. Tapping a sticker calls
 * startEditing, which switches to AddText and records the sticker in editingView. The Done and
 * Cancel handlers in onClick read that field, and on Done or on cancelling a sticker edit the mode
 * returns to MoveText.
 */
package com.braritro.market.view.photo.edit

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ImageEditAddTextBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.onWindowInsetsChanged
import com.braritro.market.extend.showSoftInput
import com.braritro.market.util.BlurUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.RxSchedulers
import me.minetsh.imaging.view.IMGView
import com.braritro.market.app.EmptySubscriber
import model.ImageText
import rx.Observable
import viewpart.BaseViewPart2

class PhotoEditAddTextViewPart(
    private val imageCanvas: IMGView,
    val activity: PhotoEditActivity
) : BaseViewPart2() {

    lateinit var binding: ImageEditAddTextBinding

    /**
     * Scoped to the activity, so the same instance is returned to anything else in the activity
     * that asks for it.
     */
    private val viewModel by activity.viewModels<PhotoEditViewModel>()

    /**
     * Null means Done creates a new sticker; non-null means Done rewrites or removes this sticker.
     */
    private var editingView: ImageStickerTextView? = null

    companion object {
        /**
         * Used in dp as both the dash length and the gap of the text field's dashed border.
         */
        private const val DEFAULT_PADDING = 8
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_cancel -> {
                // Cancelling an edit of an existing sticker leaves that sticker unchanged and just
                // returns to MoveText.
                if (editingView != null) {
                    viewModel.updateUIMode(EditUIMode.MoveText)
                    editingView = null
                } else {
                    viewModel.updateUIAction(EditUIAction.Cancel)
                }
            }
            R.id.iv_keyboard -> {
                showSoftInput(binding.displayTextView)
            }
            R.id.iv_done -> {
                ContextUtils.hideKeyboard(binding.displayTextView)
                val text = binding.displayTextView.text.toString()
                val color = binding.radioGroup.checkColor
                // Local copy of the mutable field so the null check smart-casts.
                val editingView = editingView
                if (editingView == null) {
                    // Blank new text creates nothing, but the mode still switches to MoveText
                    // below.
                    if (text.isNotBlank()) {
                        addTextView(imageCanvas, ImageText(text, color)) { view ->
                            startEditing(view)
                        }
                        // Cleared so the next new sticker starts with an empty field.
                        binding.displayTextView.editableText.clear()
                    }
                } else {
                    if (text.isBlank()) {
                        // Saving an existing sticker with blank text deletes it.
                        editingView.remove()
                    } else {
                        editingView.imgText = ImageText(text, color)
                    }
                    this.editingView = null
                }
                viewModel.updateUIMode(EditUIMode.MoveText)
            }
            R.id.iv_clear -> {
                binding.displayTextView.editableText.clear()
            }
        }
    }

    private fun addTextView(
        imageCanvas: IMGView,
        imageText: ImageText,
        callback: (view: ImageStickerTextView) -> Unit
    ) {
        val context = imageCanvas.context
        val tv = ImageStickerTextView(context)
        tv.imgText = imageText
        // Tapping the placed sticker reopens the editor for it through the callback, which is
        // startEditing.
        tv.onTapCallback = {
            callback(tv)
        }
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        // Positions the sticker at the canvas's current scroll offset, on top of the centered
        // gravity.
        tv.x = imageCanvas.scrollX.toFloat()
        tv.y = imageCanvas.scrollY.toFloat()
        imageCanvas.addStickerView(tv, lp)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.image_edit_add_text, parent, false)
        binding.clickListener = this
        // A cleared check reports View.NO_ID, and that case keeps the current text color.
        binding.radioGroup.setOnCheckedChangeListener { _, checkId ->
            if (checkId != View.NO_ID) {
                binding.displayTextView.setTextColor(binding.radioGroup.checkColor)
            }
        }
        // Caps input at 140 characters.
        binding.displayTextView.filters = arrayOf(InputFilter.LengthFilter(140))
        // Multi-line text is aligned to the start, a single line is centered
        binding.displayTextView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val gravity = if (binding.displayTextView.lineCount > 1) {
                Gravity.START
            } else {
                Gravity.CENTER
            }
            if (binding.displayTextView.gravity != gravity) {
                binding.displayTextView.gravity = gravity
            }
        }
        // The editor starts with an empty field.
        setEditText("")
        // Each entry into AddText takes a fresh blurred snapshot, so the backdrop shows the canvas
        // as it is then, stickers included.
        viewModel.uiMode.observe(activity) {
            if (it == EditUIMode.AddText) {
                showBlurredBackground()
            }
        }

        // White dashed 2dp border: with DEFAULT_PADDING 8, the dash and the gap are each 8dp.
        binding.displayTextView.background = GradientDrawable().apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            setStroke(
                DimensionUtils.dpToPx(2), Color.WHITE,
                DimensionUtils.dpToPxFloat(DEFAULT_PADDING), DimensionUtils.dpToPxFloat(DEFAULT_PADDING)
            )
            shape = GradientDrawable.RECTANGLE
        }
        binding.buttonClose.background =
            LayerDrawable(
                arrayOf(
                    GradientDrawable().apply {
                        setColor(Color.WHITE)
                        shape = GradientDrawable.OVAL
                    }
                )
            ).apply {
                val horizontal = DimensionUtils.dpToPx(16)
                val vertical = DimensionUtils.dpToPx(14)
                // Shrinks the white oval inside the button bounds by 16dp on the left and right
                // and 14dp on the top and bottom.
                setLayerInset(0, horizontal, vertical, horizontal, vertical)
            }
        binding.buttonDone.background =
            LayerDrawable(
                arrayOf(
                    GradientDrawable().apply {
                        setColor(ThemeManager.getTheme().accentColor)
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = DimensionUtils.dpToPxFloat(4)
                    }
                )
            )
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Pushes the close button, done button and content below the top window inset each
                // time the insets change.
                binding.root.onWindowInsetsChanged { windowInsets ->
                    binding.buttonClose.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = windowInsets.top
                    }
                    binding.buttonDone.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = windowInsets.top
                    }
                    binding.contentView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = windowInsets.top
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
        // Starts disabled; the observer below enables it only in AddText, so back presses in other
        // modes reach other callbacks.
        val enableBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // Sends back presses through the close button's own click handling.
                binding.buttonClose.performClick()
            }
        }
        activity.onBackPressedDispatcher.addCallback(activity, enableBackPressedCallback)
        viewModel.uiMode.observe(activity) {
            enableBackPressedCallback.isEnabled = it == EditUIMode.AddText
        }
        // The initial white selection fires the listener above and sets the starting text color.
        binding.radioGroup.check(R.id.rb_white)
        return binding.root
    }

    // Shows a blurred snapshot of the canvas container behind the text editor
    private fun showBlurredBackground() {
        val view = (imageCanvas.parent as View)
        // Observable.just takes the snapshot at once on the calling thread, and with no
        // subscribeOn the map step runs on that thread too.
        Observable.just(ContextUtils.getViewBitmap(view, 16))
            .map {
                BlurUtils.fastBlur(ThemeManager.getContext(), it, 8f)
                it
            }
            .observeOn(RxSchedulers.mainThread())
            .subscribe(object : EmptySubscriber<Bitmap>() {
                // Errors are ignored, leaving whatever image the backdrop already shows.
                override fun onError(e: Throwable) {
                }

                override fun onNext(t: Bitmap) {
                    super.onNext(t)
                    binding.cropImageView.setImageBitmap(t)
                }
            })
    }

    private fun startEditing(view: ImageStickerTextView) {
        // Tapping the sticker already being edited changes nothing.
        if (editingView == view) return
        viewModel.updateUIMode(EditUIMode.AddText)
        editingView = view
        // With no imgText, the mode and editingView are still set, but the field keeps its current
        // contents.
        val imageText = view.imgText ?: return
        binding.displayTextView.editableText.clear()
        binding.displayTextView.editableText.append(imageText.text ?: "")
        // Restores the sticker's color in the color picker.
        binding.radioGroup.checkColor = imageText.color
    }

    private fun setEditText(text: String) {
        binding.displayTextView.setText(text)
    }
}
