package com.braritro.market.view.photo.edit

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.braritro.market.R
import com.braritro.market.app.StatusBarProvider
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.widget.showToast
import imagemode.ImageMode
import photoedit.AddTextModeHandler
import photoedit.BitmapLoader
import photoedit.CropModeHandler
import photoedit.DoodleModeHandler
import photoedit.EditMode
import photoedit.EditViewModel
import photoedit.MainModeHandler
import photoedit.MoveTextModeHandler
import viewutils.ViewHelper
import databinding.ImageEditBinding
import modehandler.ModeHandler
import base.BaseActivity

class PhotoEditActivity : BaseActivity(), StatusBarProvider {

    companion object

    override fun supportsEdgeToEdge(): Boolean {
        return true
    }

    private lateinit var binding: ImageEditBinding

    private val viewModel by viewModels<EditViewModel>()

    override fun applyThemeStyle() {
        ThemeUtils2.applyTheme(this)
    }

    private val modeViews = LinkedHashMap<EditMode, ModeHandler>()

    // Mode views are created on first use and cached per mode
    private fun getModeView(uiMode: EditMode): ModeHandler {
        // A handler is built and its view inflated only on the first request for a mode. Later
        // switches reuse the cached handler, so its state survives leaving the mode.
        return modeViews[uiMode] ?: when (uiMode) {
            EditMode.Main -> MainModeHandler(binding.imageCanvas, this)
            EditMode.MoveText -> MoveTextModeHandler(binding.imageCanvas, this)
            EditMode.AddText -> AddTextModeHandler(binding.imageCanvas, this)
            EditMode.Crop -> CropModeHandler(binding.imageCanvas, this)
            EditMode.Doddle -> DoodleModeHandler(binding.imageCanvas, this)
        }.also {
            it.onCreateView(LayoutInflater.from(this), binding.modeContainer)
            modeViews[uiMode] = it
        }
    }

    private fun setupEditor(bitmap: Bitmap) {
        // This is the only place binding is assigned. The mode and message observers need it, so
        // nothing may touch them before this runs.
        binding = DataBindingUtil.setContentView(this, R.layout.image_edit)
        binding.imageCanvas.setImageBitmap(bitmap)

        // Keeps the canvas top margin equal to the top of the rect the listener reports.
        ViewHelper.setOnRectChangeListener(binding.imageCanvas) { rect ->
            val layoutParams = binding.imageCanvas.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = rect.top
            binding.imageCanvas.layoutParams = layoutParams
        }

        // Lets views under the root look up this activity as their lifecycle owner.
        ViewTreeLifecycleOwner.set(binding.root, this)

        viewModel.uiModeLiveData.observe(this) { switchMode(it) }
        // The editor always starts in Main. LiveData delivers this to the observer above once the
        // activity is at least started.
        viewModel.setUiMode(EditMode.Main)
        viewModel.messageLiveData.observe(this) { message ->
            if (message == "UPDATE_BITMAP") {
                val bitmap = binding.imageCanvas.ޘ()
                binding.imageCanvas.setImageBitmap(bitmap)
            }
        }
    }

    private fun switchMode(uiMode: EditMode) {
        val modeView = getModeView(uiMode).getView()
        when (uiMode) {
            EditMode.Main,
            EditMode.MoveText,
            EditMode.AddText,
            -> {
                binding.imageCanvas.setMode(ImageMode.NONE)
            }

            EditMode.Crop -> {
                binding.imageCanvas.setMode(ImageMode.CLIP)
            }

            EditMode.Doddle -> {
                binding.imageCanvas.setMode(ImageMode.DOODLE)
            }
        }
        // The container holds only one mode view. It is replaced only when a different mode view
        // is needed, so repeating the same mode does not detach and re-add it.
        if (binding.modeContainer.getChildAt(0) != modeView) {
            binding.modeContainer.removeAllViews()
            binding.modeContainer.addView(modeView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindow()
        super.onCreate(savedInstanceState)
        // A missing URI is a caller error and crashes, unlike an unreadable image.
        val uri = intent?.getParcelableExtra<Uri>("IMAGE_URI")
            ?: throw RuntimeException("NEED IMAGE URI")
        val bitmap = BitmapLoader.loadBitmap(this, uri)
        // If the image cannot be read, the activity finishes without a content view and binding
        // stays unassigned.
        if (bitmap == null) {
            showToast("无法读取图片")
            finish()
        } else {
            setupEditor(bitmap)
        }
    }

}
