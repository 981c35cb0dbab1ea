/*
 * Handles the toolbar shown while text stickers are being moved on the IMGView canvas. Delete
 * removes the stickers that are showing. Cancel dismisses every sticker first and then posts
 * Cancel. Done posts Done, tells the view model to finish moving text, and only then dismisses the
 * stickers. A back-press callback, enabled only while uiMode is MoveText, reuses the Done path.
 */
package com.braritro.market.view.photo.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.ImageEditMoveTextBinding
import me.minetsh.imaging.view.IMGStickerView
import me.minetsh.imaging.view.IMGView
import viewpart.BaseViewPart2

class PhotoEditMoveTextViewPart(
    private val imageCanvas: IMGView,
    val activity: PhotoEditActivity
) : BaseViewPart2() {
    private val viewModel by activity.viewModels<PhotoEditViewModel>()
    lateinit var binding: ImageEditMoveTextBinding
        private set

    /**
     * Dismisses every IMGStickerView child of the canvas, whether showing or not.
     */
    private fun clearStickerEdits() {
        imageCanvas.children.filterIsInstance<IMGStickerView>().forEach { stickerView ->
            stickerView.dismiss()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.delView -> {
                // Only stickers whose isShowing is true are removed; hidden ones stay on the
                // canvas.
                imageCanvas.children.filterIsInstance<IMGStickerView>().filter { it.isShowing }.forEach { it.remove() }
            }

            R.id.leftIconView -> {
                clearStickerEdits()
                viewModel.updateUIAction(EditUIAction.Cancel)
            }

            R.id.rightIconView -> {
                viewModel.updateUIAction(EditUIAction.Done)
                viewModel.finishMoveText()
                clearStickerEdits()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.image_edit_move_text, viewGroup, false)
        binding.clickListener = this
        val backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // Back is routed through performClick so it runs exactly the same steps as tapping
                // Done.
                binding.rightIconView.performClick()
            }
        }
        activity.onBackPressedDispatcher.addCallback(activity, backCallback)
        viewModel.uiMode.observe(activity) {
            updateBackCallback(backCallback, it)
        }

        return binding.root
    }

    companion object {
        private fun updateBackCallback(
            backCallback: OnBackPressedCallback,
            it: EditUIMode
        ) {
            // On only in MoveText mode, so this part never catches back presses meant for other
            // modes.
            backCallback.isEnabled = it == EditUIMode.MoveText
        }
    }
}
