package viewpart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Feed
import com.braritro.market.util.ViewUtils
import com.braritro.market.viewholder.PickerUiState
import com.braritro.market.viewholder.v8.image.NinePicViewPart

/**
 * The pictures of a row, in the place that a Space of the row's layout holds for them: the part is
 * made the first time there are pictures, and set up once (onViewPart).
 */
open class ViewPartFactory(private val space: View, private val component: DataBindingComponent?) {
    private var part: NinePicViewPart? = null

    /** Sets the part up once it is in the row; taps open the pictures. */
    open fun onViewPart(viewPart: NinePicViewPart) {
        viewPart.setImageViewClickable(true)
    }

    fun setData(urls: List<String>) {
        val part = part ?: (if (urls.isEmpty()) return else NinePicViewPart(component)).also {
            it.createView(LayoutInflater.from(space.context), space.parent as ViewGroup)
            ViewUtils.replaceView(space, it.view)
            part = it
            onViewPart(it)
        }
        part.setPicUrls(urls)
    }

    fun recycle() {
        part?.setPicUrls(emptyList())
    }
}

/** The part under a feed's content that tells what the feed is about (its target), in the place of a Space. */
open class InlineContentFactory(private val space: View, private val component: DataBindingComponent?) {
    private var part: PickerUiState? = null

    open fun bindPart(viewPart: PickerUiState, data: Feed) {
        viewPart.bind(data)
    }

    fun bindData(feed: Feed) = setData(feed)

    fun setData(feed: Feed) {
        val part = part ?: PickerUiState(space.context).also {
            ViewUtils.replaceView(space, it.view)
            part = it
        }
        bindPart(part, feed)
    }

    fun recycle() {
        part?.view?.visibility = View.GONE
    }
}

/** The feed's hot reply ("name: message") in the place of a Space; a tap opens the feed at it. */
class FeedItem(private val space: View, @Suppress("UNUSED_PARAMETER") component: DataBindingComponent?) {
    private var textView: TextView? = null

    fun setData(feed: Feed) {
        val reply = (feed.hotReplyRows ?: feed.replyRows)?.firstOrNull()
        val view = textView ?: (if (reply == null) return else TextView(space.context)).also {
            ViewUtils.replaceView(space, it)
            textView = it
        }
        view.visibility = if (reply == null) View.GONE else View.VISIBLE
        if (reply == null) return
        view.text = "${reply.userName}: ${reply.message}"
        view.setOnClickListener { ActionManager.startFeedDetailActivity(view.context, feed, reply.id) }
    }

    fun recycle() {
        textView?.visibility = View.GONE
    }
}

/** The pictures of a feed in the place of a Space; part is the pictures' part once made. */
open class NinePicPartController(private val space: View, private val component: DataBindingComponent?) {
    var part: NinePicViewPart? = null
        private set

    /** Sets the part up for each feed, before its pictures are shown. */
    open fun onBindViewPart(part: NinePicViewPart) {
        part.setImageViewClickable(true)
    }

    fun bindData(urls: List<String>) {
        val part = part ?: NinePicViewPart(component).also {
            it.createView(LayoutInflater.from(space.context), space.parent as ViewGroup)
            ViewUtils.replaceView(space, it.view)
            part = it
        }
        onBindViewPart(part)
        part.setPicUrls(urls)
    }

    fun recycle() {
        part?.setPicUrls(emptyList())
    }
}

/** The feed's target line (PickerUiState) in the place of a Space. */
open class PickerPartController(space: View, component: DataBindingComponent?) {
    private val factory = object : InlineContentFactory(space, component) {
        override fun bindPart(viewPart: PickerUiState, data: Feed) = onBindData(viewPart, data)
    }
    var part: PickerUiState? = null
        private set

    open fun onBindData(part: PickerUiState, data: Feed) {
        this.part = part
        part.bind(data)
    }

    fun bindData(feed: Feed) = factory.setData(feed)

    fun recycle() = factory.recycle()
}

/** The stars of each item that a rating feed rates ("name ★★★★"), in the place of a Space; hidden when it rates none. */
class RatingDataPart(private val space: View, @Suppress("UNUSED_PARAMETER") component: DataBindingComponent?) {
    private var textView: TextView? = null

    fun bindData(feed: Feed) {
        val items = feed.ratingItemInfoList.orEmpty().filter { it.star > 0 }
        val view = textView ?: TextView(space.context).also {
            ViewUtils.replaceView(space, it)
            textView = it
        }
        view.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        view.text = items.joinToString("\n") { "${it.name} " + "★".repeat(it.star.toInt().coerceIn(0, 5)) }
    }

    fun recycle() {
        textView?.visibility = View.GONE
    }
}
