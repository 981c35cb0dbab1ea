/*
 * Shows a row of image thumbnails for a list of URLs, sizing each view from the scroll view's
 * measured width and the number of items. onBindToContent waits until the root has a width, hides
 * the row on empty input and skips a list equal to the one already shown. Otherwise it fills the
 * adapter with every URL when scrollable, or with three or one when not, and then locks or unlocks
 * touch scrolling. SimpleAdapter.getView reuses or builds an ImageView per item, sizes it, wires a
 * click that opens the photo viewer and loads the thumbnail. imageList holds the bound URLs and is
 * read later by those click handlers.
 */
package com.braritro.market.viewholder.v8

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import android.content.Context
import androidx.databinding.DataBindingUtil
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.app.ImageLoaderOptions
import com.braritro.market.app.OnImageLoadListener
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemDiscoveryImageViewV8Binding
import com.braritro.market.extend.darkForegroundIfNeed
import com.braritro.market.extend.getGlobalRect
import com.braritro.market.imageloader.GlideImageHelper
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.AppPictureSizeManager
import com.braritro.market.util.CoverTransformer
import com.braritro.market.util.DisplayUtils
import com.braritro.market.util.LogUtils
import com.braritro.market.util.UiUtils
import com.braritro.market.util.ViewUtil
import com.braritro.market.viewholder.iview.BindingViewPart
import com.braritro.market.viewholder.v8.image.ImageArgs

/**
 * When mScrollable is true, every URL is shown, and touch scrolling is enabled only for more than
 * three items.
 */
class DiscoveryImageViewPart(val component: FragmentBindingComponent,
                             private val mScrollable: Boolean = false
) : BindingViewPart<ItemDiscoveryImageViewV8Binding, MutableList<String>>() {

    companion object {
        @LayoutRes
        const val LAYOUT_ID: Int = R.layout.item_discovery_image_view_v8
    }

    private lateinit var mAdapter: SimpleAdapter
    /**
     * A private copy of the last bound list, compared on rebind and read by click handlers to pass
     * every URL to the viewer.
     */
    private var imageList: MutableList<String> = arrayListOf()

    /**
     * Maps a full URL to the URL that is loaded into the row and also passed to the photo viewer
     * as its thumbnail list.
     */
    var thumbUrlProvider: (String) -> String = ImageArgs.Companion::smallSizeProvider

    override fun onBindToContent(data: MutableList<String>) {
        super.onBindToContent(data)
        val root = binding.root
        // Item widths come from measured widths, so binding before layout reposts itself until the
        // root has a width; each retry calls super again.
        if (root.measuredWidth <= 0) {
            root.post {
                onBindToContent(data)
            }
            return
        }

        // A list holding only one empty string counts as empty; the adapter is emptied too, so no
        // old images stay in the row.
        if (data.isEmpty() || (data.size == 1 && data[0].isEmpty())) {
            binding.root.visibility = View.GONE
            root.requestLayout()
            imageList.clear()
            mAdapter.clear()
            return
        }

        // List equality compares contents in order, so the same URLs in the same order keep the
        // existing views.
        if (imageList == data) {
            return
        }

        binding.root.visibility = View.VISIBLE
        imageList.clear()
        imageList.addAll(data)

        mAdapter.clear()

        if (mScrollable) {
            mAdapter.addAll(imageList)

            // Three items fill the width exactly, so scrolling is needed only when there are more.
            setScrollableInternal(imageList.size > 3)

        } else {
            // With three or more URLs the first three are shown; with one or two only the first is
            // shown, so getView here sees a count of only 1 or 3.
            if (imageList.size >= 3) {
                mAdapter.addAll(imageList.subList(0, 3))

                setScrollableInternal(false)
            } else if (imageList.size > 0) {
                mAdapter.addAll(imageList.subList(0, 1))

                setScrollableInternal(false)
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): ItemDiscoveryImageViewV8Binding =
            DataBindingUtil.inflate(inflater, LAYOUT_ID, viewGroup, false)

    override fun onViewCreated() {
        super.onViewCreated()

        mAdapter = SimpleAdapter(context)
        binding.linearAdapterView.adapter = mAdapter
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setScrollableInternal(scroll: Boolean) {
        if (!scroll) {
            // Consuming every touch keeps the scroll view from moving.
            binding.scrollView.setOnTouchListener { _, _ -> true }
        } else {
            // Returning false lets the scroll view handle the gesture itself, while its parent is
            // asked not to intercept it.
            binding.scrollView.setOnTouchListener { _, _ ->
                binding.scrollView.parent.requestDisallowInterceptTouchEvent(true)
                false
            }
        }
        // While scrolling, items may draw into the padding area instead of being clipped at it.
        binding.linearAdapterView.clipToPadding = !scroll
    }

    inner class SimpleAdapter(context: Context) : ArrayAdapter<String>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            // Views are reused only when convertView is an ImageView; new ones get the
            // click-to-load flag, a background and double bottom padding once.
            val iv: ImageView = if (convertView is ImageView) {
                convertView
            } else {
                val iv = ImageView(context)
                GlideImageHelper.setClickToLoad(iv, true)

                val padding = iv.context.resources.getDimensionPixelSize(R.dimen.thin_divider_size)
                iv.setPadding(padding, padding, padding, padding * 2)

                iv.setBackgroundResource(R.drawable.bg_image)
                iv
            }

            val layoutParams =
                    iv.layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(0, 0)

            val margin = DisplayUtils.dp2px(context, 4f)

            val count = count

            // This is the mean of the left and right paddings, so padding * 2 below is their sum,
            // rounded down to an even number.
            val padding = (binding.linearAdapterView.paddingLeft + binding.linearAdapterView.paddingRight) / 2

            val fullWidth = binding.scrollView.measuredWidth

            // Example for one item: fullWidth 1080 and padding 24 give a width of 1032 and a 16:9
            // height of 580 (580.5 truncated).
            if (count == 1) {
                // width - left padding - right padding
                layoutParams.width = fullWidth - padding * 2
                layoutParams.height = (layoutParams.width.toFloat() / 16 * 9).toInt()

                iv.scaleType = ImageView.ScaleType.CENTER_CROP
            } else if (count == 2) {
                // width - left padding - right padding - image margin
                layoutParams.width = fullWidth - padding * 2 - margin
                layoutParams.width /= 2
                layoutParams.height = (layoutParams.width.toFloat() / 9 * 16).toInt()

                iv.scaleType = ImageView.ScaleType.CENTER_CROP
            } else if (count == 3) {
                // width - left padding - right padding - 2 * image margin
                layoutParams.width = fullWidth - padding * 2 - margin * 2
                layoutParams.width /= 3
                layoutParams.height = (layoutParams.width.toFloat() / 9 * 16).toInt()

                iv.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                // width - left padding - right padding - 2 * image margin
                val width = fullWidth - padding * 2 - margin * 2
                // height of a 9:16 item when 3 items fit in one screen
                val height = width.toFloat() / 3 / 9 * 16
                // use pre-defined size
                val size = AppPictureSizeManager.getInstance().getSize(getItem(position))

                // Beyond three items, the height is fixed to that of a three-across 9:16 item; the
                // width follows a known picture size, or wraps its content until the drawable
                // arrives.
                layoutParams.height = height.toInt()
                if (size == null) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    iv.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    layoutParams.width = (height * size.width.toFloat() / size.height).toInt()
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
            // Only items after the first get the left margin, which leaves one gap between each
            // pair of images.
            layoutParams.leftMargin = if (count == 1) 0 else if (position != 0) margin else 0
            iv.layoutParams = layoutParams

            view = iv
            ViewUtil.clickListener(view) {
                // The array has one slot per URL, but only the first count slots are filled from
                // the children; a missing child leaves null.
                val locations = arrayOfNulls<Rect>(imageList.size)
                for (i in 0..(count - 1)) {
                    val child = binding.linearAdapterView.getChildAt(i)
                    locations[i] = child?.getGlobalRect()
                }

                val activity = UiUtils.getActivity(context)

                // Opens the viewer with all bound URLs, their thumbnail URLs, the clicked index
                // and the on-screen rectangles.
                ActionManager.startPhotoViewActivity(activity,
                        imageList.toTypedArray(),
                        imageList.map(thumbUrlProvider).toTypedArray(),
                        position,
                        null,
                        null,
                        locations)
            }

            val options = ImageLoaderOptions.newBuilder()
                    .placeHolderRes(R.drawable.img_placeholder_16_9)
                    .build()

            LogUtils.d("url: %s, width: %d, height %d",
                    getItem(position),
                    layoutParams.width,
                    layoutParams.height)

            // Images load only when the binding component has a fragment container; without one,
            // the view keeps no image.
            val container: Fragment? = component.container
            if (container != null) {
                // A single image is loaded with CoverTransformer and no listener; several images
                // use a listener so that wrap-content widths can be resolved.
                if (count == 1) {
                    AppHolder.getFragmentImageLoader().displayImage(
                            container,
                            thumbUrlProvider(getItem(position)!!),
                            iv,
                            options,
                            null,
                            CoverTransformer.sInstance,
                            null)
                } else {
                    val listener = object : OnImageLoadListener {
                        override fun onLoadComplete(
                                imageUri: String?,
                                drawable: Drawable?,
                                view: View?,
                                success: Boolean,
                                throwable: Throwable?
                        ) {
                            // a wrap-content image takes the loaded drawable's aspect ratio
                            if (iv.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && drawable != null) {
                                // Example: a height of 597 and an 800x600 drawable give 597 * 800
                                // / 600 = 796. The multiplication is done before the integer
                                // division.
                                val width = iv.layoutParams.height * drawable.intrinsicWidth / drawable.intrinsicHeight
                                iv.layoutParams.width = width
                                iv.requestLayout()

                                // A changed item width shifts the row's content, so the scroll
                                // position goes back to the start.
                                binding.scrollView.scrollTo(0, 0)
                            }
                        }
                    }

                    AppHolder.getFragmentImageLoader().displayImage(
                            container,
                            thumbUrlProvider(getItem(position)!!),
                            iv,
                            options,
                            listener,
                            null,
                            null)
                }

            }

            // This is applied on every bind, including binds to a reused view.
            iv.darkForegroundIfNeed()

            return view
        }
    }
}
