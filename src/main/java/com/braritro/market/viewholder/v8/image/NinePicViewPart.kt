/*
 * Lays out picture URLs as ImageViews inside one FrameLayout, each with its own size and top-left
 * offset. The view part first creates the views, then picks a binder by picture count. The
 * binder's calculate fills sizes and offsets into fresh ImageArgs and sets a container height, and
 * layoutPictures turns these into layout params with margins. The binders are shared objects, so
 * imagePreArgs must be assigned right before calculate is called. Layout runs after every bind and
 * again whenever the container's width changes.
 */
package com.braritro.market.viewholder.v8.image

/**
 * Fills the full width, with height following the width-to-height ratio. Ratios below 0.45 are
 * raised to 0.45, so a 300-wide picture with ratio 0.3 becomes 300 by about 666.7.
 */
internal val FULL_SIZE_SINGLE_BINDER = object : ImageBinder() {

    override fun calculate(maxWidth: Float) {
        val args = imagePreArgs[0]
        val inRatio = if (args.inRatio < 0.45f) 0.45f else args.inRatio
        val width = maxWidth
        val height = maxWidth / inRatio
        args.setResult(width, height)
        setOutContainerHeight(height)
    }
}

/**
 * Sizes one picture against the span of two grid cells plus DIVIDER. Tall pictures (ratio up to 1)
 * get that span as height, and their width follows the ratio. Up to ratio 2, the span is the width
 * instead. Wider pictures take the full width.
 */
internal val SINGLE_BINDER = object : ImageBinder() {

    override fun calculate(maxWidth: Float) {
        val args = imagePreArgs[0]
        val inRatio = if (args.inRatio < 0.45f) 0.45f else args.inRatio
        val width: Float
        val height: Float
        when {
            inRatio <= 1f -> {
                val maxHeight = DIVIDER + (maxWidth - DIVIDER * 2) / 3 * 2
                height = maxHeight
                width = height * inRatio
            }
            inRatio <= 2f -> {
                val cappedWidth = DIVIDER + (maxWidth - DIVIDER * 2) / 3 * 2
                width = cappedWidth
                height = width / inRatio
            }
            else -> {
                width = maxWidth
                height = width / inRatio
            }
        }
        args.setResult(width, height)
        setOutContainerHeight(height)
    }
}

/**
 * A 2x2 square of three-column cells, with the third column left empty. It reads indices 0 to 3
 * directly, so it needs four args; binderOf picks it only for four pictures.
 */
internal val QUADRA_BINDER = object : ImageBinder() {

    override fun calculate(maxWidth: Float) {
        val args0 = imagePreArgs[0]
        val args1 = imagePreArgs[1]
        val args2 = imagePreArgs[2]
        val args3 = imagePreArgs[3]
        val width = (maxWidth - DIVIDER * 2) / 3
        val height = width
        args0.setResult(width, height)
        args1.setResult(width, height, width + DIVIDER, 0f)
        args2.setResult(width, height, 0f, width + DIVIDER)
        args3.setResult(width, height, width + DIVIDER, width + DIVIDER)
        setOutContainerHeight(2f * height + DIVIDER)
    }

}

/**
 * Picture i goes to column i % 3 and row i / 3, with each step being one cell plus DIVIDER.
 * Indices without an arg are skipped, and only the first nine get a cell.
 */
internal val AUTO_BINDER = object : ImageBinder() {

    override fun calculate(maxWidth: Float) {
        val args0 = imagePreArgs.getOrNull(0)
        val args1 = imagePreArgs.getOrNull(1)
        val args2 = imagePreArgs.getOrNull(2)
        val args3 = imagePreArgs.getOrNull(3)
        val args4 = imagePreArgs.getOrNull(4)
        val args5 = imagePreArgs.getOrNull(5)
        val args6 = imagePreArgs.getOrNull(6)
        val args7 = imagePreArgs.getOrNull(7)
        val args8 = imagePreArgs.getOrNull(8)

        val width = (maxWidth - DIVIDER * 2) / 3
        val height = width
        args0?.setResult(width, height)
        args1?.setResult(width, height, width + DIVIDER, 0f)
        args2?.setResult(width, height, width * 2 + DIVIDER * 2, 0f)
        args3?.setResult(width, height, 0f, width + DIVIDER)
        args4?.setResult(width, height, width + DIVIDER, width + DIVIDER)
        args5?.setResult(width, height, width * 2 + DIVIDER * 2, width + DIVIDER)
        args6?.setResult(width, height, 0f, width * 2 + DIVIDER * 2)
        args7?.setResult(width, height, width + DIVIDER, width * 2 + DIVIDER * 2)
        args8?.setResult(width, height, width * 2 + DIVIDER * 2, width * 2 + DIVIDER * 2)

        // The height covers the rows in use, for example five pictures need two rows. More than
        // nine pictures count as three rows, the same as nine.
        val expectHeight = when (imagePreArgs.size) {
            0 -> 0f
            in 1..3 -> height
            in 4..6 -> height * 2 + DIVIDER
            in 7..9 -> height * 3 + DIVIDER * 2
            else -> height * 3 + DIVIDER * 2
        }
        setOutContainerHeight(expectHeight)
    }
}

/**
 * Three cells in one row, each 16 tall for 9 wide, so a 90-wide cell is 160 tall. binderOf in this
 * file never picks it.
 */
internal val TRIPLE_EXPANDED_BINDER = object : ImageBinder() {

    override fun calculate(maxWidth: Float) {
        val args0 = imagePreArgs.getOrNull(0)
        val args1 = imagePreArgs.getOrNull(1)
        val args2 = imagePreArgs.getOrNull(2)

        val width = (maxWidth - DIVIDER * 2) / 3
        val height = width / 9 * 16

        args0?.setResult(width, height)
        args1?.setResult(width, height, width + DIVIDER, 0f)
        args2?.setResult(width, height, width * 2 + DIVIDER * 2, 0f)

        setOutContainerHeight(height)
    }
}

internal val CENTER_CROP_SINGLE_BINDER = object : ImageBinder() {

    override fun calculate(maxWidth: Float) {
        val args = imagePreArgs[0]
        val width = maxWidth
        // At 16:9, for example 320 wide gives 180 tall. binderOf in this file never picks this
        // binder.
        val height = width / 16 * 9
        args.setResult(width, height)
        setOutContainerHeight(height)
    }
}


internal val COVER_SIZE_SINGLE_BINDER = object : ImageBinder() {

    override fun calculate(maxWidth: Float) {
        val args = imagePreArgs[0]
        val width = maxWidth
        // At 20:9, for example 320 wide gives 144 tall. binderOf in this file never picks this
        // binder.
        val height = width / 20 * 9
        args.setResult(width, height)
        setOutContainerHeight(height)
    }
}

/**
 * Up to nine pictures of a feed laid out by the binders above: one picture at a larger size, four
 * in a square, otherwise rows of three.
 */
class NinePicViewPart(private val component: androidx.databinding.DataBindingComponent?) :
    com.braritro.market.viewholder.iview.BindingViewPart<androidx.databinding.ViewDataBinding, List<String>>() {

    /**
     * Defaults to nine, the number of cells AUTO_BINDER places. Changing it takes effect at the
     * next bind.
     */
    private var maxShowCount = 9
    /**
     * Read by binderOf, so it takes effect at the next layoutPictures call.
     */
    private var fullSizeWhenOne = false
    /**
     * The URLs actually shown. Child view i of container belongs to urls[i].
     */
    private var urls: List<String> = emptyList()
    /**
     * Set in createView, which must run before binding, getView or getContext.
     */
    private lateinit var container: android.widget.FrameLayout

    fun setMaxShowCount(count: Int) {
        maxShowCount = count
    }

    /**
     * Read when the image views are created, so it must be set before binding.
     */
    private var imageViewClickable = false

    /** Whether a tap on a picture opens the pictures in the photo viewer at it. */
    fun setImageViewClickable(clickable: Boolean) {
        imageViewClickable = clickable
    }

    private var feedId: String? = null

    /** The feed of the pictures, handed to the photo viewer. */
    fun setFeedId(id: String) {
        feedId = id
    }

    fun setFullSizeWhenOne(fullSize: Boolean) {
        fullSizeWhenOne = fullSize
    }

    /** Shows at most the given number of pictures (the same as setMaxShowCount). */
    fun setMaxImages(count: Int) = setMaxShowCount(count)

    /**
     * Read when image views are created. isRatingMode overwrites it.
     */
    private var roundedCorners = false
    private var showIndicator = false

    /** Pictures beyond one are laid out in rows of three by the binders above, the only count rows ask for. */
    fun setColumnCount(count: Int) {
        // Any other count throws IllegalStateException with that message.
        check(count == 3) { "rows of $count pictures" }
    }

    /** Whether each picture gets rounded corners. */
    fun setRoundedCorners(rounded: Boolean) {
        roundedCorners = rounded
    }

    /** Whether the last picture shown tells how many more there are ("+N"). */
    fun setShowIndicator(show: Boolean) {
        showIndicator = show
    }

    /** One picture shown at the single picture's size, whatever the count. */
    var isSingleImageMode = false

    /** Shows these pictures. */
    fun setPicUrls(urls: List<String>) = bindToContent(urls)

    /**
     * Like setMaxShowCount, it does not rebind.
     */
    fun setMaxCount(count: Int) = setMaxShowCount(count)

    /**
     * The full list from the last bind, so that mode setters can rebind with pictures beyond the
     * current cap.
     */
    private var allUrls: List<String> = emptyList()

    /** Only the first picture, at the single picture's size (a cover); setting it shows the pictures again. */
    var isCoverMode = false
        set(value) {
            // Rebinds only when the value changes. With no earlier bind, the list is empty and the
            // container is hidden.
            if (field != value) { field = value; bindToContent(allUrls) }
        }

    /** The pictures of a rating: rounded, as the rating cards show them; setting it shows the pictures again. */
    var isRatingMode = false
        set(value) {
            // Turning it off also turns rounded corners off, even if setRoundedCorners(true) was
            // called.
            if (field != value) { field = value; roundedCorners = value; bindToContent(allUrls) }
        }

    override fun createView(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup?): android.view.View {
        container = android.widget.FrameLayout(inflater.context)
        // Reacts only to width changes. The relayout is posted so it runs after the current layout
        // pass rather than inside it.
        container.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) container.post { layoutPictures() }
        }
        return container
    }

    /**
     * No data binding is used: the view is built in code.
     */
    override fun onCreateBinding(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup?): androidx.databinding.ViewDataBinding? = null

    override fun getView(): android.view.View = container

    override fun getContext(): android.content.Context = container.context

    override fun onBindToContent(data: List<String>) {
        allUrls = data
        // Single-image and cover modes keep only the first URL, otherwise the first maxShowCount.
        // For example, 12 URLs with a cap of 9 show 9.
        urls = data.take(if (isSingleImageMode || isCoverMode) 1 else maxShowCount)
        container.visibility = if (urls.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        // Clearing first keeps child indices aligned with urls, which layoutPictures relies on.
        container.removeAllViews()
        urls.forEachIndexed { index, url ->
            val image = android.widget.ImageView(context)
            // The listener captures the shown list and this index at bind time. It does nothing if
            // no activity is found from the context.
            if (imageViewClickable) image.setOnClickListener {
                com.braritro.market.util.ContextUtils.findActivity(context)?.let { activity ->
                    com.braritro.market.manager.ActionManager.startPhotoViewActivity(activity, urls.toTypedArray(),
                        urls.map { ImageArgs.smallSizeProvider(it) }.toTypedArray(), index, null, feedId, null)
                }
            }
            image.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            if (roundedCorners) {
                image.outlineProvider = object : android.view.ViewOutlineProvider() {
                    // The corner radius is 8 dp converted to pixels, for example 24 px at density
                    // 3. It uses the view's current size, so it follows later layouts.
                    override fun getOutline(view: android.view.View, outline: android.graphics.Outline) =
                        outline.setRoundRect(0, 0, view.width, view.height, 8 * view.resources.displayMetrics.density)
                }
                image.clipToOutline = true
            }
            container.addView(image)
            // A lone picture loads the URL as given, while several pictures load the
            // smallSizeProvider form.
            com.braritro.market.imageloader.ImageLoader.getInstance().displayImage(
                context, if (urls.size == 1) url else ImageArgs.smallSizeProvider(url), image,
                com.braritro.market.R.drawable.ic_image_placeholder_64dp)
        }
        // Pictures beyond those shown, for example 12 - 9 = 3.
        val more = data.size - urls.size
        // Added after the images, so its index is urls.size and layoutPictures finds it there.
        if (showIndicator && more > 0) container.addView(android.widget.TextView(context).apply {
            text = "+$more"
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundColor(0x66000000)
            gravity = android.view.Gravity.CENTER
        })
        layoutPictures()
    }

    /**
     * One picture uses the full-size or single binder depending on fullSizeWhenOne, and four use
     * the square. Every other count, including 2, 3 and 5 to 9, uses AUTO_BINDER.
     */
    private fun binderOf(count: Int): ImageBinder = when {
        count == 1 && fullSizeWhenOne -> FULL_SIZE_SINGLE_BINDER
        count == 1 -> SINGLE_BINDER
        count == 4 -> QUADRA_BINDER
        else -> AUTO_BINDER
    }

    private fun layoutPictures() {
        val width = container.width - container.paddingLeft - container.paddingRight
        // Skipped before the first measure, when the width is still 0. The layout-change listener
        // runs it again once a width is known.
        if (width <= 0 || urls.isEmpty()) return
        val binder = binderOf(urls.size)
        // Fresh args each time, so sizes from an earlier pass never carry over.
        val args = urls.map { ImageArgs(it) }
        binder.imagePreArgs = args
        binder.calculate(width.toFloat())
        args.forEachIndexed { i, arg ->
            val params = android.widget.FrameLayout.LayoutParams(arg.width.toInt(), arg.height.toInt())
            params.leftMargin = arg.left.toInt()
            params.topMargin = arg.top.toInt()
            // The safe call skips a missing child instead of failing.
            container.getChildAt(i)?.layoutParams = params
        }
        // The "+N" over the last picture.
        if (container.childCount > args.size) container.getChildAt(args.size).layoutParams =
            android.widget.FrameLayout.LayoutParams(container.getChildAt(args.size - 1).layoutParams as android.view.ViewGroup.MarginLayoutParams)
        // The minimum height keeps the frame at least as tall as the binder's grid. requestLayout
        // applies the new params.
        container.minimumHeight = binder.outContainerHeight.toInt()
        container.requestLayout()
    }

}
