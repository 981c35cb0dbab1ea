/*
 * Backs a screen for creating or editing a goods ranking, holding the form in StateFlows that the
 * UI observes and writes through updateState. On construction it loads ranking categories from
 * RankingCache, or from the network on a miss. Pickers for entities, covers, topics and users are
 * opened through ActionManagerCompat, and their callbacks fold the chosen values into formState or
 * splice text into the description. The description is kept twice: as a SpannableStringBuilder for
 * the editor and as plain text in formState for submission, and setDescription keeps the two in
 * step. createGoodsRanking validates a snapshot of formState, uploads a local cover if needed,
 * then creates or edits the ranking.
 */
package com.braritro.market.view.goodsRanking.model

import android.app.Application
import android.content.Context
import android.text.SpannableStringBuilder
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.ThemeManager
import com.braritro.market.extend.await
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.model.Product
import com.braritro.market.model.ServiceApp
import com.braritro.market.model.Topic
import com.braritro.market.model.User
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.RankingCache
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.RxUtils
import com.braritro.market.util.StringUtils2
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.feedv8.component.TopicInfo
import com.braritro.market.view.goodsRanking.widget.GoodsRankingCoverGenerator
import com.braritro.market.view.goodsRanking.widget.TextInsertUtils
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.emotion.EmotionItem
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateRankingViewModel(application: Application) : AndroidViewModel(application) {

    val rankingItems = MutableStateFlow<List<Entity>>(emptyList())

    val formState = MutableStateFlow(RankingUiState())

    val description = MutableStateFlow<SpannableStringBuilder>(SpannableStringBuilder())

    val count = MutableStateFlow(0)

    val loading = MutableStateFlow(false)

    val submitting = MutableStateFlow(false)

    init {
        // The network result is cached only when it has items, so an empty or failed response is
        // requested again on the next launch instead of being served from the cache.
        viewModelScope.launch {
            // Cached for four hours
            val list = RankingCache.get<List<Entity>>("RANKING_CATEGORY", 14_400_000L)
            if (!list.isNullOrEmpty()) {
                rankingItems.value = list
            } else {
                val netData = withContext(Dispatchers.IO) {
                    ApiManager.getApi()
                        .rankingService
                        .map(RxUtils.checkResultToData<List<Entity>>())
                        .await()
                }
                rankingItems.value = netData ?: emptyList()
                if (!netData.isNullOrEmpty()) {
                    RankingCache.put("RANKING_CATEGORY", netData)
                }
            }
        }
    }

    /**
     * Fills in a randomly generated cover only when the user has not chosen one through
     * chooseCover and the form has no cover yet.
     */
    suspend fun checkInitCover(context: Context) {
        delay(200)
        if (coverPicked) {
            return
        }
        if ((formState.value.cover ?: "").isNotEmpty()) {
            return
        }
        val cover = GoodsRankingCoverGenerator.createRandomCoverIntoCacheDir(context)
        // The cover is checked again after generation so that a cover set while the file was being
        // created is not overwritten.
        if (cover != null && (formState.value.cover ?: "").isEmpty()) {
            updateState { state ->
                state.copy(
                    cover = UrlUtils.wrap(cover),
                    customCover = true
                )
            }
        }
    }

    /**
     * Works on a snapshot of formState taken at the start, so edits made during the upload do not
     * reach the request. Validation failures are thrown inside runCatching and come back as a
     * failed Result whose message is the validation text.
     */
    suspend fun createGoodsRanking(
        statusMessage: (String) -> Unit
    ): Result<String> {
        val state = formState.value
        return runCatching {
            if ((state.cover ?: "").isEmpty()) {
                throw RuntimeException("请添加封面")
            }
            if (state.title.isNullOrBlank()) {
                throw RuntimeException("请添加标题")
            }
            if (state.description.isNullOrBlank()) {
                throw RuntimeException("请添加描述")
            }
            val cover = state.cover!!
            // A cover starting with "http" is sent as is. Anything else is treated as a local
            // path, uploaded first, and the second element of the upload result is used as the
            // URL.
            val picUrl = if (cover.startsWith("http")) cover else {
                statusMessage("正在上传封面图")
                val option = ImageUploadOption.create(cover, "feed_cover", "FEED", null)
                withContext(Dispatchers.IO) {
                    ApiManager.getApi()
                        .uploadImages(listOf(option))
                        .await()
                        .second
                }
            }
            statusMessage("正在提交，请稍后...")
            // A non-empty id selects editRanking. Note that only createRanking sends customCover
            // and coverSource. Both requests send the booleans allowComments and isOpenVote as 1
            // or 0.
            val response = if ((state.id ?: "").isNotEmpty()) {
                ApiManager.getApi()
                    .editRanking(
                        state.id,
                        state.title,
                        state.description,
                        picUrl,
                        state.anonymous,
                        if (state.allowComments) 1 else 0,
                        state.tags,
                        if (state.isOpenVote) 1 else 0,
                        state.topLimit
                    )
            } else {
                ApiManager.getApi()
                    .createRanking(
                        state.title,
                        state.description,
                        picUrl,
                        state.anonymous,
                        if (state.allowComments) 1 else 0,
                        state.tags,
                        state.customCover,
                        state.coverSource,
                        if (state.isOpenVote) 1 else 0,
                        state.topLimit
                    )
            }.compose(RxSchedulers.ioToMain<String>()).await()
            // The event is posted only for edits and only after the request succeeded, because an
            // exception from await skips this line.
            if ((state.id ?: "").isNotEmpty()) {
                // Notify listeners that an existing ranking was edited
                EventBus.getDefault().post(ModifyGoodsRankingEvent(state))
            }
            response
        }
    }

    /**
     * Does nothing when the context does not resolve to an Activity.
     */
    fun pickEntity(context: Context) {
        val activity = ContextUtils.getActivity(context)
            ?: return
        StatisticHelper.getInstance().trackEvent("添加发布到")
        ActionManagerCompat.pickEntity(activity, "goodsList") { onEntityPicked(it) }
    }

    /**
     * Resets the four linked-target fields set by onEntityPicked to empty strings. The cover field
     * itself is left unchanged.
     */
    fun clearCover() {
        updateState { state ->
            state.copy(
                targetTitle = "",
                logo = "",
                type = "",
                targetId = ""
            )
        }
    }

    /**
     * Once true, checkInitCover stops adding a generated cover. It is set before the Activity
     * lookup, so a failed lookup still counts as a pick.
     */
    private var coverPicked: Boolean = false

    fun chooseCover(context: Context) {
        coverPicked = true
        val activity = ContextUtils.getActivity(context)
            ?: return
        val value = formState.value
        ActionManagerCompat.pickCover(activity, value.cover, value.logo) { uri, isCustom ->
            onCoverPicked(uri, isCustom)
        }
    }

    fun appendTopic(topic: TopicInfo) {
        val desp = "${description.value}"
        // Topics are counted in the current description text. For example, with three topics
        // already present, the toast is shown and nothing is inserted.
        if (StringUtils2.countTopics(desp) >= 3) {
            ToastUtils2.show(ThemeManager.getContext(), "添加话题最多三个")
            return
        }
        // Spaces on both sides keep the #title# marker apart from the neighbouring text.
        val temp = " #${topic.title.orEmpty()}# "
        setDescription(TextInsertUtils.insert(description.value, temp))
    }

    fun pickTopic(context: Context) {
        val activity = ContextUtils.getActivity(context) ?: return
        ActionManagerCompat.pickTopic(activity, "goodsList") { onTopicPicked(it) }
    }

    fun pickUsers(context: Context) {
        val activity = ContextUtils.getActivity(context) ?: return
        ActionManagerCompat.pickUsers(activity, Integer.MAX_VALUE, null) { onUsersPicked(it) }
    }

    fun insertEmotion(emotion: EmotionItem) {
        setDescription(TextInsertUtils.insert(description.value, emotion.realText))
    }

    /**
     * The plain-text copy in formState is updated first. The spannable flow is assigned only when
     * this is a different object from the one it already holds.
     */
    fun setDescription(description: SpannableStringBuilder) {
        updateState { state -> state.copy(description = description.toString()) }
        if (this.description.value !== description) {
            this.description.value = description
        }
    }

    private fun onCoverPicked(uri: String, isCustomCover: Boolean) {
        updateState { state ->
            state.copy(
                cover = UrlUtils.wrap(uri),
                customCover = isCustomCover
            )
        }
    }

    private fun onTopicPicked(topic: Topic) {
        val temp = " #${topic.title.orEmpty()}# "
        setDescription(TextInsertUtils.insert(description.value, temp))
    }

    /**
     * Each supported type maps to a type string ("apk", "product_phone" or "tag") along with its
     * id, name and logo. Any other Entity subtype leaves the state unchanged.
     */
    private fun onEntityPicked(entity: Entity) {
        when (entity) {
            is ServiceApp -> updateState { state ->
                state.copy(
                    targetTitle = entity.appName.orEmpty(),
                    logo = entity.logo.orEmpty(),
                    type = "apk",
                    targetId = entity.id.orEmpty()
                )
            }

            is Product -> updateState { state ->
                state.copy(
                    targetTitle = entity.title.orEmpty(),
                    logo = entity.logo.orEmpty(),
                    type = "product_phone",
                    targetId = entity.id.orEmpty()
                )

            }

            is Topic -> updateState { state ->
                state.copy(
                    targetTitle = entity.title.orEmpty(),
                    logo = entity.logo.orEmpty(),
                    type = "tag",
                    targetId = entity.id.orEmpty()
                )

            }
        }
    }

    private fun onUsersPicked(users: List<User>) {
        // Builds one mention per user, each followed by a space. For example, users a and b give
        // "@a @b ". An empty list inserts an empty string.
        val sb = StringBuilder()
        for (user in users) {
            sb.append("@").append(user.userName).append(" ")
        }
        setDescription(TextInsertUtils.insert(description.value, sb.toString()))
    }

    /**
     * Callbacks should return a new copy rather than change the given state. A result equal to the
     * current value is dropped, so collectors see no emission for a change that alters nothing.
     */
    fun updateState(callback: (RankingUiState) -> RankingUiState) {
        val value = formState.value
        val newState = callback(value)
        if (value == newState) {
            return
        }
        formState.value = newState
    }
}
