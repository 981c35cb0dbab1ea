/*
 * Keeps the state behind an emotion panel: the pages to show, the selected page, the user's custom
 * emoji pictures and a loading flag, all exposed as StateFlows. Pages and the starting selection
 * are fixed once at construction, from the catalog groups, the stored emotion list and the
 * activity that is current at that moment. Custom pictures are loaded in viewModelScope, while
 * delete and sort requests go out through Rx and report back only through the caller's callbacks.
 */
package com.braritro.market.widget.emotion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.ThemeManager
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.EmojiPicture
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.feed.ReplyActivity
import com.braritro.market.view.notification.ChattingActivity
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EmotionPanelViewModel : ViewModel() {

    private val emotionSize = DensityUtils.dp2px(ThemeManager.getContext(), 32f)

    val emotionScales = MutableStateFlow(mapOf<Int, Float>())
    private val customEmojis = MutableStateFlow<List<EmojiPicture>>(listOf())
    val emojiPictures: StateFlow<List<EmojiPicture>> = customEmojis
    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> get() = loadingState

    private val busy = MutableStateFlow(false)

    val emotionList = EmotionListStore.emotionList()
    /**
     * Returns the same flow instance as emotionList, so a write through either name changes both.
     */
    val eomtionList: MutableStateFlow<List<EmotionItem>> get() = emotionList


    val refreshing = MutableStateFlow(false)

    /**
     * Built on first access: each token such as [key] becomes key, is looked up in the primary
     * list and then in the secondary list, and is dropped if neither has it.
     */
    val defaultEmotions by lazy {
        """
            [受虐滑稽]  [酷币]  [流汗滑稽] [流泪] [捂脸] [笑哭] [呲牙]
        """.trimIndent().let {
            it.split(" ").filter { it.isNotBlank() }.map {
                it.replace(Regex("""[\[\] ]"""), "")
            }
        }.mapNotNull { key ->
            EmotionItemTypes.primary.emotionList.firstOrNull {
                it.key == key
            } ?: EmotionItemTypes.secondary.emotionList.firstOrNull {
                it.key == key
            }
        }
    }

    /**
     * The activity check runs only at construction, so a panel built while another activity is
     * current never gets the reply page.
     */
    val pages: List<EmotionGroup2> = EmotionCatalog.groups().map {
        val emotionList = it.emotionList.toMutableList()
        // Pad each page with placeholders so the last row fills up
        repeat(7) {
            emotionList.add(EmotionItemTypes.Placeholder2())
        }
        EmotionGroup2(emotionList, it.type)
    }.toMutableList().apply {
        // Inserting at index 0 shifts every catalog group back by one; the reply page at index 1
        // shifts them once more.
        add(0, EmotionGroup2.defaultPage())
        val currentActivity = ThemeManager.getCurrentActivity()
        if (currentActivity is ReplyActivity || currentActivity is ChattingActivity) {
            add(1, EmotionGroup2.replyPage())
        }
    }


    /**
     * Starts on the default page when the stored emotion list has items; otherwise on the first
     * page with items, and first throws if there is none.
     */
    val selectedPage = run {
        fun findDefault(): EmotionGroup2 {
            return pages.first {
                it.items.isNotEmpty()
            }
        }
        MutableStateFlow(
            if (emotionList.value.isNotEmpty()) {
                EmotionGroup2.defaultPage()
            } else {
                findDefault()
            }
        )
    }


    fun deleteEmojis(
        ids: String, call: (String) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // The result string goes to call and any failure to error; the subscription is not kept or
        // disposed here.
        ApiManager.getApi().requestEmojiOperation("delete", ids)
            .compose(RxSchedulers.io()).subscribe({ f ->
                call.invoke(f)
            }, { throwable ->
                error.invoke(throwable)
            })
    }

    fun fetchCustomEmojis() {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val list = mutableListOf<EmojiPicture>()
                // The EmojiPicture("0") entry always sits ahead of the fetched pictures at index
                // 0.
                list.add(0, EmojiPicture("0"))
                val request = ApiManager.getApi().getEmojiPictures("custom").compose(RxSchedulers.io())
                val fetched = request.await()

                list.addAll(fetched)
                // Assigned only on success; on failure the previous list stays and the message is
                // shown as a toast.
                customEmojis.value = list
            } catch (throwable: Exception) {
                ToastUtils2.show(ThemeManager.getCurrentActivity(), throwable.message)
            } finally {
                // Runs on both paths, so loading never stays true after a finished request.
                loadingState.value = false
            }
        }
    }

    fun sortEmojis(
        ids: String, call: (String) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // Works like deleteEmojis but sends the "sort" operation.
        ApiManager.getApi().requestEmojiOperation("sort", ids)
            .compose(RxSchedulers.io()).subscribe({ f ->
                call.invoke(f)
            }, { throwable ->
                error.invoke(throwable)
            })
    }

    fun selectPage(pageData: EmotionGroup2) {
        // The lambda ignores the current value, so this acts as a plain assignment.
        selectedPage.update { pageData }
    }

}
