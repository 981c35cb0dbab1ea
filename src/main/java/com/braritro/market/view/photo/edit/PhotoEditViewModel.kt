/*
 * Holds the photo editor's screen state in LiveData and ends the hosting activity with a result.
 * updateUIAction sends each action as a one-shot event by resetting it to None right away, and
 * confirmChanges and finishMoveText both send the same bitmap-update token. saveBitmapAndFinish
 * reads the target path from the launching intent and renders the IMGView bitmap. It then writes
 * that bitmap as JPEG and sets RESULT_OK or RESULT_CANCELED before finishing.
 */
package com.braritro.market.view.photo.edit

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.braritro.market.util.AppLogger
import com.braritro.market.view.compose.ComposeDialogs
import common.IoUtils
import java.io.FileNotFoundException
import java.io.FileOutputStream
import me.minetsh.imaging.view.IMGView

class PhotoEditViewModel : ViewModel() {

    private val _uiMode = MutableLiveData<EditUIMode>()
    val uiMode: LiveData<EditUIMode> = _uiMode

    private val _uiAction = MutableLiveData<EditUIAction>()
    val uiAction: LiveData<EditUIAction> = _uiAction

    private val _bitmapUpdate = MutableLiveData<String>()
    val bitmapUpdate: LiveData<String> = _bitmapUpdate

    fun updateUIMode(mode: EditUIMode) {
        // An equal mode is skipped, so observers are not notified a second time.
        if (_uiMode.value == mode) return
        _uiMode.value = mode
    }

    fun updateUIAction(action: EditUIAction) {
        // The value is reset to None after every call, so after the first call this check only
        // rejects None itself.
        if (_uiAction.value == action)
            return
        AppLogger.debug("PhotoEdit--updateUIAction action=$action")
        _uiAction.value = action
        // setValue notifies active observers synchronously, so they receive the action before this
        // reset; an observer that becomes active later only sees None.
        _uiAction.value = EditUIAction.None
    }

    fun triggerBitmapUpdate() {
        // The token is the same string on every call, but setValue notifies even for an equal
        // value, so each call reaches observers.
        _bitmapUpdate.value = "UPDATE_BITMAP"
    }

    /** Bakes the strokes drawn (doodle) or the text moved into the picture. */
    fun confirmChanges() = triggerBitmapUpdate()

    fun finishMoveText() = triggerBitmapUpdate()

    fun saveBitmapAndFinish(activity: Activity, imageCanvas: IMGView) {
        val clipFrame = imageCanvas.imageSize
        val hasRotated = imageCanvas.hasRotated()
        AppLogger.debug("PhotoEdit--saveBitmapAndFinish start clipFrame=$clipFrame hasRotated=$hasRotated")
        // A missing or empty path skips saving and ends with RESULT_CANCELED.
        val savePath = activity.intent.getStringExtra("IMAGE_SAVE_PATH")
        if (!TextUtils.isEmpty(savePath)) {
            val bitMap = imageCanvas.saveBitmap()
            AppLogger.debug("PhotoEdit--saveBitmapAndFinish bitmap=${bitMap.width}x${bitMap.height}")
            // drawStickers runs on the bitmap before compressing, so whatever it draws ends up in
            // the written file.
            imageCanvas.drawStickers(bitMap, false)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(savePath)
                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
                return
            } finally {
                // Runs on both the success path and the early return.
                if (fos != null) IoUtils.closeQuietly(fos)
            }

            activity.setResult(Activity.RESULT_OK)
        } else {
            activity.setResult(Activity.RESULT_CANCELED)
        }
        activity.finish()
    }

    fun showExitConfirm(activity: Activity) {
        // The dialog helper needs an AppCompatActivity; any other activity gets no dialog and
        // stays open.
        if (activity !is AppCompatActivity) return
        ComposeDialogs.showAlertDialog(activity) {
            message("退出将会撤销所有编辑操作")
            negativeButton("取消") {}
            positiveButton("确认退出") {
                activity.finish()
            }
        }
    }

    companion object

}
