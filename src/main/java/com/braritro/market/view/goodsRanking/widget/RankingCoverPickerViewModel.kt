/*
 * Keeps a cover picker's state in state flows: a title, the path of the latest generated cover,
 * the cover the user adopted, a cover-and-finish-flag pair, and a picked image Uri.
 * checkOrGenerateCover makes a random cover file in a coroutine and deletes the previous generated
 * file when nobody adopted it. It carries the adopted cover and coverState along only while no
 * other cover has been chosen. pickCoverImage writes the picked image's Uri into coverUri, and
 * setCover publishes a path with its finish flag.
 */
package com.braritro.market.view.goodsRanking.widget

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.File

class RankingCoverPickerViewModel(application: Application) : AndroidViewModel(application) {
    val coverTitle = MutableStateFlow("")
    val generatedCover = MutableStateFlow("")
    val savedCover = MutableStateFlow("")
    val coverState = MutableStateFlow("" to false)
    val coverUri = MutableStateFlow<Uri?>(null)

    fun checkOrGenerateCover(context: Context, regenerate: Boolean = false) {
        // Generation runs only when no cover exists yet or regenerate is true, so repeated calls
        // keep the current cover.
        if (generatedCover.value.isEmpty() || regenerate) {
            viewModelScope.launch {
                val cover = GoodsRankingCoverGenerator.createRandomCoverIntoCacheDir(context)
                if (cover != null) {
                    // 删除未被采用的旧生成文件
                    if (savedCover.value != generatedCover.value) {
                        try {
                            File(generatedCover.value).delete()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // 尚未选用其他封面时, 同时更新已选封面
                    if (savedCover.value.isEmpty() || savedCover.value == generatedCover.value) {
                        // Example: if saved and generated are both "a" and the new cover is "b",
                        // both become "b" and coverState becomes ("b", false).
                        generatedCover.value = cover
                        savedCover.value = cover
                        setCover(cover, false)
                        return@launch
                    }

                    // The saved cover points to a different file here, so only the generated path
                    // moves on and the user's choice stays.
                    generatedCover.value = cover
                } else {
                    ToastUtils2.show(context, "生成 Cover 失败")
                }
            }
        }
    }

    fun pickCoverImage(context: Context) {
        val activity = ContextUtils.getActivity(context)
        if (activity != null) {
            ActionManagerCompat.pickImages(activity, PreviewConfig.defaultConfig()) { images ->
                if (images.isNotEmpty()) {
                    // compareAndSet stores target only if coverUri still equals old; otherwise the
                    // loop reads the value again and retries.
                    do {
                        val old = coverUri.value
                        // Only the first of the picked images is used, and its sourceUrl goes
                        // through UrlUtils.wrap before it is parsed.
                        val target = Uri.parse(UrlUtils.wrap(images.first().sourceUrl))
                    } while (!coverUri.compareAndSet(old, target))
                }
            }
        }
    }

    /**
     * finish defaults to true, while the generator path in checkOrGenerateCover passes false.
     */
    fun setCover(cover: String, finish: Boolean = true) {
        do {
            val old = coverState.value
        } while (!coverState.compareAndSet(old, cover to finish))
    }
}
