/*
 * Builds the long-press bottom-sheet menu for one feed reply and carries out the action the user
 * picks from it. createSheetGroup fills sheetItems once, choosing entries from the login session,
 * the reply's owner and feed author, admin roles, attached pictures and the daily hide quota. Each
 * item names this factory as its handler, so a tap comes back to handleAction. Most actions open
 * an activity or dialog and close the sheet, Copy swaps in a nested group, and Hide and Like send
 * requests through ApiManager and post the result on EventBus. canHide is set by createSheetGroup
 * and read by handleAction, so the group must be built before Hide can be handled correctly.
 */
package com.braritro.market.view.feed.dialog.reply

import android.app.Activity
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.isManageable
import com.braritro.market.extend.requireFragmentActivity
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.FeedReply
import com.braritro.market.network.Result
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.StringUtils
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.view.feed.FeedReplyDetailActivity
import com.braritro.market.view.feed.dialog.SheetGroupType
import com.braritro.market.view.feed.dialog.SheetItem
import com.braritro.market.view.feed.dialog.SheetResult
import com.braritro.market.view.feed.post.ConfirmDeleteDialog
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.widget.ToastUtils
import org.greenrobot.eventbus.EventBus
import com.braritro.market.event.FeedReplyDeleteEvent
import com.braritro.market.event.ReplyLikeEvent
import rx.Observable
import sheet.SheetAction
import sheet.SheetGroup
import sheet.SheetGroupFactory
import com.braritro.market.app.EmptySubscriber

@StabilityInferred(parameters = 0)
class ReplyUserSheetGroupFactory(private val data: FeedReply, val activity: Activity) :
    SheetGroupFactory {

    /**
     * Filled only by addAction during the first createSheetGroup call; its order is the order the
     * entries appear in the sheet.
     */
    private val sheetItems = mutableListOf<SheetItem>()
    /**
     * Colors are resolved from the activity's resources and theme once, at construction. The
     * orange pair below marks a Hide entry whose daily quota is used up.
     */
    private val defaultBgColor = ResourceUtils.getColor(activity, R.color._sheet_item_bg)
    private val iconTintColor = ResourceUtils.getThemeColor(activity, R.attr.colorControlNormal)
    private val hideTintColor = ResourceUtils.getThemeColor(activity, R.attr.orange)
    private val hideBgColor = ResourceUtils.getThemeColor(activity, R.attr.lowAlphaOrange)


    enum class ReplyAction : SheetAction {
        Top, Copy, ViewChat, ViewPic, Report, Delete, Hide, Like
    }

    /**
     * Fallback quota used when the reply has no remaining value. createSheetGroup may replace it
     * with the value from the FeedDetailFragmentV8 in fl_main.
     */
    private var hideRemainingCount = 10
    private var hasHideRemaining = false
    /**
     * Stays true until createSheetGroup computes the real quota, so Hide is allowed by default.
     */
    private var canHide = true

    /**
     * Returns stay for foreign actions, for a Hide blocked by the quota and for Copy, which shows
     * a nested group instead. Every other handled action ends with dismiss.
     */
    override fun handleAction(sheetAction: SheetAction): SheetResult {
        if (sheetAction !is ReplyAction) {
            return SheetResult.stay()
        }
        when (sheetAction) {
            ReplyAction.ViewChat -> {
                // Opening the chat is skipped when the hosting FeedReplyDetailActivity already
                // shows this same reply id; a toast is shown and the sheet closes.
                val contextActivity = ContextUtils.getActivity(activity)
                if (contextActivity is FeedReplyDetailActivity) {
                    val replyInActivity =
                        contextActivity.intent.getParcelableExtra<FeedReply>("extra_feed_reply")
                    if (replyInActivity != null && replyInActivity.id == data.id) {
                        ToastUtils.show(activity, "已经是当前会话页面")
                        return SheetResult.dismiss()
                    }
                }

                StatisticHelper.getInstance().recordAction("查看会话", "长按回复弹窗菜单")
                UserActionHelper.startReplyChatActivity(activity, data)
            }

            ReplyAction.Copy -> return SheetResult.showGroups(
                mutableListOf(ReplyCopySheetGroupFactory(data, activity).createSheetGroup())
            )
            // Blank entries are filtered out of both arrays the same way, so full-size and
            // thumbnail lists stay aligned. For example, ["a", "", "b"] gives ["a", "b"] and their
            // two thumbnails, opened at index 0.
            ReplyAction.ViewPic -> UserActionHelper.startPhotoViewActivity(
                activity, data.picArray.filter { !it.isNullOrBlank() }.toTypedArray(),
                data.picArray.filter { !it.isNullOrBlank() }.map { ImageUrlUtils.getThumbnailUrl(it) }.toTypedArray(),
                0
            )

            ReplyAction.Report -> UserActionHelper.startReportActivity(activity, StringUtils.buildReplyReportUrl(data.id))
            // Only shows the confirmation dialog with the reply attached; this method sends no
            // delete request.
            ReplyAction.Delete -> {
                val title = activity.getString(R.string.delete_reply_title)
                val message = activity.getString(R.string.delete_reply_message, data.userName, data.message)
                val replyDeleteDialog = ConfirmDeleteDialog.newInstance(title, message)
                replyDeleteDialog.setFeedReply(data)
                replyDeleteDialog.show(activity.requireFragmentActivity().supportFragmentManager, null)
            }

            ReplyAction.Hide -> {
                if (!canHide) {
                    ToastUtils.show(activity, "今日隐藏回复次数已用完")
                    return SheetResult.stay()
                }
                // Checked at tap time and passed to the statistics call, so hide events are told
                // apart by whether the detail fragment fills fl_main.
                val isHideReplyInMsgDetail = activity.requireFragmentActivity().supportFragmentManager
                    .findFragmentById(R.id.fl_main) is FeedDetailFragmentV8
                // A blockStatus of 4 means the reply is already hidden, so the title and the
                // request switch to unhide.
                var hasBlock = data.blockStatus == 4
                val title = "确定要${if (hasBlock) "取消隐藏" else "隐藏"}${data.userName}的回复吗？"
                val message = "您的隐藏操作每日还可隐藏${data.userHideReplyRemaining}条,被隐藏的回复会减少曝光,而非彻底无法查看"
                val confirmDialog = ConfirmDialog.newInstance(title, message)
                confirmDialog.setOnOkRunnable {
                    // The flag is wrapped in an Observable so flatMap can choose hideReply or
                    // unhideReply. resultToData unwraps the Result, and its data string is shown
                    // as the success toast.
                    Observable.just(hasBlock)
                        .flatMap {
                            return@flatMap if (!it) {
                                StatisticHelper.getInstance().recordReplyHide("隐藏", isHideReplyInMsgDetail)
                                ApiManager.getInstance().hideReply(data.id)
                            } else {
                                StatisticHelper.getInstance().recordReplyHide("取消隐藏", isHideReplyInMsgDetail)
                                ApiManager.getInstance().unhideReply(data.id)
                            }
                        }
                        .map(RxSchedulers.resultToData())
                        .subscribe({
                            ToastUtils.show(activity, it)
                            // A successful hide or unhide posts a FeedReplyDeleteEvent for this
                            // reply.
                            EventBus.getDefault().post(FeedReplyDeleteEvent(data))
                        }) {
                            ToastUtils.showError(activity, it)
                        }
                }
                confirmDialog.show(activity.requireFragmentActivity().supportFragmentManager, null)
            }

            ReplyAction.Like -> {
                toggleLike()
            }

            else -> {}
        }
        return SheetResult.dismiss()
    }

    /**
     * Chooses unlike or like from data.hasLike(). Both branches run the request on the io
     * scheduler and report back through applySchedulers.
     */
    private fun toggleLike() {
        if (data.hasLike()) {
            ApiManager.getInstance().unlikeReply(data.id)
                .subscribeOn(RxSchedulers.ioScheduler())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : EmptySubscriber<Result<String>>() {
                    override fun onNext(response: Result<String>?) {
                        response ?: return
                        // An empty data string counts as failure and shows the server message. A
                        // non-empty one holds the new like count; for example "12" posts
                        // ReplyLikeEvent(id, 12, false, parentReplyId).
                        if (!TextUtils.isEmpty(response.data)) {
                            val likeNum = response.data
                            ToastUtils.show(activity, "取消点赞成功")
                            EventBus.getDefault().post(
                                ReplyLikeEvent(
                                    data.id,
                                    Integer.valueOf(likeNum).toInt(),
                                    false,
                                    data.parentReplyId
                                )
                            )
                        } else {
                            ToastUtils.show(activity, response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showError(activity, e)
                    }
                })
        } else {
            ApiManager.getInstance().likeReply(data.id)
                .subscribeOn(RxSchedulers.ioScheduler())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : EmptySubscriber<Result<String>>() {
                    override fun onNext(response: Result<String>?) {
                        response ?: return
                        // Same flow as the unlike branch, except the posted event carries true. So
                        // "13" posts ReplyLikeEvent(id, 13, true, parentReplyId).
                        if (!TextUtils.isEmpty(response.data)) {
                            val likeNum = response.data
                            ToastUtils.show(activity, "点赞成功")
                            EventBus.getDefault().post(
                                ReplyLikeEvent(
                                    data.id,
                                    Integer.valueOf(likeNum).toInt(),
                                    true,
                                    data.parentReplyId
                                )
                            )

                        } else {
                            ToastUtils.show(activity, response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showError(activity, e)
                    }
                })
        }
    }

    /**
     * Each item keeps this factory as its handler, so taps reach handleAction. The tint and
     * background defaults give a normal icon, and the label is empty unless passed.
     */
    private fun addAction(
        action: ReplyAction,
        title: String,
        resource: Int,
        tint: Int = iconTintColor,
        label: String = "",
        bgColor: Int = defaultBgColor
    ) {
        sheetItems.add(
            SheetItem(
                action,
                title,
                SheetItem.createIcon(resource, tint, bgColor),
                this,
                label
            )
        )
    }

    fun createSheetGroup(): SheetGroup {
        // Later calls reuse the entries built on the first call, so they are never duplicated. It
        // also means visibility reflects the state at that first call.
        if (sheetItems.isNotEmpty()) {
            return buildSheetGroup()
        }

        // When the detail fragment is shown, its feed supplies the fallback hide quota instead of
        // the default 10.
        val hideHandler = activity.requireFragmentActivity().supportFragmentManager.findFragmentById(R.id.fl_main)
        if (hideHandler is FeedDetailFragmentV8) {
            hideRemainingCount = hideHandler.feed.userHideReplyRemaining
        }
        val user = ApiManager.getInstance().getLoginSession()
        val isMine = data.uid == user.getUid()
        val hasBlock = data.blockStatus == 4
        val isAuthor = data.feedUid == user.getUid()
        addAction(ReplyAction.ViewChat, "查看会话", R.drawable.ic_chat_24dp)
        // Like is offered only to logged-in users. The accent-tinted "liked" form appears when
        // userAction.like is 1.
        if (ApiManager.getInstance().getLoginSession().isLogin()) {
            val userAction = data.userAction
            if (userAction != null && userAction.like == 1) {
                addAction(
                    ReplyAction.Like, "已点赞", R.drawable.ic_thumb_up_24dp,
                    ThemeManager.getCurrentTheme().getAccentColor(),
                    bgColor = defaultBgColor
                )
            } else {
                addAction(ReplyAction.Like, "点赞", R.drawable.ic_thumb_up_outline_24dp)
            }
        }
        addAction(ReplyAction.Copy, "复制", R.drawable.ic_content_copy_24dp)

        if (!data.pic.isNullOrEmpty()) {
            addAction(ReplyAction.ViewPic, "查看图片", R.drawable.ic_photo_24dp)
        }
        // A sub-admin may delete only replies that pass isManageable, while a super admin may
        // delete any reply. Delete also appears for the reply's own author and for any admin.
        val canDeleteReply = (data.isManageable() && user.isSubAdmin()) or
                user.isSuperAdmin()
        if (isMine || user.isAdmin() || canDeleteReply) {
            addAction(ReplyAction.Delete, "删除回复", R.drawable.ic_delete_24dp)
        }
        hasHideRemaining = !data.userHideReplyRemaining.isNullOrEmpty()
        // hideRemainingCount is used only when the reply's value is null or empty. In that case
        // hasHideRemaining is false, so the count affects canHide but Hide is not listed.
        val remaining = data.userHideReplyRemaining?.takeIf { it.isNotEmpty() }?.toInt() ?: hideRemainingCount
        // For example, a value of "3" sets canHide true and lists Hide with a white icon. A value
        // of "0" sets canHide false and still lists Hide in orange, and tapping it only shows a
        // toast.
        canHide = remaining > 0
        // Hide is listed only for the feed's author, and only when the reply carries a
        // remaining-count value.
        if (isAuthor && hasHideRemaining) {
            if (canHide) {
                addAction(ReplyAction.Hide,
                    if (hasBlock) "取消隐藏" else "隐藏",
                    if (hasBlock) R.drawable.ic_eye_outline_24dp else R.drawable.ic_eye_off_24dp,
                    ResourceUtils.getColor(activity, R.color.white)
                )
            } else {
                addAction(
                    ReplyAction.Hide,
                    if (hasBlock) "取消隐藏" else "隐藏",
                    if (hasBlock) R.drawable.ic_eye_outline_24dp else R.drawable.ic_eye_off_24dp,
                    hideTintColor,
                    bgColor = hideBgColor
                )
            }
        }
        // Users cannot report their own replies.
        if (!isMine) {
            addAction(ReplyAction.Report, "举报", R.drawable.ic_report_24dp)
        }
        return buildSheetGroup()
    }

    /**
     * Wraps the current items as a ReplyUser group; the list itself is passed, not a copy.
     */
    private fun buildSheetGroup(): SheetGroup {
        return SheetGroup(SheetGroupType.ReplyUser, sheetItems)
    }
}
