/*
 * Shows one Feed as a full-screen picture page: a ViewPager of image fragments, a thumbnail
 * indicator, like, collect, reply and share counters, a follow button, and top and bottom overlay
 * bars that slide and fade on a single tap. bindEntity does the setup: it creates a
 * CoolPicDetailPresenter for the feed, builds the photo list and pager adapter, restores the saved
 * page from the host CoolPicListFragment's feedPair, and installs the page and tap listeners. Taps
 * reach onClick, which opens SettingsRouter screens, saves or collects the current picture, or
 * asks the presenter to toggle like or follow. Results come back through onLikeResult and
 * onFollowResult, which rebuild the Feed and hand it to feedPresenter.updateFeed. currentPosition,
 * photoList and feedPresenter are shared by the listeners, the click handler and the callbacks, so
 * bindEntity must run before any of them.
 */
package com.braritro.market.view.wallpaper.coolpic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.event.FeedLikeEvent
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemCoolpicDetailBinding
import com.braritro.market.extend.addStartEndActions
import com.braritro.market.extend.dp
import com.braritro.market.extend.onceAfterLayout
import com.braritro.market.extend.playClickEffect
import com.braritro.market.log.LogManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.ImageManager
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.model.Feed
import com.braritro.market.model.LikeResult
import com.braritro.market.model.UserAction
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.PhotoUtils
import com.braritro.market.view.base.FragmentStatePagerAdapter
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.photo.PhotoItem
import com.braritro.market.view.photo.SaveImageDialog
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.view.ImageIndicatorView

/**
 * The init block sets binding.presenter to this holder; the view ids handled in onClick are the
 * clickable views of the layout. The holder is also the CoolPicDetailContract view that the
 * presenter calls back.
 */
class CoolPicDetailViewHolder(itemView: View, component: DataBindingComponent,
                              onItemClick: OnItemClickListener?)
    : GenericBindHolder<ItemCoolpicDetailBinding, Feed>(itemView, component, onItemClick), CoolPicDetailContract {

    companion object

    /**
     * Assigned only in bindEntity. onClick, bindFollowState and the result callbacks read it, so
     * reaching them before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var feedPresenter: CoolPicDetailPresenter

    /**
     * Page index taken from the host fragment's feedPair. It moves the pager only when it is above
     * zero and the saved feed id equals this entity's id.
     */
    private var initialPosition: Int = 0

    /**
     * Index of the page on screen. It is set from pager.currentItem in bindEntity and from
     * onPageSelected, and it selects the picture for saving, for the collect dialog and for the
     * collected check.
     */
    private var currentPosition: Int = 0

    /**
     * Holds one PhotoItem per picArray URL and is rebuilt on each bind. onClick dereferences it
     * with !!, so a click before binding throws.
     */
    private var photoList: List<PhotoItem>? = null

    /**
     * Wall-clock milliseconds at which bindEntity installed the page listener.
     */
    private var enterTime: Long = 0

    /**
     * Kept so that the next bind of this recycled holder can remove the old listener first.
     * Without that, each rebind would add one more listener to the same pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Whether the picture at currentPosition is in the host activity's collection. It is
     * recomputed on bind, on page change and on pic_change_notice, and it decides whether
     * collectNotice is VISIBLE or GONE.
     */
    private var isCurrentPicCollected = false

    init {
        binding.presenter = this
    }

    /**
     * With isShown true the view fades from alpha 1 to 0 and ends INVISIBLE. With isShown false it
     * fades from 0 to 1 and ends VISIBLE. visibleOnStart is applied when the animation starts, so
     * the view can be seen while it fades.
     */
    private fun animateViewAlpha(view: View, isShown: Boolean, visibleOnStart: Int = View.VISIBLE, time: Long = 200) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", (if (isShown) 1 else 0).toFloat(), (if (isShown) 0 else 1).toFloat())
                .setDuration(time)
        animator.addStartEndActions({ this.setViewVisibility(view, visibleOnStart) }, { this.setViewHiddenState(view, isShown) })
        animator.start()
    }

    private fun setViewVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    /**
     * A true isShow means the view just faded out, so it is made INVISIBLE rather than GONE and
     * keeps its layout space.
     */
    private fun setViewHiddenState(view: View, isShow: Boolean) {
        view.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The author uid is read from feedPresenter.feed, not from the feed argument, while the follow
     * flag comes from the argument. The button is hidden (INVISIBLE) when the logged-in uid equals
     * the author's uid.
     */
    private fun bindFollowState(feed: Feed) {

        val uid = ApiManager.getInstance().loginSession.uid
        val isFollowSelf = TextUtils.equals(uid, feedPresenter.feed.uid)
        // A null userAction counts as not following.
        val isFollow = feed.userAction?.followAuthor == 1
        binding.followButton.setTextColor(ThemeManager.getTheme().primaryColor)
        binding.followButton.visibility = if (isFollowSelf) View.INVISIBLE else View.VISIBLE
        val view = binding.followButton
        // Both drawables are built on every call. Following gives a filled round background in the
        // primary color; not following gives an outline in the accent color. The text switches
        // between two fixed labels.
        val selectedDrawable = DrawableUtils.createRoundDrawable(view.context, 14, ThemeManager.getTheme().primaryColor)
        val unSelectedDrawable = DrawableUtils.createOutlineDrawable(view.context, ThemeManager.getTheme().accentColor)
        view.background = if (isFollow) selectedDrawable else unSelectedDrawable
        view.text = if (isFollow) "已关注" else "关注"
    }

    private fun bindCollectState(feed: Feed) {

        // A null userAction or any collect value other than 1 draws the white icon. For example,
        // favoriteNum 0 shows the cool_pic_entity_collect label instead of "0".
        val isCollect = feed.userAction?.collect == 1
        binding.collectIcon.setImageResource(if (isCollect) R.drawable.ic_feed_meta_favorite_pink else R.drawable.ic_feed_meta_favorite_white)
        binding.collectCount.text = if (feed.favoriteNum > 0) feed.favoriteNum.toString() else context.getString(R.string.cool_pic_entity_collect)
        binding.collectCount.setTextColor(if (isCollect) ThemeManager.getTheme().accentColor else Color.WHITE)
        binding.collectIcon.setColorFilter(if (isCollect) ThemeManager.getTheme().accentColor else Color.WHITE)
    }

    /**
     * Used for the optimistic update in onClick. With isAnim the update is handed to
     * likeIcon.onceAfterLayout instead of being applied at once.
     */
    private fun bindLikeState(isLike: Boolean, likeNum: Int, isAnim: Boolean) {
        if (isAnim) {
            val view = binding.likeIcon
            view.onceAfterLayout { applyLikeStateLater(isLike, likeNum) }
        } else {
            applyLikeState(isLike, likeNum)
        }
    }

    private fun applyLikeStateLater(isLike: Boolean, likeNum: Int) {
        applyLikeState(isLike, likeNum)
    }

    /**
     * Draws the like state from the given arguments rather than from a Feed. For example, likeNum
     * 0 shows the fixed literal label, while 12 shows "12". The tint uses PorterDuff SRC_IN
     * explicitly.
     */
    private fun applyLikeState(isLike: Boolean, likeNum: Int) {
        val color = if (isLike) ThemeManager.getTheme().accentColor else Color.WHITE
        binding.likeCount.text = if (likeNum > 0) likeNum.toString() else "赞"
        binding.likeCount.setTextColor(color)
        val drawableId = if (isLike) R.drawable.ic_feed_meta_like_black else R.drawable.ic_feed_meta_like_white
        binding.likeIcon.setImageResource(drawableId)
        binding.likeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }


    /**
     * Redraws the like icon and count from the feed's stored state. Because bindFeed calls it, a
     * feed handed back through the contract replaces any optimistic state that bindLikeState drew.
     */
    private fun bindLikeCount(feed: Feed) {
        val isLike = feed.userAction?.like == 1
        binding.likeIcon.setImageResource(if (isLike) R.drawable.ic_feed_meta_like_black else R.drawable.ic_feed_meta_like_white)
        binding.likeCount.text = if (feed.likeNum > 0) feed.likeNum.toString() else context.getString(R.string.cool_pic_entity_like)
        binding.likeIcon.setColorFilter(if (isLike) ThemeManager.getTheme().accentColor else Color.WHITE)
        binding.likeCount.setTextColor(if (isLike) ThemeManager.getTheme().accentColor else Color.WHITE)
    }

    private fun bindReplyCount(feed: Feed) {
        binding.replyCount.text = if (feed.replyNum > 0) feed.replyNum.toString() else context.getString(R.string.cool_pic_entity_reply)
    }

    private fun bindShareCount(feed: Feed) {
        // Shares and forwards are shown as one number: 3 shares plus 2 forwards shows "5", and
        // both at zero show the cool_pic_entity_share label.
        val shareNum = feed.shareNum + feed.forwardNum
        binding.shareCount.text = if (shareNum > 0) shareNum.toString() else context.getString(R.string.cool_pic_entity_share)
    }


    /**
     * Changes the existing layoutParams in place, so the view must already have params.
     * requestLayout makes the new height take effect.
     */
    private fun setViewHeight(view: View, height: Int) {
        view.layoutParams.height = height
        view.requestLayout()
    }

    /**
     * Starts three 200 ms animations together. bottomContainer slides back to translationY 0,
     * sizeViewContainer shrinks from 34.dp to 0 while topBarBackground fades in, and headerBar
     * slides back to 0. The top bar and its background are made visible as soon as the slide
     * begins.
     */
    private fun showBottomBar() {
        val animator = ObjectAnimator.ofFloat(binding.bottomContainer,
                View.TRANSLATION_Y, 0f)
                .setDuration(200)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                super.onAnimationStart(animator)
                binding.topBar.visibility = View.VISIBLE
                binding.topBarBackground.visibility = View.VISIBLE
                // isShown false fades both shade covers from 0 to 1 and leaves them VISIBLE.
                animateViewAlpha(binding.topShadeCover, isShown = false, visibleOnStart = View.VISIBLE, time = 200)
                animateViewAlpha(binding.bottomShadeCover, isShown = false, visibleOnStart = View.VISIBLE, time = 200)
            }
        })

        // Worked value: halfway through, the animated value is 17.dp. The container height becomes
        // that value truncated to an Int, and the background alpha becomes 1 - 0.5 = 0.5.
        var heightAnimator = ValueAnimator.ofFloat(34.dp.toFloat(), 0f).setDuration(200)
        heightAnimator.addUpdateListener { animation ->
            onShowAnimationUpdate(animation)
        }
        heightAnimator.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Runs once the height animation has reached 0.
                binding.sizeViewContainer.visibility = View.VISIBLE
            }
        })
        heightAnimator.start()
        animator.start()
        val topAnimator = ObjectAnimator.ofFloat(binding.headerBar, View.TRANSLATION_Y, 0f)
                .setDuration(200)
        topAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                super.onAnimationStart(animator)
                binding.headerBar.visibility = View.VISIBLE
            }
        })
        topAnimator.start()

    }

    /**
     * The animated value is in pixels and falls from 34.dp to 0, so alpha rises from 0 to 1. toInt
     * truncates each height to whole pixels.
     */
    private fun onShowAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        setViewHeight(binding.sizeViewContainer, value.toInt())
        binding.topBarBackground.alpha = 1 - (value / 34.dp.toFloat())
    }

    /**
     * Reverses showBottomBar. bottomContainer moves down by topBar.height plus
     * topBarBackground.height, which are measured heights and are 0 before layout. headerBar moves
     * up by its own height. The top bar, its background and the header become INVISIBLE only when
     * their slides end, so they stay on screen while moving.
     */
    private fun hideBottomBar() {
        val animator = ObjectAnimator.ofFloat(binding.bottomContainer,
                View.TRANSLATION_Y, (binding.topBar.height + binding.topBarBackground.height).toFloat())
                .setDuration(200)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                binding.topBar.visibility = View.INVISIBLE
                binding.topBarBackground.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animator: Animator) {
                super.onAnimationStart(animator)
                binding.sizeViewContainer.visibility = View.VISIBLE
                // isShown true fades both shade covers from 1 to 0 and leaves them INVISIBLE at
                // the end.
                animateViewAlpha(binding.topShadeCover, isShown = true, visibleOnStart = View.VISIBLE, time = 200)
                animateViewAlpha(binding.bottomShadeCover, isShown = true, visibleOnStart = View.VISIBLE, time = 200)
            }
        })

        // The height grows from 0 to 34.dp, the reverse of showBottomBar.
        var heightAnimator = ValueAnimator.ofFloat(0f, 34.dp.toFloat()).setDuration(200)
        heightAnimator.addUpdateListener { animation ->
            onHideAnimationUpdate(animation)
        }
        heightAnimator.start()
        animator.start()
        val topAnimator = ObjectAnimator.ofFloat(binding.headerBar,
                View.TRANSLATION_Y, -binding.headerBar.height.toFloat()).setDuration(200)
        topAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                binding.headerBar.visibility = View.INVISIBLE
            }
        })
        topAnimator.start()
    }

    /**
     * The value rises from 0 to 34.dp, so alpha falls from 1 to 0. For example, a value of 34.dp
     * gives alpha 0.
     */
    private fun onHideAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        setViewHeight(binding.sizeViewContainer, value.toInt())
        binding.topBarBackground.alpha = (1 - value / 34.dp.toFloat())
    }


    /**
     * view!! throws on a null view. The comment, like, share and more branches return silently
     * when there is no current activity, open their screen only when SettingsRouter.checkLogin
     * passes, and log any RuntimeException that the check or the call throws.
     */
    override fun onClick(view: View?) {

        when (view!!.id) {
            R.id.user_action_button -> {
                // The current follow state is passed in, and the presenter decides from it which
                // way to toggle.
                val pageId = feedPresenter.feed.userAction?.followAuthor == 1
                feedPresenter.toggleFollow(pageId)
            }
            R.id.user_icon_image, R.id.user_name_text -> {
                SettingsRouter.openUserPage(context, feedPresenter.feed.uid)
            }
            R.id.comment_layout -> {
                val activity = ThemeManager.getCurrentActivity() ?: return
                try {
                    if (SettingsRouter.checkLogin(activity)) {
                        SettingsRouter.openCommentEditor(context, feedPresenter.feed, null, 66666)
                    }
                } catch (ex: RuntimeException) {
                    LogManager.getLogger().error("checkLogin", ex)
                }
            }
            // Optimistic like: the counter flips before the request. Liked with likeNum 10 shows
            // unliked 9; unliked with 10 plays the click effect and shows liked 11. toggleLike
            // receives the old state, and the Feed itself changes only in onLikeResult.
            R.id.like_layout -> {
                val activity = ThemeManager.getCurrentActivity() ?: return
                try {
                    if (SettingsRouter.checkLogin(activity)) {
                        val isLike = feedPresenter.feed.userAction?.like == 1
                        if (!isLike) {
                            view.playClickEffect()
                        }
                        val likeCount = feedPresenter.feed.likeNum
                        bindLikeState(!isLike, if (isLike) likeCount - 1 else likeCount + 1, true)
                        feedPresenter.toggleLike(isLike)
                    }
                } catch (ex: RuntimeException) {
                    LogManager.getLogger().error("checkLogin", ex)
                }
            }
            R.id.share_layout -> {
                val activity = ThemeManager.getCurrentActivity() ?: return
                try {
                    if (SettingsRouter.checkLogin(activity)) {
                        // binding.feed is set at the start of bindEntity, so !! holds after any
                        // bind.
                        SettingsRouter.shareFeed(context, binding.feed!!.id, feedPresenter.feed.entityType)
                    }
                } catch (ex: RuntimeException) {
                    LogManager.getLogger().error("checkLogin", ex)
                }
            }
            R.id.save_button -> {
                // Returns without saving when currentPosition is at or past the end of photoList.
                // For example, an empty picArray gives size 0, so every position returns.
                if (currentPosition >= photoList!!.size) {
                    return
                }
                PhotoUtils.savePhoto(photoList!![currentPosition].url)
            }
            R.id.share_button -> {
                SettingsRouter.openFeedMenu(context, feedPresenter.feed, null)
            }

            R.id.more_button -> {
                val activity = ThemeManager.getCurrentActivity() ?: return
                try {
                    if (SettingsRouter.checkLogin(activity)) {
                        SettingsRouter.openFeedOptions(context, feedPresenter.feed)
                    }
                } catch (ex: RuntimeException) {
                    LogManager.getLogger().error("checkLogin", ex)
                }
            }
            R.id.back_button -> {
                val activity = ContextUtils.getActivity(context)
                activity?.finish()
            }
            // Opens the save dialog for the current picture in the host CoolPicListFragment's
            // child FragmentManager. When the host is another fragment, the manager is null and !!
            // throws.
            R.id.collect_notice -> {
                if (currentPosition >= photoList!!.size) {
                    return
                }
                val dialog = SaveImageDialog.newInstance(photoList!!, currentPosition, feedPresenter.feed)
                val fragment = (bindingComponent as? FragmentBindingComponent)?.fragment<Fragment>()
                val childFragmentManager = (fragment as? CoolPicListFragment)?.childFragmentManager
                dialog.show(childFragmentManager!!, null)
            }
            R.id.pic_change_notice -> {
                // Asks the pager adapter for the ImageViewFragment of the current page and toggles
                // its collect state. It then rereads the collected flag from the activity, so that
                // collectNotice reflects the change.
                val selectPager = binding.viewPager.adapter?.instantiateItem(binding.viewPager, currentPosition) as? ImageViewFragment
                selectPager?.toggleCollect()
                val activity = ContextUtils.getActivity(context)
                if (activity is CoolPicDetailActivity) {
                    val url = feedPresenter.feed.picArray[currentPosition]
                    isCurrentPicCollected = activity.isPicCollected(url)
                    binding.collectNotice.visibility = if (!isCurrentPicCollected) View.GONE else View.VISIBLE
                }
            }
            else -> {
            }
        }
    }


    /**
     * Applies a FeedLikeEvent to the presenter's feed to produce the updated feed, and passes it
     * to updateFeed. A null result from handleEvent throws at !!.
     */
    override fun onLikeResult(isLike: Boolean, result: LikeResult) {
        super.onLikeResult(isLike, result)
        val likeUpdate = FeedLikeEvent(feedPresenter.feed.id, isLike, result)
        val feed = likeUpdate.handleEvent(feedPresenter.feed)
        feedPresenter.updateFeed(feed!!)
    }


    /**
     * On an error a toast is shown and the feed is left unchanged. On success userAction is
     * rebuilt with followAuthor set to 1 or 0 and wrapped in a new Feed.
     */
    override fun onFollowResult(isFollowing: Boolean, error: Throwable?) {
        if (error != null) {
            ToastUtils2.showError(context, error)
            return
        }

        val feed = feedPresenter.feed
        val prevUserAction = feed.userAction
        val userAction = UserAction.newBuilder(prevUserAction)
                .followAuthor(if (isFollowing) 1 else 0)
                .build()
        val newFeed = Feed.newBuilder(feed).userAction(userAction).build()
        feedPresenter.updateFeed(newFeed!!)
    }

    /**
     * Redraws like, collect, share and follow state. The reply count is drawn only in bindEntity.
     */
    override fun bindFeed(feed: Feed) {
        bindLikeCount(feed)
        bindCollectState(feed)
        bindShareCount(feed)
        bindFollowState(feed)
    }

    override fun onError(error: Throwable) {
        super.onError(error)
    }

    /**
     * Lifts bottomContainer by the bottom inset through its margin. The bottom shade grows to
     * 219.dp plus the inset, for example 219.dp + 48 for a 48 px inset. The cast throws if the
     * container's params are not MarginLayoutParams.
     */
    fun setBottomInsets(insets: Rect) {
        val view = binding.bottomContainer
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = insets.bottom
        view.layoutParams = params

        val shadeCover = binding.bottomShadeCover
        val shadeParams = shadeCover.layoutParams
        shadeParams.height = 219.dp + insets.bottom
        shadeCover.layoutParams = shadeParams
    }


    override fun bindEntity(entity: Feed) {
        binding.feed = entity
        feedPresenter = CoolPicDetailPresenter(entity, this)
        val user = entity.uid ?: ""
        // The remark name is used first. An empty remark falls back to userName, and a null
        // userName falls back to an empty string.
        var name: CharSequence = UserRemarkHelper.getRemarkNameByStringUid(user)
        if (name.isEmpty()) {
            name = entity.userName.orEmpty()
        }
        binding.userNameText.text = name
        val pager = binding.viewPager
        // Removes the listener from this holder's previous bind before a new one is added further
        // down.
        pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        // Gives each holder's pager an id from its adapter position: position 2 gets id 3. Pagers
        // in different holders therefore differ while sharing one child FragmentManager.
        binding.viewPager.id = absoluteAdapterPosition + 1
        val photos = entity.picArray.toTypedArray()
        val thumbnails = entity.picArray.map { url -> ImageUrlUtils.thumbnailUrl(url) }.toTypedArray()
        val previewThumbnails = entity.picArray.map { url -> ImageUrlUtils.thumbnailUrl(url) }.toTypedArray()
        photoList = PhotoItem.createList(photos, thumbnails, previewThumbnails, null, 0)
        val fragmentBindingComponent = bindingComponent as? FragmentBindingComponent
        val fragment = fragmentBindingComponent?.fragment<Fragment>()
        // Throws unless the holder is bound inside a CoolPicListFragment. Its child
        // FragmentManager hosts every page fragment and dialog.
        val coolPicListFragment = (fragment as? CoolPicListFragment)!!
        val childFragmentManager = coolPicListFragment.childFragmentManager
        pager.adapter = ImagePagerAdapter(childFragmentManager, photoList ?: emptyList())
        // feedPair stores (feed id, page index) on the fragment. An empty id means nothing is
        // saved yet, so this entity stores itself at page 0; otherwise feedId takes the saved id.
        val feedPair: Pair<String, Int> = coolPicListFragment.feedPair
        if (feedPair.first.isEmpty()) {
            val stringEntity = entity.id ?: ""
            coolPicListFragment.feedPair = Pair(stringEntity, 0)
        } else {
            coolPicListFragment.feedId = feedPair.first
        }
        // Example: with feedPair ("f1", 3), entity f1 opens at page 3. Entity f2 still gets
        // initialPosition 3, but its pager is not moved.
        initialPosition = coolPicListFragment.feedPair.second
        if (initialPosition > 0 && TextUtils.equals(feedPair.first, entity.id)) {
            pager.currentItem = initialPosition
        }
        currentPosition = pager.currentItem

        bindLikeCount(entity)
        bindCollectState(entity)
        bindShareCount(entity)
        bindFollowState(entity)
        bindReplyCount(entity)

        binding.headerBar.setPadding(0, ContextUtils.getStatusBarHeight(context), 0, 0)
        // One "WxH" label per picture. A picture with no known size gives "nullXnull".
        val picSizeArray = arrayListOf<String>()
        for (picArray in entity.picArray) {
            val imageSize = ImageManager.getInstance().getImageSize(picArray)
            picSizeArray.add("${imageSize?.width}X${imageSize?.height}")
        }
        binding.picSizeText.text = picSizeArray[currentPosition]
        val indicatorView = binding.indicatorView
        // The indicator is hidden for a single picture but still receives the count and URLs.
        indicatorView.visibility = if (entity.picArray.size > 1) View.VISIBLE else View.GONE
        indicatorView.totalIndicatorCount = entity.picArray.size
        val indicatorImageUrls = entity.picArray.map { url -> ImageUrlUtils.previewUrl(url) }.toMutableList()
        indicatorView.setImageUrls(ArrayList(indicatorImageUrls), absoluteAdapterPosition)
        // Uses the same test as the pager restore, so the indicator and the pager start on the
        // same page.
        indicatorView.selectedIndex = if (initialPosition > 0 && TextUtils.equals(entity.id, feedPair.first)) {
            initialPosition
        } else {
            0
        }


        indicatorView.click = object : ImageIndicatorView.OnIndicatorClickListener {
            override fun onClick(position: Int) {
                pager.currentItem = position
            }
        }
        val hostComponent = bindingComponent as? FragmentBindingComponent
        val hostFragment = hostComponent?.fragment<Fragment>()
        val pagerListFragment = hostFragment as? CoolPicListFragment
        // The overlay flag starts from entity.viewVisible; onSingleTap later flips it.
        pagerListFragment?.isOverlayVisible = entity.viewVisible
        val appCompatActivity = pagerListFragment?.requireActivity()
        // The collected check runs only when the host activity is a CoolPicDetailActivity;
        // otherwise collectNotice keeps its earlier visibility.
        if (appCompatActivity is CoolPicDetailActivity) {
            val url = entity.picArray[currentPosition]
            isCurrentPicCollected = appCompatActivity.isPicCollected(url)
            binding.collectNotice.visibility = if (!isCurrentPicCollected) View.GONE else View.VISIBLE
        }

        // Applies binding.feed and the other pending bindings now rather than on the next frame,
        // before the listeners are attached.
        binding.executePendingBindings()

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Saves (entity id, position) to the fragment so that a rebind reopens this page. It
            // then syncs the indicator, the size text (only when the index is in range),
            // currentPosition, the page fragment's initData and the collect notice.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                coolPicListFragment.feedPair = Pair(entity.id ?: "", position)
                binding.indicatorView.selectedIndex = position
                if (position <= picSizeArray.size - 1) {
                    binding.picSizeText.text = picSizeArray[position]
                }
                currentPosition = position
                val imageAdapter = pager.adapter
                val selectPager = imageAdapter?.instantiateItem(pager, position) as? ImageViewFragment
                selectPager?.initData()
                val activity = ContextUtils.getActivity(context)
                if (activity is CoolPicDetailActivity) {
                    val url = feedPresenter.feed.picArray[currentPosition]
                    isCurrentPicCollected = activity.isPicCollected(url)
                    binding.collectNotice.visibility = if (isCurrentPicCollected) View.VISIBLE else View.GONE
                }
            }
        }.also { pageChangeListener = it })

        enterTime = System.currentTimeMillis()

        // Long press opens the save dialog at currentPosition. A single tap toggles the overlay
        // bars. Double tap is turned off.
        pager.setClick(object : CoolPicViewPager.OnPagerClickListener {
            override fun onPressDown(view: View, downX: Float, downY: Float) {

            }

            override fun onLongPress(view: View) {
                view.playClickEffect()
                val dialog = SaveImageDialog.newInstance(photoList ?: emptyList(), currentPosition, entity)
                dialog.show(coolPicListFragment.childFragmentManager, null)
            }

            // The flag is read before it flips: true calls hideBottomBar and leaves the flag
            // false; false calls showBottomBar and leaves it true.
            override fun onSingleTap(view: View) {
                if (pagerListFragment == null) {
                    return
                }
                if (pagerListFragment.isOverlayVisible) {
                    hideBottomBar()
                } else {
                    showBottomBar()
                }
                pagerListFragment.isOverlayVisible = !pagerListFragment.isOverlayVisible
            }

            override fun isDoubleTapEnabled(): Boolean {
                return false
            }
        })
    }

    /**
     * Creates one ImageViewFragment per PhotoItem. Each fragment gets the whole list, its position
     * and the presenter's feed as it is at creation time. Tags follow the position, for example
     * "fragment_2".
     */
    private inner class ImagePagerAdapter(fm: FragmentManager,
                                          private val items: List<PhotoItem>)
        : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            return ImageViewFragment.newInstance(items, feedPresenter.feed, position)
        }

        override fun getItemTag(position: Int): String {
            return "fragment_$position"
        }
    }
}
