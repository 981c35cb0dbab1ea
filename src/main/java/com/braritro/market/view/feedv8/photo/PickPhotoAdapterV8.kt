/*
 * Shows an ordered list of ImageUrl entries in a RecyclerView: picked pictures, followed by an
 * optional add-image button entry and an optional add-video button entry. Every change to that
 * list copies imageUrls, edits the copy and hands it to submitList, which diffs the old and new
 * lists and dispatches the changes. Picker results, editor results, deletions and drag reorders
 * all come back through that one path, and pickedImages filters the buttons out for callers.
 * onAttachedToRecyclerView must run before pickImages can open the picker, because it stores the
 * recycler view and installs drag handling and, for SubmitFeedV8Activity, a listener for dropped
 * URIs. displayMode 1 sizes picture cards from cached aspect ratios, while other modes use square
 * cells that fill their column.
 */
package com.braritro.market.view.feedv8.photo

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.ItemNewFeedImageBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.getScreenRect
import com.braritro.market.extend.setOnReceiveUrisListener
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ImageSizeUtils
import com.braritro.market.util.LocalFileUtils
import com.braritro.market.util.UriCompat
import com.braritro.market.util.UriUtils
import com.braritro.market.view.feedv8.SubmitFeedV8Activity
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.photo.preview.PhotoPickerOptions
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.ItemActionHandler
import com.braritro.market.viewholder.v8.image.ImageFormatHelper
import com.braritro.market.widget.ToastUtils2
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import rx.functions.Action0
import rx.functions.Action1

/**
 * The activity launches the picker, editor and photo viewer; onUrisPicked also casts it to
 * LifecycleOwner and SubmitFeedV8Activity.
 */
class PickPhotoAdapterV8(private val activity: Activity) : RecyclerView.Adapter<BindingViewHolder>() {

    companion object {
        /**
         * Button entries are recognised by equality with these shared instances in contains,
         * indexOf, remove and getItemViewType.
         */
        private val ADD_BUTTON_IMAGE_URL = ImageUrl.createAddImageButton()
        private val ADD_BUTTON_VIDEO_URL = ImageUrl.createAddVideoButton()
        /**
         * Converted once when the companion loads; it is the fixed card edge used when displayMode
         * is 1.
         */
        private val thumbSize = 96.dp
        /**
         * In displayMode 1, tall pictures are clamped to no narrower than 0.75 (3:4), and wide
         * ones to no wider than about 1.333 (16:12).
         */
        private const val minAspectRatio = 3f / 4f
        private const val maxAspectRatio = 16f / 12f

        fun getThumbSize(): Int {
            return thumbSize
        }
    }

    /**
     * This stays null until the adapter is attached; before that, pickImages returns without
     * opening the picker and previewImages gets only null rects.
     */
    private var recyclerView: RecyclerView? = null
    private val bindingComponent = ContextBindingComponent(activity)
    /**
     * Passed to each EditingImageViewHolder when it is created, so it must be set before holders
     * exist; a value of 1 also turns on cover-label updates while dragging.
     */
    private var bindType = 0
    /**
     * This caps the picker, decides whether the add-image button is shown, and trims dropped URIs.
     */
    var maxPickCount = 9
    var photoCountChangedListener: Action0? = null
    var returnAction = "action_return"
    var pickVideoListener: Action1<TCVideoFileInfo>? = null
    private var composeContent: @Composable (() -> Unit)? = null
    var confirmReturn = true
    /**
     * Keyed by sourceUrl, so each source's image size is read only once; entries are never removed
     * here.
     */
    private val aspectRatioCache = HashMap<String, Float>()

    private var editable: Boolean = false

    /**
     * A value of 1 gives fixed-size thumbnails shaped by aspect ratio; any other value gives
     * square cells that fill their column.
     */
    private var displayMode:Int = 0

    private val imageUrls = ArrayList<ImageUrl>()

    /**
     * Appends the video button only when the list already has entries and holds no video button
     * yet; on an empty list nothing happens.
     */
    fun addVideoButton(){
        val newList = imageUrls.toMutableList()
        if(newList.isNotEmpty()){
            if(!newList.contains(ADD_BUTTON_VIDEO_URL)){
                newList.add(ADD_BUTTON_VIDEO_URL)
                submitList(newList)
            }
        }
    }

    /**
     * Runs submitList even when no video button was present, which then dispatches an empty diff.
     */
    fun removeVideoButton(){
        val newList = imageUrls.toMutableList()
        newList.remove(ADD_BUTTON_VIDEO_URL)
        submitList(newList)
    }

    /**
     * The old snapshot must be copied before clear(), because imageUrls itself is refilled. Move
     * detection is on, so drag reorders are dispatched as moves and not as remove plus insert.
     */
    private fun submitList(resultList: List<ImageUrl>) {
        val oldList = imageUrls.toList()
        imageUrls.clear()
        imageUrls.addAll(resultList)
        val diff = DiffUtil.calculateDiff(ImageUrlDiffCallback(oldList, imageUrls), true)
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Rebuilt on every access by filtering the whole list, so callers that read it several times
     * pay for each read.
     */
    val pickedImages: List<ImageUrl>
        get() {
            val list = imageUrls.toMutableList()
            val result = ArrayList<ImageUrl>()
            list.forEach{
                // entity type 0 marks a real image, not an add button
                if(it.entityType == 0){
                   result.add(it)
                }
            }

            return result
        }

    /**
     * True when the list holds only button entries or nothing at all.
     */
    val isPickedEmpty: Boolean
        get() = pickedImages.isEmpty()

    fun setBindType(bindType: Int) {
        this.bindType = bindType
    }

    /**
     * Turning editing off removes only the add-image button; a video button already in the list
     * stays.
     */
    fun setEditMode(
        editTable: Boolean,
        mediaPickerModel: MediaPickerModel = MediaPickerModel.ImageOnly
    ) {
        editable = editTable
        val list = imageUrls.toMutableList()
        if(list.contains(ADD_BUTTON_IMAGE_URL)){
            // The add button is dropped when editing is turned off or the list holds more than
            // maxPickCount entries, button included.
            if (!editTable || list.size > maxPickCount) {
                list.remove(ADD_BUTTON_IMAGE_URL)
                submitList(list)
            }
        }else{
            // This branch runs only when no add-image button is present. ImageOrVideo adds the
            // video button, while other models add the image button only below the limit. For
            // example, with maxPickCount 9 and 9 pictures, 9 < 9 fails, so no button is added.
            when (mediaPickerModel) {
                MediaPickerModel.ImageOrVideo -> {
                    if (editTable && !list.contains(ADD_BUTTON_VIDEO_URL)) {
                        list.add(ADD_BUTTON_VIDEO_URL)
                        submitList(list)
                    }
                }
                else -> {
                    if (editTable) {
                        if (list.size < maxPickCount) {
                            list.add(ADD_BUTTON_IMAGE_URL)
                            submitList(list)
                        }
                    }
                }
            }
        }


    }

    /**
     * Applied only when an add cell is bound and its card does not already hold a ComposeView, so
     * setting a new function later leaves existing cards as they are.
     */
    fun setContent(function: (@Composable () -> Unit)?) {
        this.composeContent = function
    }

    /**
     * Inserts before the add-image button when it exists, so media items stay ahead of the
     * buttons. photoCountChangedListener must be set before calling this.
     */
    fun addImages(list: List<ImageUrl>) {
        val newList = imageUrls.toMutableList()
        if (newList.contains(ADD_BUTTON_IMAGE_URL)) {
            // Inserting at the button's index keeps the button last. For example, [a, b, +] plus
            // [c] gives [a, b, c, +]. No trimming to maxPickCount happens here.
            newList.addAll(newList.indexOf(ADD_BUTTON_IMAGE_URL), list)
        } else {
            newList.addAll(list)
        }
        submitList(newList)
        photoCountChangedListener!!.call()
    }

    /**
     * The picked video goes to pickVideoListener; if no listener is set, the result is dropped.
     */
    fun pickVideo() {
        ActionManagerCompat.startVideoPicker(activity) {
            pickVideoListener?.call(it)
        }
    }

    /** Told of a tap on the add cell (its position and the pictures picked) instead of opening the picker. */
    private var pickPhotoClickListener: rx.functions.Action2<Int, List<String>>? = null

    fun setPickPhotoClickListener(listener: rx.functions.Action2<Int, List<String>>?) {
        pickPhotoClickListener = listener
    }

    /**
     * A click listener takes over completely: it gets the button's index (-1 if the button is
     * absent) and the source URLs, and no picker opens. Otherwise the picker receives pickedImages
     * as its preselection, and its result replaces the whole list through onImagesPicked.
     */
    fun pickImages() {
        pickPhotoClickListener?.let {
            it.call(imageUrls.indexOf(ADD_BUTTON_IMAGE_URL), pickedImages.map { image -> image.sourceUrl })
            return
        }
        if (editable) {
            val tempContext = recyclerView?.context
            if(tempContext == null){
                return
            }
            ActionManagerCompat.startPhotoPicker(
                tempContext,
                PhotoPickerOptions(
                    maxPickCount = maxPickCount,
                    action = returnAction,
                    returnToNewFeed = confirmReturn
                ),
                pickedImages
            ){
                onImagesPicked(it)
            }
        }
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION (-1), and button entries are rejected,
     * so buttons can be neither dragged nor used as drop targets.
     */
    private fun isEditablePosition(position: Int): Boolean{
        return editable && position >=0 && imageUrls[position] != ADD_BUTTON_IMAGE_URL && imageUrls[position] != ADD_BUTTON_VIDEO_URL
    }

    /**
     * After removal the add-image button comes back if it is missing and the list is below the
     * limit. For example, with maxPickCount 9 and 9 pictures, removing one leaves 8 < 9, so the
     * button is appended.
     */
    private fun removeImage(position: Int) {
        if (editable && position >= 0) {
            val list = imageUrls.toMutableList()
            list.removeAt(position)
            if (!list.contains(ADD_BUTTON_IMAGE_URL) && list.size < maxPickCount) {
                list.add(ADD_BUTTON_IMAGE_URL)
            }
            submitList(list)
            photoCountChangedListener!!.call()
        }
    }

    private fun editImage(position: Int) {
        if (!editable) return
        val adapterPosition = position
        val imageUrl = imageUrls[adapterPosition]
        var url = imageUrl.compressedUrl
        // prefer the compressed file only while it still exists locally
        if (url.isNullOrEmpty() || !LocalFileUtils.isFileExists(Uri.parse(url).path ?: "")) {
            url = null
        }
        if (url == null) {
            url = imageUrl.sourceUrl
        }
        val image = Uri.parse(url!!)
        // Formats that ImageFormatHelper marks as uneditable return quietly, without a statistics
        // event or the editor.
        if (ImageFormatHelper.isUneditable(image.toString())) {
            return
        }
        StatisticHelper.getInstance().recordEvent("编辑图片")
        ActionManagerCompat.startPhotoEdit(
            activity,
            listOf(imageUrl),
            PhotoPickerOptions().copy(action = "action_edit_return_to_submit")
        ) {
            // The index is captured before the editor opens, and the result is written back to
            // that same index.
            onEditResult(adapterPosition, it)
        }
    }

    /**
     * Only the first returned image is used; an empty result leaves the list unchanged.
     */
    private fun onEditResult(adapterPosition:Int,it:List<ImageUrl>){
        if (it.isEmpty()) {
            return
        }
        val newList = imageUrls.toMutableList()
        newList[adapterPosition] = it.first()
        submitList(newList)
    }

    private fun onUrisPicked(uriList:List<Uri>){
        if (uriList.isEmpty()) {
            return
        }
        val newState = uriList

        val imageTotal = pickedImages.size

        if (imageTotal < maxPickCount) {
            // Insertion order keeps existing pictures first and drops duplicate keys. Existing
            // content URIs are kept whole, while other URLs are reduced to their path. For
            // example, with max 9, 7 picked and 4 distinct drops give 11 keys, and take(9) keeps
            // only 2 of the new ones.
            LinkedHashSet<String>().run {
                pickedImages.forEach {
                    add(if (it.sourceUrl.startsWith("content://")) it.sourceUrl else (Uri.parse(it.sourceUrl).path ?: ""))
                }
                newState.forEach {
                    add(it.toString())
                }
                val list = this@run.take(maxPickCount)

                (activity as LifecycleOwner).lifecycleScope.launch {

                    // Each dropped picture is copied into the app's cache, as the picker's are.
                    val real = list.mapNotNull { uri ->
                        BitmapUtils.getFilePath(activity, Uri.parse(uri))?.let { ImageUrl.create(UrlUtils.wrap(it), it) }
                    }
                    (activity as SubmitFeedV8Activity).getPhotoController().addPhotos(real)
                }
            }
        } else {
            // Once the limit is reached, nothing is added and a toast naming maxPickCount is
            // shown.
            ToastUtils2.show(activity, "最多添加${maxPickCount}张照片")
        }
    }

    /**
     * This relies on buttons sitting after the pictures, so that an adapter position equals the
     * index in pickedImages. Cells that are off screen or not laid out give null rects.
     */
    private fun previewImages(position: Int) {
        val rectList = pickedImages.indices.map {
            recyclerView?.findViewHolderForAdapterPosition(it)?.itemView?.getScreenRect()
        }
        // The pictures open in the photo viewer, growing from their cells.
        val urls = pickedImages.map { it.sourceUrl }.toTypedArray()
        ActionManager.startPhotoViewActivity(activity, urls, urls, position, null, null, rectList.toTypedArray())
    }

    /**
     * Only confirmed previews replace the list.
     */
    private fun onPreviewConfirmed(imageUrls: List<ImageUrl>, isConfirm: Boolean) {
        if (isConfirm) {
            onImagesPicked(imageUrls)
        }
    }

    /**
     * The whole list is replaced, so a video button present before is not kept. The early return
     * only covers the case where both the current list and the new list have no pictures. For
     * example, with max 9, three paths give [p1, p2, p3, +], while nine paths give no button.
     */
    fun onImagesPicked(pickedPaths: List<ImageUrl>) {
        if (pickedImages.isEmpty() && pickedPaths.isEmpty()) {
            return
        }

        val newList = pickedPaths.toMutableList()

        if (newList.size < maxPickCount) {
            // 显示<添加>按钮
            newList.add(ADD_BUTTON_IMAGE_URL)
        }
        submitList(newList)

        photoCountChangedListener?.call()
    }


    override fun getItemCount(): Int {
        return imageUrls.size
    }


    /**
     * Both buttons share one layout and therefore one holder type, and the click handler tells
     * them apart by entityType. The layout id doubles as the view type, which onCreateViewHolder
     * inflates directly.
     */
    override fun getItemViewType(position: Int): Int {
        return when (imageUrls[position]) {
            ADD_BUTTON_VIDEO_URL, ADD_BUTTON_IMAGE_URL -> R.layout.item_new_feed_video_add_button
            else -> R.layout.item_new_feed_image
        }
    }

    /**
     * Each attach creates and attaches a new ItemTouchHelper.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        val helper = ItemTouchHelper(ItemDragCallback())
        helper.attachToRecyclerView(recyclerView)
        if (activity is SubmitFeedV8Activity) {
            recyclerView.setOnReceiveUrisListener {
                onUrisPicked(it)
            }
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // These margins are in dp units: small for grid gaps, large for the spacing between
        // thumbnails.
        val small = 2
        val large = 6
        holder.bindTo(imageUrls[position])
        val sourceUrl = imageUrls[position].sourceUrl
        if (holder is EditingImageViewHolder) {
            val binding = holder.getBinding() as ItemNewFeedImageBinding
            val cardView = binding.cardView
            if (displayMode == 1) {
                val aspectRatioInCache = aspectRatioCache[sourceUrl]
                var aspectRatio: Float
                if (aspectRatioInCache == null) {
                    // The size is read synchronously during bind. A zero height gives Infinity,
                    // which is clamped like any wide picture, or NaN when the width is also zero,
                    // which falls through to the square branch.
                    val uri = UriCompat.resolve(Uri.parse(UrlUtils.wrap(sourceUrl)))
                    val compressedImageSize = ImageSizeUtils.getImageSize(uri, AppHolder.getApplication())
                    val width = compressedImageSize.first
                    val height = compressedImageSize.second
                    aspectRatio = width / height.toFloat()
                    aspectRatioCache[sourceUrl] = aspectRatio
                } else {
                    aspectRatio = aspectRatioInCache
                }

                cardView.clearAspectRatio()
                val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
                // Wide case: full width with reduced height, and the top margin is pushed down by
                // the difference so the bottom edges line up. At density 1, a ratio of 2 is
                // clamped to 1.333, giving a height of 72, with topMargin 2 + 24.
                if (aspectRatio > 1) {
                    val maxAspect = aspectRatio.coerceAtMost(maxAspectRatio)
                    layoutParams.leftMargin = large.dp
                    layoutParams.rightMargin = large.dp
                    layoutParams.width = getThumbSize()
                    layoutParams.height = (getThumbSize() / maxAspect).roundToInt()
                    layoutParams.topMargin = small.dp + layoutParams.width - layoutParams.height
                } else if (aspectRatio > 0 && aspectRatio < 1) {
                    val maxAspect = aspectRatio.coerceAtLeast(minAspectRatio)
                    layoutParams.leftMargin = large.dp
                    layoutParams.rightMargin = large.dp
                    layoutParams.width = (getThumbSize() * maxAspect).roundToInt()
                    layoutParams.height = getThumbSize()
                    layoutParams.topMargin = small.dp
                } else {
                    layoutParams.leftMargin = large.dp
                    layoutParams.rightMargin = large.dp
                    layoutParams.width = getThumbSize()
                    layoutParams.height = getThumbSize()
                    layoutParams.topMargin = small.dp
                }
                cardView.layoutParams = layoutParams

            } else {
                // The grid mode restores the fixed 1:1 ratio that mode 1 cleared, and the cell
                // fills its column.
                cardView.setAspectRatio(1f)
                cardView.setMaxWidth(Int.MAX_VALUE)
                val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = small.dp
                layoutParams.topMargin = small.dp
                layoutParams.rightMargin = small.dp
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                cardView.layoutParams = layoutParams
            }


        } else if (holder is EditingAddViewHolder) {
            val binding = holder.getBinding() as ItemNewFeedImageBinding
            val cardView = binding.cardView
            if (displayMode == 1) {
                cardView.setAspectRatio(1f)
                cardView.setMaxWidth(getThumbSize())
                val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = large.dp
                layoutParams.rightMargin = large.dp
                cardView.layoutParams = layoutParams
            } else {
                cardView.setAspectRatio(1f)
                cardView.setMaxWidth(Int.MAX_VALUE)
                val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = small.dp
                layoutParams.rightMargin = small.dp
                cardView.layoutParams = layoutParams
            }
            // The compose view is installed only once per card. The child check stops every rebind
            // from recreating it.
            if (composeContent != null && cardView.getChildAt(0) !is ComposeView) {
                // Every existing child of the card is removed before the compose view is added.
                cardView.removeAllViews()
                val composeView = ComposeView(cardView.context)
                val content = composeContent!!
                composeView.setContent { content() }
                cardView.addView(composeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder: BindingViewHolder

        val view = LayoutInflater
            .from(parent.context)
            .inflate(viewType, parent, false)
        when (viewType) {
            R.layout.item_new_feed_video_add_button -> {
                holder = EditingAddViewHolder(view,
                    bindingComponent,
                    object : ItemActionHandler() {
                        @RequiresApi(api = Build.VERSION_CODES.O)
                        override fun onItemClick(holder: RecyclerView.ViewHolder?, view: View?) {
                            super.onItemClick(holder, view)
                            // entity type 1 is the add-image button, 2 the add-video button
                            when (imageUrls[holder?.absoluteAdapterPosition ?: 0].entityType) {
                                1 -> {
                                    pickImages()
                                }

                                2 -> {
                                    pickVideo()
                                }
                                else->{

                                }
                            }


                        }
                    })
            }
            R.layout.item_new_feed_image -> {
                holder = EditingImageViewHolder(view,
                    bindingComponent,
                    object : ItemActionHandler() {
                        // One handler serves the delete, edit and card views, and it dispatches on
                        // the clicked view's id.
                        override fun onItemClick(holder: RecyclerView.ViewHolder, view: View) {
                            super.onItemClick(holder, view)
                            when (view.id) {
                                R.id.delete -> {
                                    removeImage(holder.absoluteAdapterPosition)
                                }
                                R.id.edit -> {
                                    editImage(holder.absoluteAdapterPosition)
                                }
                                R.id.card_view -> {
                                    previewImages(holder.absoluteAdapterPosition)
                                }
                            }
                        }
                    }, bindType)
            }
            else -> {
                throw IllegalStateException("viewType not match: $viewType")
            }
        }
        return holder
    }

    /**
     * This restores the cover label on image holders; other holder types are ignored.
     */
    fun resetEditingHolder(viewHolder: BindingViewHolder?) {
        if (viewHolder is EditingImageViewHolder) {
            viewHolder.showCoverLabel()
        }
    }

    private inner class ItemDragCallback : ItemTouchHelper.Callback() {

        /**
         * The item is removed and then inserted at the target index. For example, moving from 1 to
         * 2 in [a, b, c] gives [a, c] and then [a, c, b].
         */
        private fun moveItem(fromPosition: Int, toPosition: Int) {
            val newList = imageUrls.toMutableList()
            val targetItem = newList.removeAt(fromPosition)
            newList.add(toPosition, targetItem)
            submitList(newList)
        }

        /**
         * Only bindType 1 shows cover labels. Whichever of the two holders reports position 0
         * shows the label and the other hides it; when neither does, the holder at position 0
         * shows it and both dragged holders hide it.
         */
        private fun updateHolderStates(viewHolder: RecyclerView.ViewHolder,target: RecyclerView.ViewHolder){
            if (bindType == 1) {
                if (viewHolder.adapterPosition == 0) {
                    if (viewHolder is EditingImageViewHolder) {
                        viewHolder.showCoverLabel()
                    }
                    if (target is EditingImageViewHolder) {
                        target.hideCoverLabel()
                    }
                } else if (target.adapterPosition == 0) {
                    if (target is EditingImageViewHolder) {
                        target.showCoverLabel()
                    }
                    if (viewHolder is EditingImageViewHolder) {
                        viewHolder.hideCoverLabel()
                    }
                } else {
                    val frontHolder =
                        recyclerView!!.findViewHolderForAdapterPosition(0)
                    if (frontHolder is EditingImageViewHolder) {
                        frontHolder.showCoverLabel()
                    }
                    if (viewHolder is EditingImageViewHolder && target is EditingImageViewHolder) {
                        viewHolder.hideCoverLabel()
                        target.hideCoverLabel()
                    }
                }
            }
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        ): Int {
            // Dragging is allowed in all four directions for grid layouts, and the swipe flags are
            // 0.
            return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN,0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            // Both ends must be real pictures; returning false leaves the item where it is.
            if (isEditablePosition(viewHolder.adapterPosition) && isEditablePosition(target.adapterPosition)) {
                moveItem(viewHolder.adapterPosition, target.adapterPosition)
                updateHolderStates(viewHolder,target)
                return true
            }
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 不处理
        }
    }

    /**
     * Every cell's layout parameters depend on the mode, so a real change rebinds everything;
     * setting the same value does nothing.
     */
    fun setDisplayMode(value: Int) {
        if(displayMode != value){
            displayMode = value
            notifyDataSetChanged()
        }

    }
}
