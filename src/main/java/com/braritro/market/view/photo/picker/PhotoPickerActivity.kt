package com.braritro.market.view.photo.picker

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.BitmapUtils
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.photo.PhotoPickerScreen
import com.braritro.market.view.photo.PhotoPickerViewModel
import java.io.File

/**
 * The app's photo picker (PhotoPickerScreen): the device's pictures by folder. The pictures
 * picked go back to the caller as their paths (PICKED_PHOTO_PATHS), as ImageUrl
 * (PICKED_IMAGE_URLS) and the first one's file Uri as the data.
 */
class PhotoPickerActivity : ComponentActivity() {

    private val model: PhotoPickerViewModel by viewModels()

    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { showPicker() }

    private val external = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        val paths = uris.mapNotNull { BitmapUtils.getFilePath(this, it) }
        // The system's picker gives only the new pictures; those picked before stay, first (a
        // single pick is replaced).
        val before = if (model.config().singleSelect()) emptyList() else model.selectedImages().value
        if (paths.isNotEmpty()) finishWithSelection((before + paths.map { ImageUrl.create(it, "") })
            .distinctBy { it.sourceUrl }.take(model.config().maxCount))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val read = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (checkSelfPermission(read) == android.content.pm.PackageManager.PERMISSION_GRANTED) showPicker()
        else permission.launch(read)
    }

    private fun showPicker() {
        setContent {
            ThemeLocals.Provide {
                PhotoPickerScreen(intent, { finishWithSelection(model.selectedImages().value) },
                    { external.launch("image/*") }, model)
            }
        }
    }

    private fun finishWithSelection(images: List<ImageUrl>) {
        if (images.isNotEmpty()) {
            val paths = ArrayList(images.map { it.sourceUrl })
            setResult(RESULT_OK, Intent().setData(Uri.fromFile(File(paths[0])))
                .putStringArrayListExtra("PICKED_PHOTO_PATHS", paths)
                .putParcelableArrayListExtra("PICKED_IMAGE_URLS", ArrayList(images)))
        }
        finish()
    }
}
