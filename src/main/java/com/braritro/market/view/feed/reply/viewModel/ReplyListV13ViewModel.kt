/*
 * Holds the state of a reply list under a feed, album or article, and rebuilds the rows shown
 * below a comment-count marker. The content callbacks (onFeedData, onAlbumData, onArticleData)
 * fill the header fields. loadReplies fetches a page, and its result is passed to onRepliesLoaded,
 * while reply, like and follow events patch individual lists. Every change goes through
 * updateUiData, which copies the immutable ReplyListV13UIData and publishes it on a
 * MutableStateFlow. fillDataList reads whatever snapshot is current when it is called and rewrites
 * the caller's list after the marker, so it should run after the state updates it is meant to
 * show.
 */
package com.braritro.market.view.feed.reply.viewModel

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.braritro.market.extend.entityKey
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Album
import com.braritro.market.model.DyhArticle
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.model.HolderItem
import com.braritro.market.util.AdTemplates
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.feed.reply.FollowEvent
import com.braritro.market.view.feed.reply.ReplyLikeEvent
import com.braritro.market.view.privacy.PrivacyPolicy
import event.ReplyUpdateEvent
import kotlinx.coroutines.flow.MutableStateFlow
import rx.Observable

/**
 * All state lives in uiState. The private apply* and update* helpers each return a copied snapshot
 * and change nothing themselves, and they are passed to updateUiData as updaters.
 */
class ReplyListV13ViewModel : ViewModel() {

    companion object {
        /** Marker item placed at the point in the list where reply content should follow. */
        val commentCountItem = HolderItem.newBuilder()
            .entityType("COMMENT_COUNT")
            .build()

        /**
         * Filter texts under which the top replies are listed ahead of the loaded replies.
         */
        val filterTexts: List<String> = listOf(
            FilterArgsV13.RECENT_REPLY.text,
            FilterArgsV13.DATELINE_DESC.text,
            FilterArgsV13.AUTHOR.text,
            FilterArgsV13.POPULAR.text
        )
    }

    /**
     * Immutable snapshot whose data-class equality is what updateUiData compares to skip unchanged
     * updates. Every writer in this class builds new lists instead of changing the old snapshot's
     * lists in place.
     */
    data class ReplyListV13UIData(
        val replyCount: Int = 0,
        val blockNum: Int = 0,
        val filterArgsV13: FilterArgsV13 = FilterArgsV13.RECENT_REPLY,
        val commentCountViewFloating: Boolean = false,
        val replyMeRows: List<FeedReply> = emptyList(),
        val hotReplyList: List<Entity> = emptyList(),
        val topReplyList: List<FeedReply> = emptyList(),
        val userReplyList: List<FeedReply> = emptyList(),
        val feedId: String = "",
        val feedType: String = "",
        val feedTypeName: String = "",
        val feedUserName: String = "",
        val feedTrace: String? = null,
        val loadedReplyList: List<Entity> = emptyList(),
        val loadedPage: Int = 0,
        val isPreviewMode: Boolean = false,
        val noticeSponsorCard: Entity? = null,
        val hotSponsorCard: Entity? = null,
        val fadeReplyMeRows: Boolean = false,
        val replyOrder: String? = null,
        val hotReplyIds: List<String> = emptyList(),
        val fadeRid: String? = null,
        val isFullData: Boolean = false
    )

    private val uiState = MutableStateFlow(ReplyListV13UIData())

    /**
     * Current snapshot. buildReplyList, loadReplies and the event handlers read it directly rather
     * than through an updater argument.
     */
    val uiData: ReplyListV13UIData
        get() = uiState.value

    /**
     * Returns the same flow instance that updateUiData writes, so collectors receive each snapshot
     * that differs from the one before it.
     */
    fun getUiDataFlow(): MutableStateFlow<ReplyListV13UIData> = uiState

    /**
     * The new reply goes to the head of userReplyList, which recent mode lists after replyMeRows
     * and topReplyList.
     */
    fun addReply(feedReply: FeedReply) {
        updateUiData { data -> prependReply(feedReply, data) }
    }

    /**
     * Copies the list before inserting at index 0, so the previous snapshot's list is left
     * untouched.
     */
    private fun prependReply(reply: FeedReply, uiData: ReplyListV13UIData): ReplyListV13UIData {
        val replies: List<FeedReply> = ArrayList(uiData.userReplyList)
        val mutableList: MutableList<FeedReply> = replies.toMutableList()
        mutableList.add(0, reply)
        return uiData.copy(userReplyList = mutableList)
    }

    /**
     * Builds the rows that follow the marker. In recent mode the order is replyMeRows,
     * topReplyList, userReplyList, then the loaded replies, with each id kept once in that order.
     * Other filters named in filterTexts list the top replies (only the feed author's for AUTHOR)
     * before the loaded replies, and the remaining filters list only the loaded replies. Example:
     * in recent mode, replyMeRows [a], topReplyList [a, b], userReplyList [c] and loadedReplyList
     * [b, d] yield [a, b, c, d].
     */
    private fun buildReplyList(ignoreCards: Set<Entity>): MutableList<Entity> {
        val result = mutableListOf<Entity>()
        val filterArgs: FilterArgsV13 = uiData.filterArgsV13
        val isRecentMode = filterArgs === FilterArgsV13.RECENT_REPLY
        val addedReplyIds = HashSet<String>()

        var listToAdd: List<Entity> = uiData.loadedReplyList
        // Loaded entries whose entityKey matches a card in ignoreCards are dropped. An empty set
        // skips building the key map.
        if (ignoreCards.isNotEmpty()) {
            val cardByKey = ignoreCards.associateBy { it.entityKey() }
            listToAdd = listToAdd.filterNot { item -> item.entityKey() in cardByKey }
        }
        if (isRecentMode) {
            appendUniqueEntities(result, addedReplyIds, uiData.replyMeRows)
            appendUniqueEntities(result, addedReplyIds, uiData.topReplyList)
            appendUniqueEntities(result, addedReplyIds, uiData.userReplyList)
            result.addAll(listToAdd.filter { it.id !in addedReplyIds })
        } else {
            if (filterTexts.contains(filterArgs.text)) {
                var topItems = uiData.topReplyList
                if (filterArgs === FilterArgsV13.AUTHOR) {
                    topItems = topItems.filter { it.userName == uiData.feedUserName }
                }
                appendUniqueEntities(result, addedReplyIds, topItems)
            }
            result.addAll(listToAdd.filter { it.id !in addedReplyIds })
        }
        return result
    }

    /**
     * Adds the entities whose id is not yet in seenIds, then records all of their ids, with a null
     * id stored as an empty string. Because seenIds is updated only after the filter, ids repeated
     * inside one list are not checked against each other.
     */
    private fun appendUniqueEntities(
        result: MutableList<Entity>,
        seenIds: MutableSet<String>,
        entities: List<Entity>
    ) {
        if (entities.isEmpty()) return
        result.addAll(entities.filter { it.id !in seenIds })
        seenIds.addAll(entities.map { it.id.orEmpty() })
    }

    /**
     * Appends to a copy of whatever list is passed in and stores the result as replyMeRows.
     * addSiblingReply passes the replyMeRows it read before calling updateUiData.
     */
    private fun appendReplyToList(list: List<FeedReply>, reply: FeedReply, uiData: ReplyListV13UIData): ReplyListV13UIData {
        val mutableList = ArrayList<FeedReply>(list)
        mutableList.add(reply)
        return uiData.copy(replyMeRows = mutableList)
    }

    /**
     * Sponsor-template entities are hidden until the privacy policy is agreed. Agreement is
     * checked when feed data is applied, so after a later agreement the cards come back only when
     * feed data is applied again.
     */
    private fun filterSponsorCard(entity: Entity): Entity? {
        return if (!PrivacyPolicy.isAgreed() && entity.entityTemplate in AdTemplates.sponsorTemplates) null else entity
    }

    private fun filterSponsorEntities(list: List<Entity>): List<Entity> {
        return if (!PrivacyPolicy.isAgreed())
            list.filterNot { it.entityTemplate in AdTemplates.sponsorTemplates }
        else list
    }

    /**
     * Replaces only the first FeedReply whose id equals event.id with the result of
     * event.handleEvent, and returns true so the caller knows its copy changed. Entries that are
     * not FeedReply are skipped.
     */
    private fun replaceReplyById(event: ReplyUpdateEvent, list: MutableList<in FeedReply>): Boolean {
        for (i in list.indices) {
            val entity = list[i]
            if (entity is FeedReply && entity.id == event.id) {
                list[i] = event.handleEvent(entity)
                return true
            }
        }
        return false
    }

    /**
     * Overwrites all five reply lists at once; every other field comes from the snapshot passed
     * in.
     */
    private fun updateAllLists(
        replyMeRows: List<FeedReply>,
        hotReplyList: List<Entity>,
        topReplyList: List<FeedReply>,
        userReplyList: List<FeedReply>,
        loadedReplyList: List<Entity>,
        uiData: ReplyListV13UIData
    ): ReplyListV13UIData {
        return uiData.copy(
            replyMeRows = replyMeRows,
            hotReplyList = hotReplyList,
            topReplyList = topReplyList,
            userReplyList = userReplyList,
            loadedReplyList = loadedReplyList
        )
    }

    private fun updateLikedEntities(list: List<Entity>, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(hotReplyList = list)
    }

    /**
     * A follow replaces topReplyList with just the followed item, and clearFollowState empties the
     * list.
     */
    private fun applyFollowState(event: FollowEvent, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(topReplyList = listOf(event.item))
    }

    private fun clearFollowState(uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(topReplyList = listOf())
    }

    /**
     * Album fields fill the header. feedTypeName is a fixed label that articles share, and a null
     * replyMeRows becomes an empty list.
     */
    private fun applyAlbum(album: Album, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(
            replyCount = album.replyNum,
            blockNum = album.commentBlockNum,
            replyMeRows = album.replyMeRows ?: listOf(),
            feedId = album.id.orEmpty(),
            feedType = album.entityType.orEmpty(),
            feedTypeName = "应用集",
            feedUserName = album.userName,
            feedTrace = album.trace
        )
    }

    /**
     * Unlike applyAlbum, this leaves blockNum and feedTrace unset, so they keep their previous
     * values.
     */
    private fun applyArticle(article: DyhArticle, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(
            replyCount = article.replyNum,
            replyMeRows = article.replyMeRows ?: listOf(),
            feedId = article.id.orEmpty(),
            feedType = article.entityType.orEmpty(),
            feedTypeName = "应用集",
            feedUserName = article.userName
        )
    }

    /**
     * isPreviewMode only ever turns on here: it becomes true if the feed is a history item, or
     * stays true if it already was. hotReplyIds is the comma-separated string split into ids, so
     * "12,34" gives ["12", "34"]. Hot replies and both sponsor cards pass through the privacy
     * filters first.
     */
    private fun applyFeed(feed: Feed, model: ReplyListV13ViewModel, isFullData: Boolean, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(
            replyCount = feed.replyNum,
            blockNum = feed.commentBlockNum,
            replyMeRows = feed.replyMeRows ?: listOf(),
            hotReplyList = feed.hotReplyRows?.let { model.filterSponsorEntities(it) } ?: listOf(),
            topReplyList = feed.topReplyRows ?: listOf(),
            feedId = feed.id.orEmpty(),
            feedType = feed.feedType.orEmpty(),
            feedTypeName = feed.feedTypeName.orEmpty(),
            feedUserName = feed.userName,
            feedTrace = feed.trace,
            isPreviewMode = feed.isHistory == 1 || uiData.isPreviewMode,
            noticeSponsorCard = feed.noticeSponsorCard?.let { model.filterSponsorCard(it) },
            hotSponsorCard = feed.hotSponsorCard?.let { model.filterSponsorCard(it) },
            replyOrder = feed.replyOrder,
            hotReplyIds = feed.hotReplyIds.orEmpty().split(","),
            isFullData = isFullData
        )
    }

    fun onAlbumData(data: Album) {
        updateUiData { current -> applyAlbum(data, current) }
    }

    fun onArticleData(data: DyhArticle) {
        updateUiData { current -> applyArticle(data, current) }
    }

    fun onFeedData(data: Feed, isFullData: Boolean) {
        updateUiData { current -> applyFeed(data, this, isFullData, current) }
    }

    private fun applyLoadedReplies(list: List<Entity>, page: Int, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(loadedReplyList = list, loadedPage = page)
    }

    private fun isEntityKeyMapped(map: Map<String, Entity>, entity: Entity): Boolean {
        return map.containsKey(entity.entityKey())
    }

    /**
     * loadedPage is set to page only when page is above 1. With loadedPage 2, page 3 gives 3,
     * while page 1 leaves it at 2.
     */
    private fun applyPagedReplies(page: Int, list: List<Entity>, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(loadedReplyList = list, loadedPage = if (page > 1) page else uiData.loadedPage)
    }

    private fun isEntityMapped(map: Map<String, Entity>, entity: Entity): Boolean {
        return map.containsKey(entity.entityKey())
    }

    /**
     * Matches by raw id, unlike the entityKey checks around it, because its map comes from
     * associateBy on id.
     */
    private fun isIdMapped(map: Map<String?, Entity>, entity: Entity): Boolean {
        return map.containsKey(entity.id)
    }

    private fun isEntityKeyMappedAlt(map: Map<String, Entity>, entity: Entity): Boolean {
        return map.containsKey(entity.entityKey())
    }

    private fun applyReplyList(list: List<Entity>, uiData: ReplyListV13UIData): ReplyListV13UIData {
        return uiData.copy(loadedReplyList = list)
    }

    /**
     * Appends reply to replyMeRows only when an existing row shares its parentReplyId, meaning it
     * answers the same parent as a reply already shown, and returns whether that happened. A null,
     * empty or "0" parent id, or an empty replyMeRows, returns false with no change.
     */
    fun addSiblingReply(reply: FeedReply): Boolean {
        val parentId = reply.parentReplyId
        if (parentId.isNullOrEmpty() || reply.parentReplyId == "0") {
            return false
        }
        val replyMeRows = uiData.replyMeRows
        if (replyMeRows.isEmpty()) {
            return false
        }
        var parentFound = false
        for (row in replyMeRows) {
            if (row.parentReplyId == reply.parentReplyId) {
                parentFound = true
            }
        }
        if (parentFound) {
            updateUiData { data -> appendReplyToList(replyMeRows, reply, data) }
        }
        return parentFound
    }

    /**
     * In preview mode this emits a single null, which onRepliesLoaded ignores. Otherwise the
     * request carries two anchors: firstRid comes from the first loaded FeedReply that is not a
     * hot reply, and lastRid from the last loaded entry. Both prefer entityId over id, and both
     * are null when nothing is loaded.
     */
    fun loadReplies(page: Int): Observable<List<Entity>?> {
        if (uiData.isPreviewMode) {
            return Observable.just<List<Entity>?>(null)
        }
        val feedId = uiData.feedId
        val filterArgs: FilterArgsV13 = uiData.filterArgsV13
        val lastNonHotReply = uiData.loadedReplyList.firstOrNull { entity ->
            entity is FeedReply && !uiData.hotReplyIds.contains(entity.getId())
        }
        val firstRid = lastNonHotReply?.let { it.entityId ?: it.id }
        val lastReply = uiData.loadedReplyList.lastOrNull()
        val lastRid = lastReply?.let { it.entityId ?: it.id }
        return ApiManager.getInstance().getFeedReplies(
            feedId, filterArgs.listType, "feed", page, firstRid, lastRid,
            filterArgs.blockStatus, filterArgs.fromAuthor
        ).compose(RxSchedulers.ioToMain())
    }


    /**
     * Every element equal to one that follows the comment-count marker is removed, then the
     * rebuilt reply rows are appended; in preview mode only the removal happens. If there is no
     * marker, nothing is removed and the rows are added at the end of dataList.
     */
    fun fillDataList(dataList: MutableList<Parcelable>, ignoreCards: Set<Entity>) {
        val markerIndex = dataList.indexOf(commentCountItem)
        if (markerIndex >= 0) {
            val removed = ArrayList<Parcelable>(dataList.subList(markerIndex + 1, dataList.size))
            dataList.removeAll(removed)
        }
        if (!uiData.isPreviewMode) {
            dataList.addAll(buildReplyList(ignoreCards))
        }
    }

    /**
     * Each of the five lists is copied and patched. If no entry matched, the original instance is
     * reused, so an event for an unknown id leaves an equal snapshot and nothing is emitted.
     */
    fun onReplyEvent(event: ReplyUpdateEvent) {
        val topReplyList = uiState.value.topReplyList
        val mutableTopReplyList = topReplyList.toMutableList()
        val newTopReplyList = if (replaceReplyById(event, mutableTopReplyList)) mutableTopReplyList else topReplyList
        val userReplyList = uiState.value.userReplyList
        val mutableUserReplyList = userReplyList.toMutableList()
        val newUserReplyList = if (replaceReplyById(event, mutableUserReplyList)) mutableUserReplyList else userReplyList
        val hotReplyList = uiState.value.hotReplyList
        val mutableHotReplyList = hotReplyList.toMutableList()
        val newHotReplyList = if (replaceReplyById(event, mutableHotReplyList)) mutableHotReplyList else hotReplyList
        val loadedReplyList = uiState.value.loadedReplyList
        val mutableLoadedReplyList = loadedReplyList.toMutableList()
        val newLoadedReplyList =
            if (replaceReplyById(event, mutableLoadedReplyList)) mutableLoadedReplyList else loadedReplyList
        val replyMeRows = uiState.value.replyMeRows
        val mutableReplyMeRows = replyMeRows.toMutableList()
        val newReplyMeRows = if (replaceReplyById(event, mutableReplyMeRows)) mutableReplyMeRows else replyMeRows
        // The lists were read from uiState before this call, and the updater overwrites only those
        // five fields of the current snapshot.
        updateUiData { data ->
            updateAllLists(newReplyMeRows, newHotReplyList, newTopReplyList, newUserReplyList, newLoadedReplyList, data)
        }
    }

    /**
     * Events for another feed are ignored. A like appends the reply to hotReplyList, and an unlike
     * removes its first equal entry.
     */
    fun onLikeEvent(event: ReplyLikeEvent) {
        if (event.reply.feedId != uiData.feedId) return
        val replies = uiData.hotReplyList.toMutableList()
        if (event.isLiked) {
            replies.add(event.reply)
        } else {
            replies.remove(event.reply)
        }
        updateUiData { data -> updateLikedEntities(replies, data) }
    }

    fun onFollowEvent(event: FollowEvent) {
        if (event.item.feedId != uiData.feedId) return
        if (event.isFollowed) {
            updateUiData { data -> applyFollowState(event, data) }
        } else {
            updateUiData { data -> clearFollowState(data) }
        }
    }

    /**
     * Merges a fetched page into loadedReplyList. Null data, as from preview mode, is ignored.
     * Recent-mode loads with hot ids and a non-empty list take one of the two special branches
     * below. Every other load replaces entries that match by entityKey, then puts page 1 (or
     * lower) in front and appends later pages.
     */
    fun onRepliesLoaded(page: Int, data: List<Entity>?) {
        if (data == null) return
        val listToUpdate = ArrayList<Entity>(uiData.loadedReplyList)
        val filterArgs: FilterArgsV13 = uiData.filterArgsV13

        // Refreshed first page: keep the hot replies at the head of the loaded list.
        if (page <= 1 && listToUpdate.isNotEmpty() && filterArgs === FilterArgsV13.RECENT_REPLY && uiData.hotReplyIds.isNotEmpty()) {
            val hotIds = uiData.hotReplyIds
            val hotEntities = data.filter { it is FeedReply && hotIds.contains(it.getId()) }
            val nonHotEntities = data.filterNot { it is FeedReply && hotIds.contains(it.getId()) }
            val nonHotMap = nonHotEntities.associateBy { it.id }
            listToUpdate.removeAll { isIdMapped(nonHotMap, it) }
            // Example: hotIds [h], old list [h, x, y], data [h2 with id h, z, x2 with id x].
            // Removing x by id gives [h, y], and the first non-hot index is 1. Inserting [z, x2]
            // there gives [h, z, x2, y], and the loop then swaps h for the fresh h2.
            var firstOldNonHotIndex = listToUpdate.indexOfFirst { it !is FeedReply || !hotIds.contains(it.getId()) }
            // When every old entry is a hot reply, old entries with an entityKey found in the page
            // are dropped and the whole page goes in front.
            if (firstOldNonHotIndex < 0) {
                val dataMap = data.associateBy { it.entityKey() }
                listToUpdate.removeAll { isEntityKeyMappedAlt(dataMap, it) }
                listToUpdate.addAll(0, data)
            } else {
                listToUpdate.addAll(firstOldNonHotIndex, nonHotEntities)
                val unmergedHot = hotEntities.toMutableList()
                // The range is inclusive. Positions before the old first non-hot index hold old
                // hot entries, so each fresh hot reply replaces the old entry with the same id.
                for (k in 0..firstOldNonHotIndex) {
                    val entity = listToUpdate[k]
                    val hotIndex = unmergedHot.indexOfFirst { it.id == entity.id }
                    if (hotIndex >= 0) {
                        listToUpdate[k] = unmergedHot[hotIndex]
                        unmergedHot.removeAt(hotIndex)
                    }
                }
                // Hot replies that matched nothing at the head are inserted before the first reply
                // that is not hot.
                if (unmergedHot.isNotEmpty()) {
                    var lastNonHotAfterInsert = -1
                    for (k in listToUpdate.indices) {
                        val entity = listToUpdate[k]
                        if (entity !is FeedReply || !hotIds.contains(entity.id)) {
                            lastNonHotAfterInsert = k
                            break
                        }
                    }
                    listToUpdate.addAll(lastNonHotAfterInsert, unmergedHot)
                }
            }
            // This path leaves loadedPage unchanged.
            updateUiData { current -> applyReplyList(listToUpdate, current) }
            return
        }

        // Later pages: hot replies are already listed, so they are left out.
        if (page > 1 && listToUpdate.isNotEmpty() && filterArgs === FilterArgsV13.RECENT_REPLY && uiData.hotReplyIds.isNotEmpty()) {
            // Here hot replies are dropped by id whatever their type. Old entries that share an
            // entityKey with the rest are removed before appending, and loadedPage becomes page.
            val hotIds = uiData.hotReplyIds
            val nonHotEntities = data.filterNot { hotIds.contains(it.id) }
            val nonHotMap = nonHotEntities.associateBy { it.entityKey() }
            listToUpdate.removeAll { isEntityKeyMapped(nonHotMap, it) }
            listToUpdate.addAll(nonHotEntities)
            updateUiData { current -> applyLoadedReplies(listToUpdate, page, current) }
            return
        }

        val dataMap = data.associateBy { it.entityKey() }
        listToUpdate.removeAll { isEntityMapped(dataMap, it) }
        // Example: with old [a, b] and data [b2 sharing b's key, c], page 1 gives [b2, c, a] and
        // page 2 gives [a, b2, c].
        if (page <= 1) {
            listToUpdate.addAll(0, data)
        } else {
            listToUpdate.addAll(data)
        }
        updateUiData { current -> applyPagedReplies(page, listToUpdate, current) }
    }

    /**
     * Applies updater to the current snapshot and publishes the result only when it differs by
     * data-class equality. Reading the value and writing it back are two separate steps, not one
     * atomic operation.
     */
    fun updateUiData(updater: (ReplyListV13UIData) -> ReplyListV13UIData) {
        val current = uiState.value
        val updated = updater(current)
        if (current != updated) {
            uiState.value = updated
        }
    }
}
