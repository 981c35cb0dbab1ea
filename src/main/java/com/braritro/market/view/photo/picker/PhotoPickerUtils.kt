/*
 * Keeps per-photo live-photo and HDR state in Compose snapshot maps keyed by path, and converts
 * between that state and the ImageUrl selection list. The map is chosen by a key built only from
 * the config's live-photo and HDR flags, so configs with the same two flags share one map.
 * fillData loads marks lazily through one PhotoMarkViewModel held in an application-scoped store,
 * then can resolve the live video file. toggleSelection, cachePhotoLiveAndCheck and
 * updateLiveOptions read and write that map and return a new list rather than changing the
 * receiver. Video durations are cached per path in a plain map with no locking.
 */
package com.braritro.market.view.photo.picker

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModelLazy
import com.braritro.market.R
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.manager.debug.ApplicationScopeViewModelProvider
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.VideoUtils
import com.braritro.market.view.compose.AlertDialogBuilder.AlertDialogScope
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.photo.PhotoMarkViewModel
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.view.photo.preview.RichPhotoData
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import com.braritro.market.media.PhotoFolderLoader

/**
 * 图片处理工具类
 */
object PhotoPickerUtils {

    //按 config 分别缓存图片的实况照片和 HDR 状态
    private val stateMapsByConfig = mutableMapOf<String, SnapshotStateMap<String, RichPhotoData>>()

    //视频文件的时长会缓存，避免重复计算
    private val videoDurationCache = mutableMapOf<String, Long>()

    //图片实况照片与高动态范围的外部分析类，只要真正需要使用该数据的地方才创建
    private val viewModelLazy: Lazy<PhotoMarkViewModel> =
        ViewModelLazy(PhotoMarkViewModel::class, { ApplicationScopeViewModelProvider.viewModelStore },
            { ViewModelProvider.NewInstanceFactory() })

    /**
     * 按需填充实况照片的视频 uri 文件
     */
    private suspend fun fillLiveVideoUrl(
        richPhotoData: RichPhotoData,
        context: Context,
        config: PreviewConfig
    ): RichPhotoData {
        // With live photos off, the data comes back unchanged even when hasLiveVideo is set.
        if (!config.livePhotoEnabled) return richPhotoData

        // A non-empty url means an earlier call already resolved it, so the model is not asked
        // again.
        if (richPhotoData.liveVideoUrl.isNotEmpty())
            return richPhotoData//视频 uri 如果不为空，就跳过

        // Without a live video, or below API 26, the url is set to "", which the rest of this
        // object treats as "not resolved".
        val liveVideoFileUrl = if (!richPhotoData.hasLiveVideo) {
            ""//没有实况照片就不填充
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            photoMarkModel().requestLiveVideoFile(context, richPhotoData.path)
        } else ""
        return richPhotoData.copy(liveVideoUrl = liveVideoFileUrl)
    }

    private fun cacheKey(config: PreviewConfig): String {
        // Only the two flags form the key, for example live on and HDR off gives "true-false", so
        // fields such as maxCount never split the cache.
        return "${config.livePhotoEnabled}-${config.hdrEnabled}"
    }

    /**
     * The first access creates the view model in the application-scoped store through
     * NewInstanceFactory, and later calls reuse that instance.
     */
    private fun photoMarkModel(): PhotoMarkViewModel = viewModelLazy.value

    //创建要求控制实况照片静止的对话框
    private fun AlertDialogScope.buildConvertToStaticDialog(onConfirm: () -> Unit) {
        message("操作后会让实况照片变为静态图")
        negativeButton("取消")
        positiveButton("确定") { onConfirm() }
    }

    /**
     * 填充正在操作的图片的实况照片信息，并检查其视频时长是否超过10秒
     * 返回 null，要么是没变化，要么是找不到该图片
     * 返回 List 用于替换原先的
     * @receiver 要检查的图片 url 列表
     * @param context 上下文
     * @param config 处理配置
     * @param path 在操作的图片文件地址
     */
    suspend fun List<ImageUrl>.cachePhotoLiveAndCheck(
        context: Context,
        config: PreviewConfig,
        path: String
    ): List<ImageUrl>? {
        // The path's entry is created and filled even when the path is not in the receiver, so a
        // null result can still follow a map change.
        val map = getStateMap(config)

        val data = map.getOrPut(path) { RichPhotoData(path) }

        // true makes fillData also resolve the live video file.
        val newData = data.fillData(context, config, true)
        // The entry is written back only when the copy differs, which avoids a snapshot write that
        // would notify observers of no change.
        if (data != newData) map[data.path] = newData

        //如果发现正在操作的有视频，而且该图片的实况照片开关是打开的，检查时长是否超过10秒
        val index = indexOfFirst { it.sourceUrl == path }
        if (index < 0) return null

        val imageUrl = this[index]
        // The duration check runs only when the list item has live enabled; the toast only warns
        // and does not stop the list update below.
        if (newData.liveVideoUrl.isNotEmpty() && imageUrl.livePhotoEnable > 0) {
            val videoDuration = getLocalVideoFileDuration(newData.liveVideoUrl)
            // Durations are in milliseconds: the limit is 10 * 1000 = 10000, so a 10001 ms video
            // shows the toast, and index + 1 gives the 1-based position.
            if (videoDuration > 10 * 1000) {
                ToastUtils2.showToast(
                    context,
                    "第${index + 1}张图片视频时长超过10秒，请修改或更换图片后再试"
                )
            }
        }

        // A new list is built only when the cache has a url and the item has none; an item that
        // already holds any url keeps it, even if it differs.
        return if (newData.liveVideoUrl.isNotEmpty()//ImageUrl 没有视频地址，但是缓存有
            && imageUrl.liveVideoUrl.orEmpty().isEmpty()) {
            val newImageUrls = toMutableList()
            val newImageUrl = imageUrl.toBuilder()
                .setLiveVideoUrl(newData.liveVideoUrl)
                .build()
            newImageUrls[index] = newImageUrl
            newImageUrls
        } else null
    }

    //清除该 config 对应的缓存信息
    fun clearStateMap(config: PreviewConfig) {
        // This drops the map for every config with the same two flags; a later getStateMap creates
        // a new empty map, and holders of the old map see no further updates.
        stateMapsByConfig.remove(cacheKey(config))
    }

    /**
     * 填充图片的 HDR 和实况照片信息
     * 1、都没有打开则直接返回
     * 2、如果是已加载则直接返回，按需加载实况照片的视频 uri
     * 3、未加载则加载 HDR 和实况照片信息，按需加载实况照片的视频 uri
     */
    suspend fun RichPhotoData.fillData(
        context: Context,
        config: PreviewConfig,
        cacheLiveFile: Boolean
    ): RichPhotoData {

        // With both features off, even an entry with isLoaded false is returned as is.
        if (!config.livePhotoEnabled && !config.hdrEnabled) return this

        // Loaded entries, including network ones from putImageUrls, are never marked again by the
        // model.
        return if (isLoaded) {
            //需要缓存且视频文件未填充才走这里，已经填充过就直接返回
            if (cacheLiveFile && config.livePhotoEnabled && liveVideoUrl.isEmpty()) {
                fillLiveVideoUrl(this, context, config)
            } else this

        } else {
            // Each mark from the model is ANDed with its config flag, so a disabled feature always
            // yields false; new entries start with live and sound enabled and an empty url.
            val result = photoMarkModel().requestMarkSuspend(context, path)
            val loadedData = copy(
                isLoaded = true,
                hasLiveVideo = result.live && config.livePhotoEnabled,
                isHdr = result.hdr && config.hdrEnabled,
                liveVideoUrl = "",
                livePhotoEnabled = true,
                livePhotoSoundEnabled = true
            )

            // With cacheLiveFile false, the url stays "" until a later call passes true.
            if (cacheLiveFile) fillLiveVideoUrl(loadedData, context, config) else loadedData
        }
    }

    /**
     * 按需填充图片的高清和实况照片信息，填充后缓存入 map
     */
    suspend fun fillRichPhotoDataToMap(
        context: Context,
        path: String,
        config: PreviewConfig,
        cacheLiveFile: Boolean
    ) {
        // Unlike cachePhotoLiveAndCheck, the result is always written back, even when unchanged.
        val map = getStateMap(config)

        val data = map.getOrPut(path) { RichPhotoData(path) }

        val newData = data.fillData(context, config, cacheLiveFile)
        map[path] = newData
    }

    //把网络图片的 imageUrl 信息缓存进去
    fun putImageUrls(imageUrls: List<ImageUrl>, config: PreviewConfig) {
        val map = getStateMap(config)

        // Only sourceUrls starting with "http" are stored, and each replaces any existing entry;
        // isLoaded is true, so fillData never queries the model for them.
        imageUrls.filter { it.sourceUrl.startsWith("http") }.forEach {
            map[it.sourceUrl] = RichPhotoData(
                path = it.sourceUrl,
                isLoaded = true,
                hasLiveVideo = !it.liveVideoUrl.orEmpty().isEmpty(),
                isHdr = it.hdrSign > 0,
                liveVideoUrl = it.liveVideoUrl.orEmpty(),
                livePhotoEnabled = it.livePhotoEnable > 0,
                livePhotoSoundEnabled = it.livePhotoSoundEnable > 0
            )
        }
    }

    //获取本地视频的实际时长，会异步 IO 操作
    suspend fun getLocalVideoFileDuration(filePath: String): Long {
        //缓存有就直接返回
        videoDurationCache[filePath]?.let { return it }

        // The lookup runs on the IO dispatcher; its result is cached per path with no expiry, and
        // two concurrent callers on an uncached path may both compute it.
        val videoDuration = withContext(Dispatchers.IO) { VideoUtils.getVideoDuration(filePath) }
        videoDurationCache[filePath] = videoDuration
        return videoDuration
    }

    fun getStateMap(config: PreviewConfig): SnapshotStateMap<String, RichPhotoData> {
        val key = cacheKey(config)
        return stateMapsByConfig.getOrPut(key) { mutableStateMapOf() }
    }

    //锁被占用时显示加载对话框，拿到锁后关闭对话框并释放锁
    suspend fun Mutex.showDialogUntilUnlock(context: Context, message: String = "正在处理数据...") {
        // A free mutex returns at once without being acquired and with no dialog.
        if (!isLocked) return

        val dialog = ComposeDialogs.showLoadingDialog(context, message)
        // withLock suspends until the holder releases; the lock is then taken only to dismiss the
        // dialog and is released right away.
        withLock {
            dialog.dismiss()
        }
    }

    //显示控制实况不可动的对话框
    fun showConvertToStaticDialog(context: Context, onConfirm: () -> Unit) {
        ComposeDialogs.showAlertDialog(context) {
            buildConvertToStaticDialog(onConfirm)
        }
    }

    //根据照片路径、HDR、实况照片等生成 ImageUrl
    fun RichPhotoData.toImageUrl(config: PreviewConfig): ImageUrl {
        // Each output is gated by the config: for example isHdr true with hdrEnabled false gives
        // an HDR sign of 0, and live off clears the url and both live flags.
        return ImageUrl.create(path, "").toBuilder()
            .setHDRSign(if (isHdr && config.hdrEnabled) 1 else 0)
            .setLiveVideoUrl(if (config.livePhotoEnabled) liveVideoUrl else "")
            .setLivePhotoEnable(if (livePhotoEnabled && config.livePhotoEnabled) 1 else 0)
            .setLivePhotoSoundEnable(if (livePhotoSoundEnabled && config.livePhotoEnabled) 1 else 0)
            .build()
    }

    /**
     * 切换图片的选中状态，已在列表中则移除，不在则检查后添加
     * 异步调用
     * @receiver 要操作的 ImageUrl 列表
     * @param context 上下文
     * @param config 处理图片的配置
     * @param path 操作的图片文件路径
     * @return 操作后的 ImageUrl 列表
     */
    suspend fun List<ImageUrl>.toggleSelection(
        context: Context,
        config: PreviewConfig,
        path: String
    ): List<ImageUrl> {
        // An empty path leaves the list unchanged and the cache untouched.
        if (TextUtils.isEmpty(path)) return this

        val selectIndex = indexOfFirst { it.sourceUrl == path }

        //说明已在表中，则记下其实况状态并进行移除
        if (selectIndex >= 0) {
            // On removal, the item's live and sound flags are saved to the cache, so re-adding the
            // photo restores them through toImageUrl.
            val map = getStateMap(config)

            val data = map.getOrPut(path) { RichPhotoData(path) }
            //参数设置为在表中的状态
            val newData = data.copy(
                livePhotoEnabled = this[selectIndex].livePhotoEnable > 0,
                livePhotoSoundEnabled = this[selectIndex].livePhotoSoundEnable > 0
            )
            map[path] = newData

            // remove(element) drops the first element equal to the one at selectIndex, which is
            // that same item because indexOfFirst found the first match.
            return toMutableList().apply { remove(this@toggleSelection[selectIndex]) }
        }

        //此时要进行添加，先检查
        if (PhotoFolderLoader.isUnsupportedFormat(path)) {
            ToastUtils2.showToast(context, R.string.file_compress_error)
            return this
        }

        // The limit is 20 * 1024 * 1024 = 20971520 bytes and applies only to the lowercase ".gif"
        // suffix; File.length is 0 for a missing file, so such a path passes.
        if (path.endsWith(".gif") && File(path).length() > 20L * 1024 * 1024) {
            ToastUtils2.showToast(context, "抱歉，图片大小不能大于20M")
            return this
        }

        val imageUrlSize = size
        val maxCount = config.maxCount
        // For example, maxCount 9 with 9 items already selected blocks the add.
        if (imageUrlSize >= maxCount) {
            ToastUtils2.showToast(context, context.getString(R.string.max_photo_count, maxCount))
            return this
        }

        val maxAddCount = config.maxAddCount
        if (maxAddCount > 0 && maxCount > 1) {
            // remainCount counts the slots left after this add: maxCount 11 with 5 items gives 5
            // and a hint. At 0 the "cannot add more" toast shows, yet this add still goes ahead as
            // the last allowed one.
            val remainCount = (maxCount - imageUrlSize - 1)
            when (remainCount) {
                0 ->
                    ToastUtils2.showToast(context, "最多添加${maxAddCount}张图，无法继续添加图片")

                5, 10 ->
                    ToastUtils2.showToast(context, "还可以添加${remainCount}张图")
            }
        }

        val map = getStateMap(config)
        val data = map.getOrPut(path) { RichPhotoData(path) }

        //填充图片的 HDR 和实况照片信息，不加载视频文件
        val newData = data.fillData(context, config, false)
        map[newData.path] = newData

        //生成 ImageUrl 后，拼接上该对象
        return this + newData.toImageUrl(config)
    }

    /**
     * 用于更新对应图片的实况选项显示状态
     * @receiver 选中的图片列表
     * @param filePath 正在操作的图片文件地址
     * @param config 处理图片的配置
     * @param liveEnable 实况开启状态（null 表示不修改）
     * @param liveSoundEnable 实况声音开启状态（null 表示不修改）
     * @return 更新后的 ImageUrl 列表
     */
    fun List<ImageUrl>.updateLiveOptions(
        filePath: String,
        config: PreviewConfig,
        liveEnable: Boolean?,
        liveSoundEnable: Boolean?
    ): List<ImageUrl> {
        //查找在 ImageUrl 列表中的位置
        val selectIndex = indexOfFirst { it.sourceUrl == filePath }

        // getValue throws NoSuchElementException when the path has no entry, so the cache must be
        // filled before this call, even for items in the list.
        val map = getStateMap(config)
        //缓存中必须已有该图片的状态
        val data = map.getValue(filePath)

        if (selectIndex >= 0) {//在 ImageUrl 列表中则更新它
            val imageUrl = this[selectIndex]
            // A null argument keeps the item's current flag.
            val isLive = liveEnable ?: (imageUrl.livePhotoEnable > 0)
            val isSoundEnable = liveSoundEnable ?: (imageUrl.livePhotoSoundEnable > 0)

            val newImageUrl = imageUrl.toBuilder()
                .setLivePhotoEnable(if (isLive) 1 else 0)
                .setLivePhotoSoundEnable(if (isSoundEnable) 1 else 0)
                .build()

            val mutableImageUrls = toMutableList()
            mutableImageUrls[selectIndex] = newImageUrl

            // The cache mirrors the list, so toggling the photo off and on keeps these choices.
            map[filePath] = data.copy(
                livePhotoEnabled = isLive,
                livePhotoSoundEnabled = isSoundEnable
            )

            return mutableImageUrls
        } else {//不在则更新缓存
            // For a photo not in the list only the cache changes, and null falls back to the
            // cached values.
            map[filePath] = data.copy(
                livePhotoEnabled = liveEnable ?: data.livePhotoEnabled,
                livePhotoSoundEnabled = liveSoundEnable ?: data.livePhotoSoundEnabled
            )
        }
        // The receiver is returned itself, because no list item changed.
        return this
    }
}
