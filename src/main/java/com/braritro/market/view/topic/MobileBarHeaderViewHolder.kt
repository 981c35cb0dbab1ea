/*
 * Binds the topic header: an image pager whose height is set to the screen width, with an
 * index/total indicator, the collapsible intro, the description container, the sort-order label
 * and the follow and order buttons. All shown values come from the TopicViewModel, not from the
 * bound HolderItem. A property callback on the model refreshes the order label when orderType
 * changes. A follow click waits for a login request before calling the presenter, and an order
 * click asks the presenter for the menu. The pager adapter is rebuilt on every bind, but the page
 * listener and the gradient backgrounds are added only on the first bind.
 */
package com.braritro.market.view.topic

import androidx.databinding.Observable
import android.graphics.drawable.GradientDrawable
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.app.ImageLoaderOptions
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.binding.TextViewBindingAdapters
import com.braritro.market.databinding.ItemTopicMobileBarHeaderBinding
import com.braritro.market.extend.setOnSafeClickListener
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.HolderItem
import com.braritro.market.model.Topic
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DisplayUtils
import com.braritro.market.util.RxLogin
import com.braritro.market.util.UiUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.v8.image.ImageArgs

/**
 * viewModel supplies every bound value, and presenter receives the follow and order-menu requests.
 */
class MobileBarHeaderViewHolder(
        itemView: View,
        component: FragmentBindingComponent,
        val viewModel: TopicViewModel,
        val presenter: TopicViewPresenter) : GenericBindHolder<ItemTopicMobileBarHeaderBinding, HolderItem>(itemView, component, null) {
    companion object {
        const val LAYOUT_ID = R.layout.item_topic_mobile_bar_header
        /**
         * This is the collapsed limit passed to setTextViewLinkable for the intro, and
         * Integer.MAX_VALUE stands for expanded.
         */
        private const val MAX_WORD = 32
    }

    /**
     * index is 1-based, and the indicator is hidden when size is 1 or less, though its text is
     * still set to a value such as 1/1.
     */
    private fun setIndicatorText(index: Int, size: Int) {
        binding.indicatorView.visibility = if (size > 1) View.VISIBLE else View.GONE
        binding.indicatorView.text = "$index/$size"
    }

    /**
     * It flips between MAX_WORD and Integer.MAX_VALUE on each intro tap, and because it is a
     * holder field it keeps that value across rebinds.
     */
    private var maxWords = MAX_WORD

    init {
        // This hands the holder to the layout binding so the layout can route clicks to onClick.
        binding.click = this
        binding.viewModel = viewModel
        binding.viewPagerTop.apply {
            // The top overlay gets the status bar height, and setupViewPage gives it its gradient.
            layoutParams.height = UiUtils.getStatusBarHeight(context)
        }
        // The order label refreshes as soon as the model's orderType setter notifies, without
        // waiting for a rebind.
        viewModel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // property id notified by TopicViewModel.orderType
                if(propertyId == 140) {
                    setupOrderView()
                }
            }
        })
    }

    override fun bindToContent(data: HolderItem) {
        val topic = viewModel.topic
        binding.model = topic
        // The description shows when intro is null and a description exists, or when the two
        // differ, so if both are null or both are equal it is hidden.
        val showDescription = if(topic.intro == null)
                                    topic.description != null
                                else
                                    topic.intro != topic.description
        binding.descriptionViewContainer.visibility = if(showDescription) View.VISIBLE else View.GONE
        TextViewBindingAdapters.setTextViewLinkable(binding.introView,
                topic.intro,
                maxWords,
                null,
                null,
                null,
                null)
        // Each tap toggles between the collapsed limit and no limit, then renders the intro again
        // with the new limit.
        binding.introView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                maxWords = if (maxWords == Integer.MAX_VALUE) MAX_WORD else Integer.MAX_VALUE
                TextViewBindingAdapters.setTextViewLinkable(binding.introView,
                        topic.intro,
                        maxWords,
                        null,
                        null,
                        null,
                        null)
                binding.introView.setOnClickListener(this)
            }
        })
        setupOrderView()
        this.setupViewPage(topic)
        binding.executePendingBindings()
    }

    private fun setupOrderView() {
        // orderType is a FilterArgs ordinal, so a value out of range such as -1 falls back to
        // FILTER_BY_DATELINE_DESC instead of throwing.
        val orderType = with(TopicViewPresenter.FilterArgs.values()) {
            this.getOrNull(viewModel.orderType)
        } ?: TopicViewPresenter.FilterArgs.FILTER_BY_DATELINE_DESC
        binding.orderText.setText(orderType.textId)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.action_view -> {
                // The presenter gets the state from before the click, and only then is the local
                // state inverted, which updates the follow text and count.
                RxLogin.getInstance(context)
                        .requestLogin()
                        .subscribe {
                            presenter.followTag(viewModel.followState)
                            viewModel.followState = !viewModel.followState
                        }
            }
            R.id.order_view -> {
                presenter.showOrderMenu(view)
            }
        }
    }

    private fun setupViewPage(topic: Topic) {
        binding.viewPager.apply {
            // The pager height is forced to the screen width in pixels, and requestLayout applies
            // the change.
            layoutParams.height = DisplayUtils.getWidthPixels(context)
        }
        binding.viewPager.requestLayout()
        // A null adapter marks the first bind, so the listener and the gradients are added once
        // and do not stack up across rebinds.
        if (binding.viewPager.adapter == null) {
            binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // position is 0-based, so page 0 shows as 1/count.
                    setIndicatorText(position + 1, binding.viewPager.adapter?.count ?: 0)
                }
            })
            binding.viewPagerBottom.apply {
                background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x00FFFFFF.toInt(), 0x0A000000))
            }
            binding.viewPagerTop.apply {
                background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(0x00000000.toInt(), 0x4C000000))
            }
        }
        binding.viewPager.adapter = object : PagerAdapter() {

            // This one mapping builds both the URL shown on the page and the thumbnail array
            // handed to the photo viewer.
            private val thumbUrlProvider: (String) -> String = ImageArgs.Companion::middleSizeProvider

            override fun getCount() = topic.tagPics.size
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                // The pager lays out its pages in the container, so each ImageView fills the whole
                // page.
                container.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                val options = ImageLoaderOptions.newBuilder()
                        .placeHolderRes(R.drawable.img_app_thumbnail_placeholder_2_3)
                        .build()
                val image = thumbUrlProvider(topic.tagPics[position])
                AppHolder.getFragmentImageLoader().displayImage((component as? FragmentBindingComponent)?.container, image, imageView, options, null, null, null)
                imageView.setOnSafeClickListener {
                    // The viewer gets the full URLs and their mapped thumbnails, and opens at the
                    // page that was tapped.
                    val activity = ContextUtils.getActivityNullable(context)!!
                    val images = topic.tagPics.toTypedArray()
                    val imageThumbs = topic.tagPics.map(thumbUrlProvider).toTypedArray()
                    ActionManager.startPhotoViewActivity(activity, images, imageThumbs, position, null, null, null)
                }
                return imageView
            }

            // Each page's key object is its own ImageView, so an identity check is enough and
            // destroyItem can remove it directly.
            override fun isViewFromObject(view: View, `object`: Any) = view === `object`
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        // The indicator is reset to the first page for the new adapter, and with no pictures it
        // reads 1/0 and stays hidden.
        setIndicatorText(1, topic.tagPics.size)
    }

}
