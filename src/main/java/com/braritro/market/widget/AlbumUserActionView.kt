/*
 * Shows a horizontal row of four equal-width album actions: share, like, reply and download. The
 * buttons are built lazily: bindAlbum stores the album and, while no holders exist, posts
 * initViews. initViews inflates each button, caches its Holder by container id and then binds the
 * album again. Every button shares one onClick, which an extra listener can intercept before it
 * dispatches by view id. The like action updates the screen at once and restores the album's state
 * on error, while the download button switches between starting and pausing downloads through
 * isDownloading.
 */
package com.braritro.market.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.braritro.market.R
import com.braritro.market.model.Album
import com.braritro.market.model.AlbumItem
import com.braritro.market.model.LikeResult
import com.braritro.market.network.Result
import com.braritro.market.util.ApiUrls
import com.braritro.market.util.KeyboardUtils
import com.braritro.market.util.ListUtils
import com.braritro.market.util.NumberUtils
import com.braritro.market.util.StateUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.album.albumv8.AlbumDetailV8Activity
import com.braritro.market.view.SimpleDialog
import action.LikeManager
import org.greenrobot.eventbus.EventBus
import event.LikeEvent
import extensions.ActivityUtils
import extensions.LayoutUtils
import extensions.runWithAnimation
import com.braritro.market.manager.ApiManager
import manager.ApkInstaller
import tracker.PageTracker
import rx.Subscriber
import rx.functions.Func1
import com.braritro.market.ThemeManager

/**
 * Implements View.OnClickListener so that one handler serves every inflated action view; the
 * buttons are told apart by the ids assigned in createActionView.
 */
class AlbumUserActionView(context: Context?, attrs: AttributeSet?)
    : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Stays null until bindAlbum receives a non-null album, and onClick ignores taps until then.
     * Like callbacks compare it by identity to drop responses that arrive after another album was
     * bound.
     */
    private var album: Album? = null

    /**
     * Read from album.userAction (like > 0) in bindAlbum, and flipped locally by toggleLike before
     * the server answers.
     */
    private var hasLiked: Boolean = false
    private var hasFavorited: Boolean = false
    /**
     * Set by toggleLike and cleared only in bindAlbum, so after one toggle further like taps are
     * ignored until the album is bound again, for example by the error path.
     */
    private var isLiking: Boolean = false
    private val likeManager = LikeManager.getInstance()

    /**
     * True after downloads were started here. bindAlbum also sets it from the global
     * pending-upgrade count. It decides whether a download tap starts downloads or pauses them.
     */
    private var isDownloading: Boolean = false
    /**
     * Becomes true once fetchAlbumItems has delivered the items. Until then, confirming the
     * download dialog fetches them first.
     */
    private var hasAlbumItems: Boolean = false

    private var isInDetail: Boolean = false
    private var isSimple: Boolean = false

    /**
     * When this returns true for a clicked view, onClick stops and performs none of the built-in
     * actions.
     */
    private var extraListener: Func1<View, Boolean>? = null

    /**
     * Keyed by ActionItem.containerId. An empty array means the buttons have not been inflated
     * yet, which bindAlbum uses to defer binding.
     */
    private var holders = SparseArray<Holder>()
    /**
     * Kept as a single instance so bindAlbum can remove an already-posted init before posting it
     * again, so repeated binds before the first layout pass queue only one build.
     */
    private val initRunnable = Runnable { initViews() }

    /**
     * Each holder is stored twice, in holders and as the R.id.tag_holder tag of its parent view,
     * so it can be found either way.
     */
    private class Holder(
            val parent: View,
            val imageView: ImageView,
            val textView: TextView,
            val feedItem: ActionItem)

    /**
     * containerId becomes the inflated view's id. A null iconRes makes bindHolder hide the icon.
     */
    class ActionItem(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int?, @IdRes val containerId: Int)

    init {
        initAttributes(attrs)
    }

    /**
     * Looks in the SparseArray cache first and falls back to the tag set on the view with that id.
     * It returns null when neither is present.
     */
    private fun getHolder(@IdRes id: Int): Holder? {
        var holder = holders.get(id)
        if (holder != null) {
            return holder
        }
        holder = findViewById<View>(id)?.let { it.getTag(R.id.tag_holder) as Holder }
        return holder
    }

    private fun initAttributes(attrs: AttributeSet?) {
        this.orientation = HORIZONTAL
    }

    /**
     * The addView order fixes the left-to-right order of the buttons. The size check stops a
     * second posted run from adding duplicates, and the final bind fills in the album that was
     * stored while the views did not exist.
     */
    private fun initViews() {
        if (holders.size() == 0) {
            val layoutInflater = LayoutInflater.from(context)
            addView(createActionView(layoutInflater, SHARE_ITEM))
            addView(createActionView(layoutInflater, LIKE_ITEM))
            addView(createActionView(layoutInflater, REPLY_ITEM))
            addView(createActionView(layoutInflater, DOWNLOAD_ITEM))
        }
        album?.let {
            bindAlbum(it)
        }
    }

    /**
     * Weight 1 on each of the four children splits the row width equally. The view id is set to
     * containerId so onClick's R.id cases match, and the holder is registered in the cache before
     * the view is returned.
     */
    private fun createActionView(inflater: LayoutInflater, feedItem: ActionItem): View {
        val actionView = inflater.inflate(R.layout.item_album_detail_action, this, false)
        val layoutParams = actionView.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.weight = 1f
        }
        actionView.id = feedItem.containerId
        ViewUtils.setClickListener(actionView, this)
        LayoutUtils.setupActionView(actionView)

        val imageView: ImageView = actionView.findViewById(R.id.action_icon_view)!!
        val textView: TextView = actionView.findViewById(R.id.action_text_view)!!
        val holder = Holder(actionView, imageView, textView, feedItem)
        actionView.setTag(R.id.tag_holder, holder)
        bindHolder(holder)

        holders.put(feedItem.containerId, holder)
        return actionView
    }

    /**
     * Either starts or pauses downloads, depending on isDownloading. It does nothing without an
     * album or with an empty list.
     */
    private fun downloadAlbumItems(albumItems: List<AlbumItem>) {
        if (album == null) {
            return
        }
        if (ListUtils.isEmpty(albumItems)) {
            return
        }
        val downloadHolder = getHolder(DOWNLOAD_ITEM.containerId)
        if (!isDownloading) {
            val installed = ApiManager.getInstance().getInstalledApps(false)
            for (item in albumItems) {
                // Items whose apkId is the literal "0" are skipped.
                if (!TextUtils.equals(item.apkId, "0")) {
                    val md5 = item.downloadUrlMd5
                    val app = ApiManager.getInstance().findInstalledApp(item.packageName)
                    // An installed app with upgrade info gets an upgrade download, unless a state
                    // found for either of its two upgrade MD5s is already successful. An app that
                    // is not found at all gets a fresh download of the album item. An installed
                    // app with no upgrade info is left alone.
                    if (app != null && installed.contains(app)) {

                        if (app.upgradeInfo != null) {
                            val state = StateUtils.findState(app.upgradeInfo!!.getDownloadUrlMd5(0), app.upgradeInfo!!.getDownloadUrlMd5(1))
                            if (state != null && state.isSuccess) {
                                continue
                            }
                            val downloadUrlType = app.upgradeInfo!!.downloadUrlTypeSmart
                            ApkInstaller.downloadUpgrade(context, app, downloadUrlType)
                            isDownloading = true
                        }
                    } else if (app == null) {
                        ApkInstaller.downloadAlbumItem(context, item, 0)
                        isDownloading = true
                    }
                }
            }
            downloadHolder?.textView?.setText(R.string.pause)
            downloadHolder?.imageView?.setImageResource(DOWNLOAD_ICON_RES)
        } else {
            // The pause branch walks every known download info, not only this album's items, and
            // pauses each one whose state is running.
            for (downloadInfo in ApiManager.getInstance().downloadInfos) {
                val state = StateUtils.findState(downloadInfo.urlMd5)
                if (state != null && state.isRunning) {
                    ApkInstaller.pauseDownload(context, state.url)
                }
            }
            isDownloading = false
            downloadHolder?.textView?.setText(R.string.download)
            downloadHolder?.imageView?.setImageResource(AlbumActionView.DOWNLOAD.icon.toInt())
        }
    }

    /**
     * Applies the like optimistically, with an animated icon swap and a count of likeNum plus or
     * minus one. For example, likeNum 5 and not liked shows 6 with the liked icon. On success a
     * LikeEvent is posted. On error, bindAlbum restores the stored album's values, so the count
     * goes back to 5.
     */
    private fun toggleLike() {
        if (isLiking) {
            return
        }
        isLiking = true

        val currentAlbum = album ?: return

        val likeViewHolder = findViewById<View>(LIKE_ITEM.containerId)!!.getTag(R.id.tag_holder) as Holder

        if (!hasLiked) {
            LayoutUtils.playLikeAnimation(this)
            likeManager.like(currentAlbum)
                    .compose(ApiUrls.mainScheduler())
                    .subscribe(object : Subscriber<Result<LikeResult>>() {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                            // The identity check discards the response if another album was bound
                            // while the request was in flight.
                            if (currentAlbum !== album) {
                                return
                            }
                            ToastUtils.showError(context, e)
                            bindAlbum(currentAlbum)
                        }

                        override fun onNext(result: Result<LikeResult>) {
                            if (currentAlbum !== album) {
                                return
                            }
                            EventBus.getDefault().post(LikeEvent(currentAlbum.id, true, result.data))
                        }
                    })
            hasLiked = true
            updateLikeState(likeViewHolder, hasLiked, currentAlbum.likeNum + 1, true)
        } else {
            likeManager.unlike(currentAlbum)
                    .compose(ApiUrls.mainScheduler())
                    .subscribe(object : Subscriber<Result<LikeResult>>() {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                            if (currentAlbum !== album) {
                                return
                            }
                            ToastUtils.showError(context, e)
                            bindAlbum(currentAlbum)
                        }

                        override fun onNext(result: Result<LikeResult>) {
                            if (currentAlbum !== album) {
                                return
                            }
                            EventBus.getDefault().post(LikeEvent(currentAlbum.id, false, result.data))
                        }
                    })
            hasLiked = false
            updateLikeState(likeViewHolder, hasLiked, currentAlbum.likeNum - 1, true)
        }
    }

    /**
     * Applies the static title and icon. The like and reply labels are later replaced with counts
     * by bindAlbum.
     */
    private fun bindHolder(holder: Holder) {
        val item = holder.feedItem
        holder.textView.setText(item.titleRes)
        val iconRes = item.iconRes
        if (iconRes == null) {
            holder.imageView.visibility = View.GONE
        } else {
            holder.imageView.setImageResource(iconRes)
        }
    }

    /**
     * The animated path is used only for taps. Binding from bindAlbum passes the default false and
     * updates the view directly.
     */
    private fun updateLikeState(holder: Holder, hasLiked: Boolean, likeNum: Int, isClicking: Boolean = false) {
        if (isClicking) {
            holder.imageView.runWithAnimation { bindLikeState(holder, likeNum, hasLiked) }
        } else {
            bindLikeState(holder, likeNum, hasLiked)
        }
    }

    /**
     * A positive count is shown as the raw number, so 12 shows "12". Zero or a negative count
     * shows the literal fallback label instead.
     */
    private fun bindLikeState(holder: Holder, likeNum: Int, hasLiked: Boolean) {
        holder.textView.text = if (likeNum > 0) likeNum.toString() else "赞"
        holder.imageView.setImageResource(if (hasLiked) LIKED_ICON_RES else LIKE_ITEM.iconRes!!)
    }

    /**
     * The guards run in a fixed order: a busy theme manager, a missing album, then the extra
     * listener. Only after all three pass is the action chosen.
     */
    override fun onClick(v: View) {
        if (ThemeManager.getInstance().isBusy) return
        if (this.album == null) return
        if (extraListener != null) {
            if (extraListener!!.call(v)) {
                return
            }
        }
        // Local copy; the dialog callback replaces it once the album items are fetched
        var album = this.album ?: return
        when (v.id) {
            R.id.action_share -> ApkInstaller.shareAlbum(context, album.id, album.entityType)

            R.id.action_like -> {
                val isLogin = ApkInstaller.checkLogin(context)
                if (isLogin) {
                    toggleLike()
                } else {
                    LayoutUtils.requestLogin(this)
                    PageTracker.getInstance().trackEvent("点赞")
                }
            }

            R.id.action_reply -> {
                val activity = KeyboardUtils.getActivity(context)
                // Reply switches to page 1 only when hosted in AlbumDetailV8Activity. Anywhere else
                // the tap does nothing.
                if (activity is AlbumDetailV8Activity) {
                    activity.selectPage(1)
                }
            }

            R.id.action_download -> {
                // A copy is taken, and null items become an empty list. downloadAlbumItems returns
                // at once on an empty list.
                val albumItems = (album.albumItems ?: emptyList()).toMutableList()
                // While downloads are running, the tap pauses them directly with no dialog.
                // Otherwise the user must confirm in a dialog first.
                if (isDownloading) {
                    downloadAlbumItems(albumItems)
                } else {
                    val dialog = SimpleDialog.newInstance()
                    dialog.setTitle(context.getString(R.string.string_album_download_tip))
                    dialog.setPositiveButton(R.string.download) { _, _ ->
                        if (!hasAlbumItems) {
                            // On success the fetched items are merged into a rebuilt album. That
                            // album is stored both locally and in the field, and hasAlbumItems is
                            // set so later confirmations skip the fetch before the downloads
                            // start. On failure only an error toast is shown.
                            ApiManager.getInstance().fetchAlbumItems(album.albumId)
                                    .compose(ApiUrls.ioScheduler())
                                    .subscribe({
                                        album = Album.newBuilder(album)
                                                .albumItems(it)
                                                .build()
                                        this@AlbumUserActionView.album = album
                                        hasAlbumItems = true
                                        downloadAlbumItems(album.albumItems ?: emptyList())
                                    }, { throwable -> ToastUtils.showError(context, throwable) })
                        } else {
                            downloadAlbumItems(albumItems)
                        }
                    }
                    dialog.setNegativeButton(R.string.cancel, null)
                    val activity = ActivityUtils.getAppCompatActivity(context)
                    dialog.show(activity.supportFragmentManager, null)
                }
            }
        }
    }

    /**
     * The listener is replaced, not chained. Only the last one set is consulted.
     */
    fun setExtraListener(mExtraListener: Func1<View, Boolean>) {
        extraListener = mExtraListener
    }

    fun setIsInDetail(detail: Boolean) {
        isInDetail = detail
    }

    fun setIsSimple(isSimple: Boolean) {
        this.isSimple = isSimple
    }

    /**
     * A null album is ignored and the previous one kept. Before the buttons exist, the album is
     * stored and the real binding waits for the posted initViews.
     */
    fun bindAlbum(album: Album?) {
        if (album == null) {
            return
        }
        this.album = album
        if (holders.size() == 0) {
            removeCallbacks(initRunnable)
            post(initRunnable)
            return
        }

        val userAction = album.userAction

        // Clearing isLiking here is what allows a new like toggle after each bind.
        isLiking = false
        hasFavorited = userAction != null && userAction.favorite > 0
        hasLiked = userAction != null && userAction.like > 0

        val likeViewHolder = getHolder(LIKE_ITEM.containerId)
        val replyViewHolder = getHolder(REPLY_ITEM.containerId)
        val downloadViewHolder = getHolder(DOWNLOAD_ITEM.containerId)

        likeViewHolder?.let {
            updateLikeState(it, hasLiked, album.likeNum)
        }

        replyViewHolder?.let {
            // A positive reply count is formatted through NumberUtils.format. Zero shows the
            // literal fallback label.
            it.textView.text = if (album.replyNum > 0) {
                NumberUtils.format(album.replyNum)
            } else {
                "回复"
            }
        }

        // This reflects the global pending-upgrade count, not this album. When it is positive, the
        // download button's label and icon are left as they were.
        isDownloading = ApiManager.getInstance().pendingUpgradeCount > 0
        if (!isDownloading) {
            isDownloading = false
            downloadViewHolder?.textView?.setText(R.string.download)
            downloadViewHolder?.imageView?.setImageResource(DOWNLOAD_ITEM.iconRes!!)
        }

    }

    /**
     * Each containerId doubles as a view id and a holders key, and matches the R.id cases in
     * onClick.
     */
    companion object {

        private val DOWNLOAD_ITEM = ActionItem(R.string.album_download, R.drawable.ic_album_action_download,
                R.id.action_download)
        private val REPLY_ITEM = ActionItem(R.string.reply, R.drawable.ic_message_white_18dp, R.id.action_reply)
        val LIKE_ITEM = ActionItem(R.string.like, R.drawable.ic_album_action_like, R.id.action_like)
        private val SHARE_ITEM = ActionItem(R.string.title_share, R.drawable.selector_action_share, R.id.action_share)
        private val FAVORITE_ITEM = ActionItem(R.string.favorite, null, R.id.action_favorite)
        /**
         * This is the icon shown on the download button while downloads are running after a start.
         */
        private const val DOWNLOAD_ICON_RES = R.drawable.ic_download_pause_36dp
        val LIKED_ICON_RES = R.drawable.ic_album_action_liked
        private const val DEFAULT_ICON_RES = R.drawable.ic_arrow_drop_down_white_18dp
    }
}
