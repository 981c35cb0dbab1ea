/*
 * Saves remote pictures into the device's shared Pictures folder and reports the outcome with
 * toasts. Every save first asks for storage permissions on the main thread, using a suspending
 * bridge over an Rx permission request. It then downloads the picture at full size into the image
 * loader's cache and, on the IO dispatcher, copies it to a timestamped file under Pictures. If
 * that direct copy fails, the code falls back to MediaStore: it reuses a row that matches the same
 * content values, or inserts a new row and streams the cached file into it. saveToGalleryInternal
 * holds this path, and the other public methods wrap it with error handling, batch counting or
 * wallpaper setting.
 */
package com.braritro.market.util

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.model.GlideUrl
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.extend.PermissionHelper
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.DataManager
import com.braritro.market.util.photoexif.PhotoFileResolver
import com.braritro.market.view.privacy.PrivacyPolicy
import com.braritro.market.widget.ToastUtils2
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ImageSaver {
    /**
     * Target name plus a folder path relative to the external storage root. Both the direct file
     * copy and the MediaStore fallback use it.
     */
    data class SaveImagePath(
        val fileName: String, val relativePath: String,
    )

    /**
     * Built only by saveAll. uris holds only the successful saves, in input order, so its size
     * always equals successCount.
     */
    data class SaveSummary(val successCount: Int, val failureCount: Int, val uris: List<Uri>) {

    }

    /**
     * The name is the time to the second, then the first six characters of the URL's MD5 string,
     * then the cache file's extension. An example is "<yyyyMMdd>-143005-<six chars>.png". The same
     * URL saved twice within one second gets the same name, which the existence check in
     * saveToGalleryInternal then finds.
     */
    private fun createSavePath(
        cacheFile: File, url: String
    ): SaveImagePath {
        val dateFormat = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault())
        val timestamp = dateFormat.format(Calendar.getInstance().time)
        val md5 = StringUtils.toMd5(url)
        return SaveImagePath(
            fileName = "$timestamp-${md5.take(6)}.${UrlUtils.getExtension(cacheFile.absolutePath)}",
            relativePath = Environment.DIRECTORY_PICTURES + "/CoolMarket/"
        )
    }

    /**
     * get() blocks until the download finishes, which is why this runs on the IO dispatcher.
     */
    private suspend fun downloadToCache(url: GlideUrl): File =
        withContext(Dispatchers.IO) {
            // Int.MIN_VALUE asks for the original size
            ImageLoader.with(ThemeManager.getApplication()).load(url)
                .downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE).get()
        }

    /**
     * Builds a selection such as "k1 = ? and k2 = ?" from the value keys. The arguments come from
     * the same keySet in the same order, so each placeholder lines up with its key. Only the first
     * row is read. A URI is returned only if the row's DATA file exists or its SIZE is above zero.
     * Any exception gives null.
     */
    private fun queryExistingUri(contentValues: ContentValues): Uri? {
        return try {
            var cursor: Cursor? = null
            try {
                cursor = ThemeManager.getApplication().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    contentValues.keySet()
                        .joinToString(" and ") { it -> "$it = ?" },
                    contentValues.keySet()
                        .map { it -> contentValues[it].toString() }
                        .toTypedArray(), null
                ) ?: return null
                // The result of moveToFirst is ignored. With no rows, the getString below throws,
                // and the outer catch turns that into null.
                cursor.moveToFirst()
                val contentPath = cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                return if (File(contentPath).exists() || cursor.getInt(
                        cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.SIZE
                        )
                    ) > 0
                ) Uri
                    .parse(
                        "content://media/external/images/media/"
                                + cursor
                            .getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                    ) else null
            } finally {
                // Closed in finally so the cursor is released on the early-return and exception
                // paths as well.
                cursor?.let { IOUtils.closeQuietly(it) }
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * From Android Q on, MediaStore places the file using RELATIVE_PATH. On older versions an
     * absolute DATA path is given, so the directory is created here first.
     */
    private fun buildContentValues(saveImagePath: SaveImagePath): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, saveImagePath.fileName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, saveImagePath.relativePath)
        } else {
            val directory = File(Environment.getExternalStorageDirectory(), saveImagePath.relativePath)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            values.put(MediaStore.Images.Media.DATA, File(directory, saveImagePath.fileName).absolutePath)
        }
        return values
    }

    /**
     * Throws, rather than returning null, when either the insert or the output stream is
     * unavailable. This lets the caller's error handling see the failure. The stream is closed in
     * finally even if the copy throws.
     */
    private fun insertFile(internalFile: File, contentValues: ContentValues): Uri {
        var outputStream: OutputStream? = null
        try {
            val resolver = ThemeManager.getApplication().contentResolver
            val insertUri = resolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: throw RuntimeException(
                "获取 uri 失败"
            )
            outputStream = resolver.openOutputStream(insertUri)
                ?: throw RuntimeException("获取 outputStream 失败, uri: $insertUri")
            FileInputStream(internalFile).use { IOUtils.copyLarge(it, outputStream) }
            return insertUri
        } finally {
            outputStream?.let { IOUtils.closeQuietly(it) }
        }
    }

    /**
     * Resumes with the first Rx result. Both callbacks check isCompleted, so any later emission is
     * dropped. An error resumes with PrivacyPolicy.denied() instead of failing the coroutine.
     */
    private suspend fun requestPermissions(
        activity: androidx.appcompat.app.AppCompatActivity, permissions: List<String>,
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            var subscription: Subscription? = null
            subscription = PermissionHelper.request(
                activity, "访问照片、视频、音频权限申请",
                "使用发布图片，下载图片功能，需要您同意并授权", ArrayList(permissions)
            )
                .subscribe({
                    if (continuation.isCompleted) return@subscribe
                    continuation.resume(it) { }
                },
                {
                    if (continuation.isCompleted) return@subscribe
                    continuation.resume(PrivacyPolicy.denied()) { }
                })
            continuation.invokeOnCancellation {
                runCatching { subscription?.unsubscribe() }
            }
        }

    /**
     * Without a current activity, this returns PrivacyPolicy.denied() and shows no prompt.
     * Otherwise the prompt runs on Main, and its result is passed to PrivacyPolicy.onResult before
     * being returned.
     */
    suspend fun requestStoragePermission(): Boolean {
        val activity = ThemeManager.getCurrentActivity()?.let { ContextUtils.toAppCompatActivity(it) }
        val permissions = arrayListOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return if (activity == null) {
            PrivacyPolicy.denied()
        } else {
            return withContext(Dispatchers.Main) { requestPermissions(activity, permissions) }.also {
                PrivacyPolicy.onResult(it)
            }
        }
    }

    /**
     * Asks for permission once up front; saveToGalleryInternal then asks again for each URL. URLs
     * are saved one after another. A failure is counted and the loop moves on, except for
     * cancellation, which is counted and rethrown. For example, with three URLs where the second
     * fails, the result is SaveSummary(2, 1, [uri1, uri3]).
     */
    suspend fun saveAll(urls: List<Pair<GlideUrl, String>>): SaveSummary {
        if (!requestStoragePermission()) throw SecurityException("未获得存储权限")
        var successCount = 0
        var failureCount = 0
        val uris = mutableListOf<Uri>()
        urls.forEach { pair ->
            runCatching {
                saveToGalleryInternal(pair.first, false, pair.second)
            }.onSuccess {
                successCount++
                uris.add(it)
            }.onFailure {
                failureCount++
                if (it is CancellationException) throw it
            }
        }
        return SaveSummary(
            successCount = successCount, failureCount = failureCount, uris = uris
        )
    }

    /**
     * Returns null on any failure other than cancellation. The error message is shown as a toast
     * when toastStatus is set, and the stack trace is printed otherwise.
     */
    suspend fun saveToGallery(
        url: GlideUrl, toastStatus: Boolean, videoUrl: String,
    ): Uri? {
        return runCatching {
            saveToGalleryInternal(url, toastStatus, videoUrl)
        }.onFailure { error ->
            if (error is CancellationException) throw error
            if (toastStatus) {
                ToastUtils2.show(ThemeManager.getApplication(), error.message)
            } else {
                error.printStackTrace()
            }
        }.getOrNull()
    }

    suspend fun saveToGalleryInternal(
        url: GlideUrl, toastStatus: Boolean, videoUrl: String,
    ): Uri {
        if (!requestStoragePermission()) throw SecurityException("未获得存储权限")
        return withContext(Dispatchers.IO) {
            // This check runs after the permission prompt, so an empty link still triggers that
            // prompt first.
            if (url.toStringUrl().isEmpty()) throw RuntimeException("当前图片链接为空")
            val tempFile = downloadToCache(url)
            val saveImagePath = createSavePath(tempFile, url.toStringUrl())
            val targetFile = File(
                Environment.getExternalStorageDirectory(),
                File(saveImagePath.relativePath, saveImagePath.fileName).path
            )
            // A sibling file with the same base name and a .jpg extension also counts as an
            // earlier save of this picture.
            val livePhotoFile = File(targetFile.parent, "${targetFile.nameWithoutExtension}.jpg")
            val fileExistBefore: Boolean
            // An existing file is not copied again. Its wrapped path is returned, and
            // fileExistBefore selects the "already exists" toast.
            val resultUri = if (targetFile.exists()) {
                fileExistBefore = true
                Uri.parse(UrlUtils.wrap(targetFile.absolutePath))
            } else if (livePhotoFile.exists()) {
                fileExistBefore = true
                Uri.parse(UrlUtils.wrap(livePhotoFile.absolutePath))
            } else {
                fileExistBefore = false
                runCatching {
                    val context = ThemeManager.getApplication()
                    // Photo URLs go through PhotoFileResolver with videoUrl, which may return a
                    // different file. When it returns null, the copied target is used.
                    FileUtils.copyFile(tempFile, targetFile)
                    val output = if (ImageUrlUtils.isPhotoUrl(url.toStringUrl())) {
                        PhotoFileResolver
                            .resolve(context, targetFile, videoUrl)
                            ?: targetFile
                    } else {
                        targetFile
                    }
                    output.setLastModified(System.currentTimeMillis())
                    // The returned URI points at output, while the media scan covers targetFile,
                    // and only if that file still exists.
                    Uri.parse(UrlUtils.wrap(output.absolutePath)).also {
                        if (targetFile.exists()) {
                            UrlUtils.scanMedia(context, targetFile)
                        }
                    }
                }.getOrElse { error ->
                    error.printStackTrace()
                    // Any failure in the direct copy path lands here and falls back to a
                    // MediaStore lookup or insert using the cached download.
                    val contentValues = buildContentValues(saveImagePath)
                    queryExistingUri(contentValues) ?: insertFile(tempFile, contentValues)
                }
            }
            // The toast is switched onto the main thread because this block runs on IO.
            if (toastStatus) {
                withContext(Dispatchers.Main) {
                    if (fileExistBefore) {
                        ToastUtils2.show(ThemeManager.getApplication(), "文件已存在")
                    } else {
                        ToastUtils2.showResource(ThemeManager.getApplication(), R.string.finish)
                    }
                }
            }
            resultUri
        }
    }

    /** Writes the bitmap to the file as a PNG (nothing without a file), then recycles it if asked. */
    @JvmStatic
    fun saveImage(file: File?, bitmap: android.graphics.Bitmap, recycle: Boolean) {
        // With a null file, nothing is written, but the bitmap is still recycled when asked.
        file?.outputStream()?.use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        if (recycle) bitmap.recycle()
    }

    /**
     * Saves the picture at url to the gallery with a toast; as a wallpaper, the saved picture is
     * then set as the device's wallpaper.
     */
    @JvmStatic
    fun saveImage(url: String?, asWallpaper: Boolean, activity: Activity?) {
        val context = ThemeManager.getApplication()
        if (url.isNullOrEmpty()) {
            ToastUtils2.show(context, "当前图片链接为空")
            return
        }
        // An activity that is a LifecycleOwner ties the job to its lifecycle; otherwise the
        // app-wide scope is used.
        val scope = (activity as? LifecycleOwner)?.lifecycleScope ?: ThemeManager.getAppScope()
        scope.launch {
            // The gallery toast is turned off when setting a wallpaper, so only the wallpaper
            // result toast appears. A failed save ends here silently.
            val uri = saveToGallery(GlideUrl(url), !asWallpaper, "") ?: return@launch
            if (!asWallpaper) return@launch
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    // File URIs are read straight from their path, and content URIs through the
                    // content resolver.
                    val input = if (uri.scheme == ContentResolver.SCHEME_FILE) FileInputStream(uri.path!!)
                    else context.contentResolver.openInputStream(uri)!!
                    input.use { WallpaperManager.getInstance(context).setStream(it) }
                }
            }
            result.exceptionOrNull()?.printStackTrace()
            ToastUtils2.show(context, if (result.isSuccess) "壁纸设置成功" else "壁纸设置失败")
        }
    }

    /** Recommends the picture feed as a splash picture (an admin's action), with the answer as a toast. */
    @JvmStatic
    fun recommendAsSplash(id: String?, activity: Activity?) {
        // Falls back to the application context when no activity is passed.
        val context = activity ?: ThemeManager.getApplication()
        // The request runs on the io scheduler, and the answer is toasted on the main thread: data
        // on success, message otherwise, and an error toast on failure.
        DataManager.getInstance().recommendSplash(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccess) ToastUtils2.show(context, result.data) else ToastUtils2.show(context, result.message)
            }, { error -> ToastUtils2.showError(context, error) })
    }
}
