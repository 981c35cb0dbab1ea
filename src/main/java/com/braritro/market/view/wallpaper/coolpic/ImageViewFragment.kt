/*
 * Shows one picture of a pager in a plain ImageView. newInstance stores the whole photo list, the
 * feed and this page's position in the arguments, and photo reads that list back and indexes it on
 * every access. Once the view exists, initData hands the photo's url to ImageRequests, and
 * toggleCollect passes the same url to a hosting CoolPicDetailActivity.
 */
package com.braritro.market.view.wallpaper.coolpic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.braritro.market.imageloader.ImageRequests
import com.braritro.market.model.Feed
import com.braritro.market.view.photo.PhotoItem

/** One picture of a feed's picture pager. */
class ImageViewFragment : Fragment() {

    companion object {
        fun newInstance(items: List<PhotoItem>, feed: Feed, position: Int) = ImageViewFragment().apply {
            arguments = bundleOf("photos" to ArrayList(items), "feed" to feed, "position" to position)
        }
    }

    /**
     * This needs the arguments that newInstance sets, and a position inside the list: position 3
     * of a three-photo list throws.
     */
    private val photo: PhotoItem
        get() = requireArguments().getParcelableArrayList<PhotoItem>("photos")!![requireArguments().getInt("position")]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initData()

    /** Loads the picture into the page. */
    fun initData() {
        // Returns without loading when the view does not exist yet or is already gone.
        val imageView = view as? ImageView ?: return
        ImageRequests.with(imageView.context).load(photo.url).into(imageView)
    }

    /** Collects the picture in the page's activity, or takes it out. */
    fun toggleCollect() {
        (activity as? CoolPicDetailActivity)?.togglePicCollected(photo.url)
    }
}
