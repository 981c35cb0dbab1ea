/*
 * Runs a doodle-editing panel over an IMGView canvas: it inflates its layout, wires the color,
 * pen-size, eraser, undo/redo and save/cancel clicks to the canvas, and keeps the undo/redo
 * buttons in step with the canvas's stroke stacks. Picking a color puts the canvas in DOODLE mode
 * and the eraser puts it in MOSAIC mode; both then recompute the pen width from the image size.
 * Cancel and save report to the shared PhotoEditViewModel and then clear the remaining strokes.
 * onCreateView must run first, because every other method reads the lateinit binding.
 */
package com.braritro.market.view.photo.edit

import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.ImageEditDoodleBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.util.ResourceUtils
import me.minetsh.imaging.core.IMGMode
import me.minetsh.imaging.view.IMGView
import viewpart.BaseViewPart2
import kotlin.math.sqrt

@StabilityInferred(parameters = 0)
class PhotoEditDoodleViewPart(private val imageCanvas: IMGView, val activity: PhotoEditActivity) : BaseViewPart2() {

    /**
     * Scoped to the activity, so this view model instance is shared with anything else that asks
     * the same activity for it.
     */
    private val viewModel by activity.viewModels<PhotoEditViewModel>()

    lateinit var binding: ImageEditDoodleBinding
        private set

    companion object {}

    /**
     * Undoes one stroke at a time until the canvas reports no doodle left, then refreshes the
     * buttons once.
     */
    private fun undoAll() {
        while (!imageCanvas.isDoodleEmpty()) {
            imageCanvas.undoDoodle()
        }
        updateActionButtons()
    }

    private fun setPenSizeViewsVisible(visibleValue: Boolean) {
        arrayOf(binding.bigPenSizeView, binding.smallPenSizeView, binding.largePenSizeView).forEach {
            it.visibility = if (visibleValue) View.VISIBLE else View.GONE
        }
    }

    /**
     * When both stacks are empty, the title replaces the buttons. Otherwise a button whose stack
     * is empty stays visible but is disabled and dimmed to 0.6. For example, after one stroke and
     * one undo, undo is dimmed and redo is active.
     */
    private fun updateActionButtons() {
        if (imageCanvas.isDoodleEmpty() && imageCanvas.isRedoEmpty()) {
            binding.actionRedo.visibility = View.GONE
            binding.actionUndo.visibility = View.GONE
            binding.doodleTitleText.visibility = View.VISIBLE
        } else {
            binding.actionRedo.visibility = View.VISIBLE
            binding.actionUndo.visibility = View.VISIBLE
            binding.actionRedo.isEnabled = !imageCanvas.isRedoEmpty()
            binding.actionUndo.isEnabled = !imageCanvas.isDoodleEmpty()
            binding.actionRedo.alpha = if (imageCanvas.isRedoEmpty()) 0.6f else 1f
            binding.actionUndo.alpha = if (imageCanvas.isDoodleEmpty()) 0.6f else 1f
            binding.doodleTitleText.visibility = View.GONE
        }
    }

    // Pen width scales with the image size, with a lower bound per dot size
    private fun updatePenWidth() {
        // mediumPenSizeView holds the current choice, while the other three views are the options.
        val dotSize = binding.mediumPenSizeView.dotSize
        val imageSize = imageCanvas.imageSize
        // Worked example: a 1200x800 image gives sqrt(960000) ≈ 979.8, so medium is 979.8/40 ≈
        // 24.5. For a 200x200 image, small is 200/80 = 2.5, which is raised to the floor of 4.
        val sqrt = sqrt((imageSize.x * imageSize.y).toDouble())
        // A dot size that matches none of the three leaves the pen width unchanged.
        when (dotSize) {
            PhotoEditPenSizeView.smallDotSize() -> imageCanvas.setPenWidth((sqrt / 80).coerceAtLeast(4.0).toFloat())
            PhotoEditPenSizeView.mediumDotSize() -> imageCanvas.setPenWidth((sqrt / 40).coerceAtLeast(8.0).toFloat())
            PhotoEditPenSizeView.largeDotSize() -> imageCanvas.setPenWidth((sqrt / 24).coerceAtLeast(16.0).toFloat())
            else -> {}
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        when (id) {
            R.id.undoView -> {
                viewModel.updateUIAction(EditUIAction.Cancel)
                undoAll()
                updateActionButtons()
            }

            R.id.saveView -> {
                // Changes are confirmed only if there are doodle or mosaic strokes; Done is posted
                // either way.
                if (!imageCanvas.isDoodleEmpty() || !imageCanvas.isMosaicEmpty()) {
                    viewModel.confirmChanges()
                }
                viewModel.updateUIAction(EditUIAction.Done)
                undoAll()
                updateActionButtons()
            }

            R.id.actionRedo -> {
                imageCanvas.redoDoodle()
                updateActionButtons()
            }

            R.id.actionUndo -> {
                imageCanvas.undoDoodle()
                updateActionButtons()
            }

            R.id.moreView -> {
                // The big view's visibility stands for all three option views, so each click
                // toggles them together.
                setPenSizeViewsVisible(binding.bigPenSizeView.visibility != View.VISIBLE)
            }

            R.id.bigPenSizeView, R.id.smallPenSizeView, R.id.largePenSizeView -> {
                val view = v as PhotoEditPenSizeView
                // Copies the picked size into the current-choice view, which updatePenWidth reads.
                binding.mediumPenSizeView.dotSize = view.dotSize
                setPenSizeViewsVisible(false)
                updatePenWidth()
            }

            R.id.eraserView -> {
                // clearCheck fires the group listener with NO_ID, which deselects the eraser, so
                // the eraser must be selected after it.
                binding.colorRadioGroup.clearCheck()
                v.isSelected = true
                imageCanvas.setMode(IMGMode.MOSAIC)
                updatePenWidth()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.image_edit_doodle, viewGroup, false)
        binding.clickListener = this
        // NO_ID arrives when the group is cleared; the mode is left alone then, but the eraser is
        // still deselected on every change.
        binding.colorRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != View.NO_ID) {
                imageCanvas.setMode(IMGMode.DOODLE)
                imageCanvas.setPenColor(binding.colorRadioGroup.checkColor)
                updatePenWidth()
            }
            binding.eraserView.isSelected = false
        }
        val eraserView = binding.eraserView
        // The first matching state wins: unselected shows the normal icon, and the empty state set
        // added last catches everything else, including selected.
        val stateDrawable = StateListDrawable()
        stateDrawable.addState(
            intArrayOf(-android.R.attr.state_selected),
            ResourceUtils.getDrawable(binding.doodleContainer.context, R.drawable.widget_material_eraser_normal)
        )
        val layerDrawable = LayerDrawable(
            arrayOf(ResourceUtils.getDrawable(binding.doodleContainer.context, R.drawable.widget_material_eraser))
        )
        layerDrawable.setLayerInset(
            0,
            DimensionUtils.dp2px(4),
            DimensionUtils.dp2px(4),
            DimensionUtils.dp2px(4),
            DimensionUtils.dp2px(4)
        )
        stateDrawable.addState(intArrayOf(), layerDrawable)
        eraserView.setImageDrawable(stateDrawable)

        // The view names do not match their sizes: big gets large, small gets medium and large
        // gets small. The current choice starts at small.
        binding.bigPenSizeView.dotSize = PhotoEditPenSizeView.largeDotSize()
        binding.smallPenSizeView.dotSize = PhotoEditPenSizeView.mediumDotSize()
        binding.largePenSizeView.dotSize = PhotoEditPenSizeView.smallDotSize()
        binding.mediumPenSizeView.dotSize = PhotoEditPenSizeView.smallDotSize()

        // Each new stroke refreshes the buttons, so undo appears as soon as drawing begins.
        imageCanvas.setNewPathCallback(object : IMGView.NewPathCallback {
            override fun onNewPath() {
                updateActionButtons()
            }
        })

        updateActionButtons()
        updatePenWidth()
        setPenSizeViewsVisible(false)
        // Long press on undo removes every stroke
        binding.actionUndo.setOnLongClickListener {
            // Returning false when there is nothing to undo leaves the long press unconsumed.
            return@setOnLongClickListener if (imageCanvas.isDoodleEmpty()) {
                false
            } else {
                undoAll()
                true
            }
        }
        // Starts disabled; while enabled, back acts like a click on cancel.
        val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                binding.undoView.performClick()
            }
        }
        activity.onBackPressedDispatcher.addCallback(activity, backPressedCallback)
        viewModel.uiMode.observe(activity) {
            // Back is handled only in Doddle mode, and entering that mode preselects red, which
            // also switches the canvas to DOODLE mode.
            backPressedCallback.isEnabled = it == EditUIMode.Doddle
            if (it == EditUIMode.Doddle) {
                binding.colorRadioGroup.check(R.id.red)
            }
        }
        return binding.root
    }

}
