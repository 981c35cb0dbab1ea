package com.braritro.market.widget.emotion

import com.braritro.market.R

/** The emotions that the second panel draws from: the primary (coded) group and the others. */
object EmotionItemTypes {
    /** An empty cell that fills up the last row of a page. */
    class Placeholder2 : EmotionItem("", "", "", 0)

    val primary: EmotionCatalog.Group get() = EmotionCatalog.groups.first()

    val secondary: EmotionCatalog.Group get() = EmotionCatalog.groups.getOrElse(1) { primary }
}

/** What a page of the second panel shows. */
enum class EmotionGroupType { Recent, Emotions, Custom }

/**
 * A page of the second emotion panel (EmotionPanel2): the emotions used lately, a group of
 * emotions, or the user's own pictures.
 */
data class EmotionGroup2(val items: List<EmotionItem>, val type: EmotionGroupType) {
    /** The page of the emotions used lately, read from EmotionListStore when it is shown. */
    val usesEmotionList: Boolean get() = type == EmotionGroupType.Recent

    /** The page of the user's own pictures (EmotionPanelViewModel.emojiPictures). */
    val isCustomEmojiGroup: Boolean get() = type == EmotionGroupType.Custom

    val emotions: List<EmotionItem> get() = items

    val iconRes: Int
        get() = when (type) {
            EmotionGroupType.Recent -> R.drawable.ic_recent_emotion
            EmotionGroupType.Emotions -> R.drawable.image_ic_emotion
            EmotionGroupType.Custom -> R.drawable.ic_custom_emotion
        }

    companion object {
        @JvmStatic
        fun defaultPage(): EmotionGroup2 = EmotionGroup2(emptyList(), EmotionGroupType.Recent)

        /** The user's pictures, which a reply or a chat can send. */
        @JvmStatic
        fun replyPage(): EmotionGroup2 = EmotionGroup2(emptyList(), EmotionGroupType.Custom)
    }
}
