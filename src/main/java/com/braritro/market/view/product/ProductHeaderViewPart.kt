/*
 * Builds the product page header: a pager of cover images with a page indicator, the title, the
 * rating, the follow count and the like/dislike bar. The part inflates its binding, sets itself as
 * the click target, and then fills the views from the bound product in onBindToContent. Taps on
 * follow and vote buttons call ProductEventRequester. When a request is accepted, the new state is
 * drawn at once. The request's callbacks redraw later from the product that viewModel holds.
 * Images open the photo viewer or the media tab through ActionManager.
 */
package com.braritro.market.view.product

import androidx.databinding.DataBindingUtil
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemProductHeaderBinding
import com.braritro.market.event.ProductEventRequester
import com.braritro.market.event.handleOnStateChange
import com.braritro.market.extend.displayAverageRatingScore
import com.braritro.market.extend.getGlobalRect
import com.braritro.market.extend.setUtilClickListener
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Product
import com.braritro.market.util.BlurTransform
import com.braritro.market.util.LogUtils
import com.braritro.market.util.UiUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.constrain
import com.braritro.market.viewholder.iview.BindingViewPart
import com.braritro.market.viewholder.v8.image.ImageArgs
import com.braritro.market.widget.Toast

class ProductHeaderViewPart(
        val component: FragmentBindingComponent?,
        val viewModel: ProductViewModel,
        val presenter: ProductPresenter) : BindingViewPart<ItemProductHeaderBinding, Product>() {

    companion object {
        const val LAYOUT_ID = R.layout.item_product_header
    }

    /**
     * Read from viewModel on every access, so click handlers and callbacks see whatever product
     * the view model holds at that moment, not the product from the last bind.
     */
    private val product : Product
        get() = viewModel.product

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): ItemProductHeaderBinding {
        // The fragment binding component is passed so the layout's binding adapters can use it.
        // The view is not attached here, so the caller decides where it goes.
        val binding = DataBindingUtil.inflate<ItemProductHeaderBinding>(inflater,
                LAYOUT_ID, viewGroup, false, component)
        return binding
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Routes the layout's click bindings to onClick below. Pending bindings run at once so the
        // views are ready before the first bind.
        binding.click = this
        binding.executePendingBindings()
    }

    fun applyWindowsInset(rect: Rect) {
        val maskView = binding.maskView
        // The mask covers the status bar plus the action bar. For example, a top inset of 24 px
        // and an action bar of 56 px give a height of 80 px.
        maskView.layoutParams.height = rect.top + UiUtils.getActionBarSize(maskView.context)
        maskView.requestLayout()
    }

    override fun onBindToContent(data: Product) {
        super.onBindToContent(data)
        val maskView = binding.maskView
        // A new gradient is set on every bind, fading from translucent black at the top to
        // transparent.
        maskView.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x66000000, 0))
        binding.model = data
        with(binding.titleView) {
            text = viewModel.taggedTitle
        }

        val ratingAverageScore = product.ratingAverageScore
        // A score of zero or less hides the stars and shows the "no one rated" text in the
        // secondary colour. This check reads the view model's product, while the texts below read
        // data.
        if (ratingAverageScore <= 0) {
            binding.ratingBar.visibility = View.GONE
            binding.scoreView.text = context.getString(R.string.str_product_no_one_rated)
            binding.scoreView.setTextColor(AppHolder.getAppTheme().textColorSecondary)
        } else {
            binding.ratingBar.visibility = View.VISIBLE
            binding.scoreView.text = context.getString(R.string.str_some_points, data.displayAverageRatingScore)
            binding.scoreView.setTextColor(AppHolder.getAppTheme().colorAccent)
        }

        // Halves the score for the rating bar, so a score of 8.6 is shown as 4.3.
        binding.ratingBar.rating = data.ratingAverageScore / 2
        binding.ratingCountView.text = context.getString(R.string.str_feed_rating_num, data.ratingTotalNum)

        val userAction = data.userAction
        setFollowText(userAction.follow == 1, data.followNum)

        with(binding.imageViewPager) {
            // The pager is built only on the first bind. Later binds keep the same adapter, cover
            // list and page listener, so the listener is never added twice.
            if (adapter == null) {
                val imagesList = data.coverPicList
                adapter = newPageAdapter(imagesList)

                // With an empty cover list the indicator count is 0, while the pager still shows
                // one page with the blurred logo.
                binding.indicatorView.setTotalIndicatorCount(imagesList.size)
                binding.indicatorView.setSelectedIndex(0)
                binding.imageViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        binding.indicatorView.setSelectedIndex(position)
                    }
                })
            }
        }
        binding.imageCountView.text = product.recommendImageNum.toString()
        binding.videoCountView.text = product.recommendVideoNum.toString()

        setLikeStateText(product.userAction.like, product.voteDigNum, product.voteBuryNum, product.voteDigPercentage)
    }

    private fun setFollowText(isFollow: Boolean, followNum: Int) {
        binding.followNumView.text = context.getString(R.string.str_follow_num, followNum)
        binding.followView.isSelected = isFollow
    }

    /**
     * Draws the vote counts, the comparison bar and the thumb icons. When percentage is NaN, the
     * share is worked out from the two counts.
     */
    private fun setLikeStateText(likeState: Int, likeNum: Int, diskLikeNum: Int, percentage: Float = Float.NaN) {
        LogUtils.d("product setLikeStateText likeState $likeState, likeNum:$likeNum, disklikeNum :$diskLikeNum")
        binding.leftCountView.text = likeNum.toString()
        binding.rightCountView.text = diskLikeNum.toString()

        // A positive server percentage wins: 75 becomes 0.75. With no percentage and no votes, the
        // result is NaN. Otherwise the share is the like ratio, so 3 likes and 1 dislike give
        // 0.75. The ratio is passed through constrain.
        val percent = if (!percentage.isNaN() && percentage > 0) percentage / 100
        else if (likeNum == 0 && diskLikeNum == 0) Float.NaN
        else (likeNum.toFloat() / (likeNum + diskLikeNum)).constrain(1f, 0f)

        if (percent.isNaN()) {
            // With no votes the bar sits at the neutral middle, and the "no one rated" view
            // replaces the percent text.
            binding.countCompareView.setPercent(0.5f)

            binding.noOneRatedView.visibility = View.VISIBLE
            binding.percentViewContainer.visibility = View.INVISIBLE
        } else {
            binding.countCompareView.setPercent(percent)

            binding.noOneRatedView.visibility = View.INVISIBLE
            binding.percentViewContainer.visibility = View.VISIBLE
            // The share is truncated to a whole percent, so 0.642 is shown as "64 ".
            binding.percentView.text = "${(100 * percent).toInt()} "
        }
        binding.countCompareView.requestLayout()

        var leftImage: Int
        var rightImage: Int

        // A like state of 1 fills the left thumb, -1 fills the right thumb, and any other value
        // leaves both outlined.
        when (likeState) {
            1 -> {
                leftImage = R.mipmap.ic_thumb_up_white_24dp
                rightImage = R.mipmap.ic_thumb_up_outline_white_24dp
            }
            -1 -> {
                leftImage = R.mipmap.ic_thumb_up_outline_white_24dp
                rightImage = R.mipmap.ic_thumb_up_white_24dp
            }
            else -> {
                leftImage = R.mipmap.ic_thumb_up_outline_white_24dp
                rightImage = R.mipmap.ic_thumb_up_outline_white_24dp
            }
        }

        binding.leftImageView.setImageResource(leftImage)
        binding.rightImageView.setImageResource(rightImage)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.follow_num_view -> {
                ActionManager.startProductFansListActivity(context, product.id)
            }
            R.id.follow_view -> {
                val userAction = product.userAction
                val following = userAction.follow == 1
                // The callback redraws from the product's current follow state and returns false.
                // The local toggle below happens only when requestFollow returns true.
                if (ProductEventRequester.requestFollow(product.id ?: "", !following, {
                            setFollowText(product.userAction.follow == 1, product.followNum)
                            false
                        })) {
                    // Shows the toggled state at once. The count comes from handleOnStateChange,
                    // using the old count and the old following flag.
                    setFollowText(!following, handleOnStateChange(product.followNum, following))
                }
            }
            R.id.image_more_view -> {
                // Both media buttons open the same tab activity with the same title. The last
                // argument picks the tab: 0 here, 1 for the video button.
                ActionManager.startProductMediaTabActivity(context, product.id, "精选产品图/视频", true, 0)
            }
            R.id.left_image_view -> {
                val userAction = product.userAction
                // Tapping the thumb that is already active clears the vote to 0. Otherwise it sets
                // the vote to that thumb's state.
                if (userAction.like == 1) {
                    requestChangeLikeState(0)
                } else {
                    requestChangeLikeState(1)
                }
            }
            R.id.right_image_view -> {
                val userAction = product.userAction
                if (userAction.like == -1) {
                    requestChangeLikeState(0)
                } else {
                    requestChangeLikeState(-1)
                }
            }
            R.id.video_more_view -> {
                ActionManager.startProductMediaTabActivity(context, product.id, "精选产品图/视频", true, 1)
            }
            else -> super.onClick(v)
        }
    }

    private fun requestChangeLikeState(likeState: Int) {
        val userAction = product.userAction
        // A request for the state already held does nothing, so repeated taps send no request.
        if (likeState == userAction.like) {
            return
        }

        if (ProductEventRequester.requestChangeLikeState(product.id ?: "", likeState,
                {
                    // The error callback shows the message and redraws from the product, dropping
                    // the local counts drawn below.
                    Toast.error(context, it)
                    setLikeStateText(product.userAction.like, product.voteDigNum, product.voteBuryNum, product.voteDigPercentage)
                    true
                },
                {
                    if (it != null) {
                        // On success with a result, a new product is built with the returned
                        // counts and the requested like state, and handed to the view model.
                        val result = product.builder()
                                .setVoteDigNum(it.voteDigNum)
                                .setVoteBuryNum(it.voteBuryNum)
                                .setUserAction(product.userAction.builder()
                                        .like(likeState)
                                        .build())
                                .build()
                        viewModel.updateProduct(result)
                    }
                    setLikeStateText(product.userAction.like, product.voteDigNum, product.voteBuryNum,
                            if (it != null) Float.NaN else product.voteDigPercentage)
                    true
                })) {
            // Adjust the displayed counts locally for the new like state
            val userAction = product.userAction
            // When the request is accepted, the counts are adjusted locally from the old state to
            // the new one. For example, 10 likes and 4 dislikes, moving from like to dislike,
            // become 9 and 5. The percentage is left as NaN, so the bar shows 9/14, about 64%.
            var like = userAction.like
            var likeNum: Int = product.voteDigNum
            var dislikeNum = product.voteBuryNum
            if (like == 1 && likeState == 0) {
                --likeNum
            } else if (like == 1 && likeState == -1) {
                --likeNum
                ++dislikeNum
            } else if (like == -1 && likeState == 0) {
                --dislikeNum
            } else if (like == -1 && likeState == 1) {
                ++likeNum
                --dislikeNum
            } else if (likeState == 1) {
                ++likeNum
            } else if (likeState == -1) {
                ++dislikeNum
            }
            // Counts are kept at zero or above by constrain, so a stale count can't be drawn as
            // negative.
            setLikeStateText(likeState, likeNum.constrain(min = 0), dislikeNum.constrain(min = 0))
        }
    }

    private fun newPageAdapter(picList: List<String>): PagerAdapter {
        // This adapter always reports one page. Each page is a fresh ImageView showing the logo
        // through BlurTransform, or an empty path when the logo is null.
        if (picList.isEmpty()) {
            // No cover pictures: show the blurred logo as a single page
            return object : PagerAdapter() {
                override fun getCount(): Int {
                    return 1
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val imageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    AppHolder.getContextImageLoader().displayImage(context, product.logo ?: "",
                            imageView, null, null, BlurTransform(context), null)
                    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return imageView
                }


                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    super.destroyItem(container, position, `object`)
                    container.removeView(`object` as View)
                }

                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    // Each page's key object is the view itself, so identity is enough to match
                    // them.
                    return view === `object`
                }
            }
        } else {
            return object : PagerAdapter() {
                /**
                 * Holds the live view for each position, so a click can find the on-screen bounds
                 * of the tapped image. Entries are removed again in destroyItem.
                 */
                private val viewMap = SparseArray<View>()
                private val thumbnailProvider = ImageArgs.Companion::smallSizeProvider
                override fun getCount(): Int {
                    return picList.size
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val imageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Pages load the small-size URL from smallSizeProvider. The full URLs are kept
                    // for the photo viewer.
                    val url = thumbnailProvider(picList[position])
                    AppHolder.getContextImageLoader().displayImage(context,
                            url,
                            imageView, 0)
                    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    imageView.setUtilClickListener {
                        onImageClick(position)
                    }
                    viewMap.put(position, imageView)
                    return imageView
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                    viewMap.remove(position)
                }

                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view === `object`
                }

                fun onImageClick(index:Int) {
                    // Only the tapped index gets a rect, and the others stay null. An empty Rect
                    // is used when getGlobalRect returns null. The viewer receives the full URLs,
                    // the thumbnail URLs, the start index and these rects.
                    val rects = Array<Rect?>(picList.size, { null })
                    val view = viewMap[index]
                    rects[index] = view.getGlobalRect() ?: Rect()
                    ActionManager.startPhotoViewActivity(ContextUtils.getActivityNullable(context)!!, picList.toTypedArray(),
                            picList.map {
                                thumbnailProvider(it)
                            }.toTypedArray(), index,
                            null, null, rects)
                }
            }
        }

    }
}
