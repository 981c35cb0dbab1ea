package com.braritro.market.view.goodsRanking.model

import android.os.Parcel
import android.os.Parcelable
import com.braritro.market.model.Feed
import com.google.gson.Gson

/**
 * The form of a goods ranking being created or edited (id set): cover, title, description, the
 * app, product or topic it belongs to, whether its goods can be voted on, how many goods make the
 * top list, and its options. It travels in an Intent to the editor of an existing ranking.
 */
data class RankingUiState(
    val id: String? = null,
    val title: String = "",
    val description: String = "",
    val cover: String? = null,
    val customCover: Boolean = false,
    val coverSource: String = "",
    val coverSubtitle: String? = null,
    val targetTitle: String = "",
    val logo: String = "",
    val type: String = "",
    val targetId: String = "",
    val isRelativeVisible: Boolean = true,
    val isOpenVote: Boolean = true,
    val topLimitIndex: Int = 0,
    val anonymous: Int = 0,
    val allowComments: Boolean = true,
    val tags: String = "",
    val link: String = "",
    val isSubmitting: Boolean = false,
) : Parcelable {
    val coverUrl get() = cover ?: ""
    val topLimit get() = TOP_LIMITS[topLimitIndex]
    val canSubmit get() = title.isNotBlank() && description.isNotBlank() && coverUrl.isNotEmpty()

    /** The kind of page the ranking belongs to, shown beside its name. */
    val relativeTitle get() = if (targetTitle.isEmpty()) "" else TYPE_NAMES[type] ?: type
    val relativeValue get() = targetTitle

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        /** The choices of how many goods the top list shows. */
        val TOP_LIMITS = listOf(10, 20, 30, 50)
        private val TYPE_NAMES = mapOf("apk" to "应用", "product_phone" to "数码", "tag" to "话题")

        @JvmField
        val CREATOR = object : Parcelable.Creator<RankingUiState> {
            override fun createFromParcel(source: Parcel) = Gson().fromJson(source.readString(), RankingUiState::class.java)
            override fun newArray(size: Int) = arrayOfNulls<RankingUiState>(size)
        }

        /** The form of an existing ranking, to edit it. */
        fun fromFeed(feed: Feed): RankingUiState {
            val info = feed.goodsListInfo
            return RankingUiState(
                id = feed.id,
                title = feed.messageTitle ?: "",
                description = feed.message ?: "",
                cover = feed.extraPic,
                customCover = true,
                isRelativeVisible = false,
                isOpenVote = info == null || info.isOpenVote == 1,
                topLimitIndex = TOP_LIMITS.indexOf(info?.topLimit ?: 10).coerceAtLeast(0),
                tags = feed.tags ?: "",
            )
        }
    }
}
