/*
 * Shows the extra block of a feed item: it binds a Feed to the inflated item layout, fills its
 * picture area and turns taps into screen-opening actions. The flag fixed at construction, chosen
 * by the two factory methods, decides whether pictures go to a discovery image part or to a
 * nine-picture grid. That part is built lazily on first use and put in place of the layout's space
 * view. A null feed clears the pictures and hides the root. A non-null feed shows the root, fills
 * the model and pictures, and sets a placeholder icon when there is no extra picture. The view
 * must be created before binding, since the lazy parts read the inflated binding.
 */
package com.braritro.market.viewholder

import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemFeedChildExtraBinding
import com.braritro.market.extend.measureWithScreenWidth
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Feed
import com.braritro.market.util.DisplayUtils
import com.braritro.market.util.FeedUtils
import com.braritro.market.util.ViewUtil
import com.braritro.market.viewholder.iview.BindingViewPart
import com.braritro.market.viewholder.v8.DiscoveryImageViewPart
import com.braritro.market.viewholder.v8.image.NinePicViewPart

/**
 * The constructor is private, so instances come only from the factories below, which also create
 * the view.
 */
class FeedExtraViewPart private constructor(private val component: DataBindingComponent, private val extraConfigFlags: Int = 0) : BindingViewPart<ItemFeedChildExtraBinding, Feed?>(), View.OnClickListener {

    /**
     * This applies only to the nine-picture grid and is ignored with the discovery flag; the first
     * call builds the grid.
     */
    fun setMaxShowCount(count: Int) {
        if ((extraConfigFlags and EXTRA_CONFIG_USE_DISCOVERY) <= 0) {
            ninePicViewPart.setMaxShowCount(count)
        }
    }


    /**
     * On first access the grid is inflated, replaces the space view, and, if the root is already
     * measured, gets an exact width of root width minus 32dp. For example, 1080px minus 96px gives
     * 984px.
     */
    private val ninePicViewPart: NinePicViewPart by lazy {
        NinePicViewPart(component).also {
            val inflater: LayoutInflater = LayoutInflater.from(context)
            it.createView(inflater, view as ViewGroup)
            ViewUtil.replaceView(binding.spaceView, it.view)
            if (binding.root.measuredWidth > 0) {
                it.view.measure(
                        View.MeasureSpec.makeMeasureSpec(binding.root.measuredWidth - DisplayUtils.dp2px(context, 32f), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(DisplayUtils.getHeightPixels(context), View.MeasureSpec.UNSPECIFIED))
            }
        }

    }

    /**
     * The cast needs the component to be a FragmentBindingComponent, or first access throws
     * ClassCastException.
     */
    private val discoveryViewPart: DiscoveryImageViewPart by lazy {
        DiscoveryImageViewPart(component as FragmentBindingComponent, true).also {
            val inflater: LayoutInflater = LayoutInflater.from(view.context)
            it.createView(inflater, view as ViewGroup)
            ViewUtil.replaceView(binding.spaceView, it.view)
            it.view.setPadding(
                    it.view.paddingLeft,
                    DisplayUtils.dp2px(null, 8f),
                    it.view.paddingRight,
                    it.view.paddingBottom)
            if (binding.root.measuredWidth > 0) {
                it.view.measureWithScreenWidth()
            }
        }
    }

    /**
     * Holds the last bound feed; it is null before the first bind and after a null bind, and
     * onClick checks it.
     */
    protected var mFeed: Feed? = null


    override fun onViewCreated() {
        super.onViewCreated()
        // Routes the layout's click bindings to onClick.
        binding.click = this
    }

    override fun onCreateBinding(layoutInflater: LayoutInflater, parent: ViewGroup?): ItemFeedChildExtraBinding {
        val binding: ItemFeedChildExtraBinding = DataBindingUtil.inflate(layoutInflater, R.layout.item_feed_child_extra, parent, false, component)
        return binding
    }

    override fun onBindToContent(binddata: Feed?) {
        mFeed = binddata
        if (mFeed == null) {
            binding.run {
                // Even when the block is hidden, this builds the chosen picture part if it does
                // not exist yet and hands it an empty list.
                populatePics(emptyList())
                root.visibility = View.GONE
            }

        } else {
            binding.root.visibility = View.VISIBLE
            binding.model=mFeed!!
            this.populatePics(mFeed!!.getHtmlPicArray())
            // This runs the pending model bindings now, before the icon placeholder below is set.
            binding.executePendingBindings()

            // A placeholder is set only when extraPic is empty: URL-type feeds get the link icon
            // and all others the image icon.
            if (FeedUtils.isURLType(mFeed!!.feedType) && TextUtils.isEmpty(mFeed!!.extraPic)) {
                binding.extendIcon.setImageResource(R.drawable.ic_image_link_placeholder_64dp)
            } else if (!FeedUtils.isURLType(mFeed!!.feedType) && TextUtils.isEmpty(mFeed!!.extraPic)) {
                binding.extendIcon.setImageResource(R.drawable.ic_image_placeholder_64dp)
            }
        }

    }

    private fun populatePics(array: List<String>) {
        // Flags 16 and 16 give 16 > 0, which selects discovery; flags 0 give 0, which selects the
        // grid. The discovery part receives a mutable copy.
        if (extraConfigFlags and EXTRA_CONFIG_USE_DISCOVERY >0) {
            discoveryViewPart.bindToContent(array.toMutableList())
        } else {
            ninePicViewPart.bindToContent(array)
        }
    }

    /**
     * This has no effect with the discovery flag.
     */
    fun setMaxSizeWhenSingleImage(b: Boolean) {
        if ((extraConfigFlags and EXTRA_CONFIG_USE_DISCOVERY) > 0) {
            //do nothing
        } else {
            ninePicViewPart.setFullSizeWhenOne(b)
        }
    }

    override fun onClick(v: View) {
        // Taps do nothing until a feed is bound.
        if (mFeed != null) {
            when (v.id) {
                R.id.extend_button -> {
                    if (FeedUtils.isDiscoveryType(mFeed!!.feedType)) {
                        ActionManager.startAppViewActivity(context, mFeed!!.packageName)
                    }
                }
                R.id.extend_layout -> {
                    if (FeedUtils.isDiscoveryType(mFeed!!.feedType)) {
                        // Included discovery feeds open the app view by package name. Other
                        // discovery feeds open an external market with a fixed address prefix
                        // joined to extraLinkUrl, which must be non-null.
                        if (mFeed!!.isIncludedDiscoveryFeed) {
                            ActionManager.startAppViewActivity(context, mFeed!!.packageName)
                        } else {
                            ActionManager.startExternalMarketByName(context, "https://www.appmarket.example" + mFeed!!.extraLinkUrl!!,
                                    mFeed!!.extraInfo, mFeed!!.extraKey)
                        }
                    } else if (FeedUtils.isAlbumType(mFeed!!.feedType)) {
                        ActionManager.startV8AlbumDetailActivity(context, mFeed!!.id)
                    } else if (FeedUtils.isURLType(mFeed!!.feedType)) {
                        ActionManager.startActivityByUrl(context, mFeed!!.extraUrl)
                    }
                }
                R.id.extra_image_view -> ActionManager.startPhotoViewActivity(v, mFeed!!)
            }
        }
    }

    companion object {
        // Flag: show the pictures with the discovery image part instead of the nine-picture grid
        private const val EXTRA_CONFIG_USE_DISCOVERY = 1.shl(4)

        @JvmField
        val LAYOUT_ID = R.layout.item_feed_child_extra

        /**
         * Builds the grid variant with flags 0 and creates its view in the container.
         */
        @JvmStatic
        fun newImageViewPart(container: ViewGroup, component: DataBindingComponent): FeedExtraViewPart {
            return FeedExtraViewPart(component).also {
                val inflater: LayoutInflater = LayoutInflater.from(container.context)
                it.createView(inflater, container)
            }
        }

        /**
         * Builds the discovery variant; the component must be a FragmentBindingComponent.
         */
        @JvmStatic
        fun newViewPartWithDiscoveryScrollPic(container: ViewGroup, component: DataBindingComponent): FeedExtraViewPart {
            return FeedExtraViewPart(component, EXTRA_CONFIG_USE_DISCOVERY).also {
                val inflater: LayoutInflater = LayoutInflater.from(container.context)
                it.createView(inflater, container)
            }
        }
    }
}
