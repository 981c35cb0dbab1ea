/*
 * Hosts a photo editor. onCreate loads a bitmap from the IMAGE_URI extra, and setupEditor inflates
 * the layout, shows the bitmap on the canvas and observes the view model's LiveData. Each uiMode
 * change goes through switchMode, which puts the canvas into the matching IMGMode and shows that
 * mode's cached view part in modeContainer. Any uiAction other than None sends the editor back to
 * Main, and an "UPDATE_BITMAP" message replaces the canvas image with its saved result.
 */
package com.braritro.market.view.photo.edit

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.braritro.market.R
import com.braritro.market.app.StatusBarProvider
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.widget.showToast
import com.braritro.market.extend.observeVisibleRect
import me.minetsh.imaging.core.IMGMode
import photoedit.BitmapLoader
import databinding.ImageEditBinding
import viewpart.BaseViewPart2
import base.BaseActivity

class PhotoEditActivity : BaseActivity(), StatusBarProvider {

    companion object {}

    override fun supportsEdgeToEdge(): Boolean {
        return true
    }

    /**
     * Assigned only in setupEditor, so it is uninitialized if onCreate finishes early because the
     * bitmap failed to load.
     */
    private lateinit var binding: ImageEditBinding

    private val viewModel by viewModels<PhotoEditViewModel>()

    override fun applyThemeStyle() {
        ThemeUtils2.applyTheme(this)
    }

    /**
     * Keyed by mode, so each mode has at most one view part for the activity's lifetime.
     */
    private val modeViews = LinkedHashMap<EditUIMode, BaseViewPart2>()

    // Mode views are created on first use and cached per mode
    private fun getModeView(uiMode: EditUIMode): BaseViewPart2 {
        // On a cache miss the new part is built over the shared canvas, its view is created
        // against modeContainer, and it is stored so later switches reuse it.
        return modeViews[uiMode] ?: when (uiMode) {
            EditUIMode.Main -> PhotoEditMainViewPart(binding.imageCanvas, this)
            EditUIMode.MoveText -> PhotoEditMoveTextViewPart(binding.imageCanvas, this)
            EditUIMode.AddText -> PhotoEditAddTextViewPart(binding.imageCanvas, this)
            EditUIMode.Crop -> PhotoEditCropViewPart(binding.imageCanvas, this)
            EditUIMode.Doddle -> PhotoEditDoodleViewPart(binding.imageCanvas, this)
        }.also {
            it.createView(LayoutInflater.from(this), binding.modeContainer)
            modeViews[uiMode] = it
        }
    }

    private fun setupEditor(bitmap: Bitmap) {
        binding = DataBindingUtil.setContentView(this, R.layout.image_edit)
        binding.imageCanvas.setImageBitmap(bitmap)

        // Each rect delivered here sets the canvas's top margin to rect.top. The params are
        // assigned back so the change is applied to the layout.
        binding.imageCanvas.observeVisibleRect { rect ->
            val layoutParams = binding.imageCanvas.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = rect.top
            binding.imageCanvas.layoutParams = layoutParams
        }

        binding.root.setViewTreeLifecycleOwner(this)

        viewModel.uiMode.observe(this) { switchMode(it) }
        // The editor starts in the mode the caller names (EXTRA_EDIT_MODE), else in Main. LiveData
        // delivers this to the observer above once the activity is at least started.
        val startMode = EditUIMode.entries.firstOrNull { it.name == intent.getStringExtra("EXTRA_EDIT_MODE") }
        viewModel.updateUIMode(startMode ?: EditUIMode.Main)
        // A mode's panel that is done or cancelled goes back to Main.
        viewModel.uiAction.observe(this) { action ->
            if (action != EditUIAction.None) viewModel.updateUIMode(EditUIMode.Main)
        }
        // Only the exact "UPDATE_BITMAP" message acts; other values are ignored.
        viewModel.bitmapUpdate.observe(this) { message ->
            if (message == "UPDATE_BITMAP") {
                // The canvas's current result from saveBitmap becomes its new base image.
                val bitmap = binding.imageCanvas.saveBitmap()
                binding.imageCanvas.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Runs for every uiMode value, including repeats of the current mode.
     */
    private fun switchMode(uiMode: EditUIMode) {
        val modeView = getModeView(uiMode).getView()
        when (uiMode) {
            EditUIMode.Main,
            EditUIMode.MoveText,
            EditUIMode.AddText,
            -> {
                binding.imageCanvas.setMode(IMGMode.NONE)
            }

            EditUIMode.Crop -> {
                binding.imageCanvas.setMode(IMGMode.CLIP)
            }

            EditUIMode.Doddle -> {
                binding.imageCanvas.setMode(IMGMode.DOODLE)
            }
        }
        // The container is rebuilt only when the mode's view is not already its first child, so a
        // repeated mode leaves it untouched.
        if (binding.modeContainer.getChildAt(0) != modeView) {
            binding.modeContainer.removeAllViews()
            binding.modeContainer.addView(modeView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setupWindow runs before super.onCreate.
        setupWindow()
        super.onCreate(savedInstanceState)
        // A missing URI extra throws, so callers must always supply IMAGE_URI.
        val uri = intent?.getParcelableExtra<Uri>("IMAGE_URI")
            ?: throw RuntimeException("NEED IMAGE URI")
        val bitmap = BitmapLoader.loadBitmap(this, uri)
        // When loading returns null, the activity shows a toast and finishes without calling
        // setupEditor.
        if (bitmap == null) {
            showToast(this, "无法读取图片")
            finish()
        } else {
            setupEditor(bitmap)
        }
    }

}
