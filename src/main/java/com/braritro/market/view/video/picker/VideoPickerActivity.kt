/*
 * Lists the device's videos in a three-column grid, with a camera tile first. A chosen video goes
 * to the feed submission screen, and the camera tile opens the recorder. onCreate sets up the
 * window, insets and grid, then calls loadVideos, which fetches the videos on an IO thread and
 * fills the shared items list. PickerAdapter reads that list for the item count, the view type and
 * binding. A tap on a video goes through selectVideo's damage and validation checks, and a tap on
 * the camera tile goes through recordVideo's permission request; both successful paths finish this
 * activity.
 */
package com.braritro.market.view.video.picker

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.HolderItem
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.util.UiUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.widget.ToastUtils
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity
import com.tencent.qcloud.ugckit.module.picker.data.PickerManagerKit
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import com.tencent.qcloud.ugckit.utils.VideoChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.braritro.market.manager.ActionManager
import action.VideoValidator
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.binding.ContextBindingComponent
import databinding.VideoPickerBinding
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.extend.MediaInfoFactory
import permission.PermissionCallback
import permission.PermissionRequest
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener

class VideoPickerActivity : BaseActivity() {

    private lateinit var binding: VideoPickerBinding
    private lateinit var component: DataBindingComponent
    private lateinit var inflater: LayoutInflater

    private lateinit var adapter: PickerAdapter

    /**
     * Backing list for PickerAdapter, holding mixed types: once loaded, index 0 is cameraHolder
     * and the rest are TCVideoFileInfo. It stays empty until the background load completes, so the
     * grid shows nothing before then.
     */
    private val items = arrayListOf<Any>()

    companion object {
        // One shared marker instance; getItemViewType recognizes it only by being a HolderItem,
        // not by its entityType.
        private val cameraHolder = HolderItem.newBuilder()
            .entityType("CAMERA_HOLDER")
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.video_picker)
        component = ContextBindingComponent(this)
        inflater = LayoutInflater.from(activity)

        setSupportActionBar(binding.toolbar)
        ThemeUtils2.setStatusBarColor(activity, 0x66000000)
        applyStatusBarStyle()
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The app bar is pushed below the status bar. The list's top padding covers the status bar
        // plus the toolbar height, so the first row starts below the app bar. For example, a 24px
        // top inset and a 56px action bar give 80px of top padding; the bottom gets 48dp plus the
        // bottom inset.
        binding.insetsLayout.setOnInsetsChangedListener {
            binding.appBar.setPadding(0, it.top, 0, 0)
            binding.recyclerView.setPadding(
                0, it.top + UiUtils.getActionBarSize(activity), 0,
                DensityUtils.dp2px(activity, 48f) + it.bottom
            )
        }
        binding.recyclerView.apply {
            val spanCount = 3
            layoutManager = GridLayoutManager(
                activity, spanCount
            )
            // Every side of every cell gets the spacing, so neighbouring cells end up 2dp apart
            // while the outer edges get 1dp.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                val spacing = DensityUtils.dp2px(activity, 1f)

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(
                        outRect, view, parent, state
                    )
                    // set overwrites whatever offsets super wrote, so only the spacing applies.
                    outRect.set(spacing, spacing, spacing, spacing)
                }
            })
        }
        // Long-pressing the toolbar jumps back to the top of the grid; returning true consumes the
        // event.
        binding.toolbar.setOnLongClickListener {
            binding.recyclerView.scrollToPosition(0)
            true
        }
        title = "选择视频"

        // The adapter is attached before loadVideos runs, so the later notifyDataSetChanged
        // reaches it.
        adapter = PickerAdapter()
        binding.recyclerView.adapter = adapter
        loadVideos()
    }

    /** Light icons over the dark, translucent bar. */
    private fun applyStatusBarStyle() {
        androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
    }

    private fun selectVideo(position: Int) {
        // Null covers any out-of-range position, including NO_POSITION (-1) passed when the holder
        // has no adapter position, so such a tap is ignored.
        val item = items.getOrNull(position) as TCVideoFileInfo? ?: return
        // A damaged file stops here with an error dialog, before validation runs.
        if (VideoChecker.isVideoDamaged(this, item)) {
            VideoChecker.showErrorDialog(this, "该视频文件已经损坏")
            return
        }

        // VideoValidator signals rejection by throwing; the exception message is shown as a toast
        // and nothing else happens.
        try {
            VideoValidator.check(
                item
            )
        } catch (e: Exception) {
            ToastUtils.show(
                activity, e.message
            )
            return
        }
        // Built from the file path, an empty string and the video's duration, then attached to the
        // feed part together with the same path as the media URL.
        val id = MediaInfoFactory.createVideoInfo(
            item.filePath, "", item.duration
        )
        val base = FeedConfigFactory
            .feedPartBuilder()
            .mediaInfo(id)
            .mediaUrl(
                item.filePath
            )
            .build()

        // The submit screen is told that related info can be picked, and both the photo-pick
        // container and the photo-pick item are hidden.
        val pickFeedConfig = FeedConfigFactory
            .feedBuilder(activity)
            .relativeInfoPickable(true)
            .isPickPhotoContainerVisible(false)
            .isPickPhotoItemVisible(false)
            .build()
        // Finishing right after the start means that going back from the submit screen does not
        // return to this picker.
        ActionManager.startSubmitFeedActivity(activity, pickFeedConfig, base)
        finish()
    }

    private fun loadVideos() {
        lifecycleScope.launch {
            val pickItems = withContext(
                Dispatchers.IO
            ) {
                // Runs on Dispatchers.IO, and the list is reversed from the order PickerManagerKit
                // returns; only the result comes back to the main thread.
                PickerManagerKit
                    .getInstance(activity)
                    .allVideo
                    .reversed()
            }
            // The camera holder is added first, so position 0 is always the record tile and the
            // videos follow it.
            items.apply {
                add(cameraHolder)
                addAll(pickItems)
            }
            // The whole list is redrawn because items went from empty to full in one step.
            adapter.notifyDataSetChanged()
        }
    }

    private fun recordVideo() {
        val request = PermissionRequest.with(
            activity
        )
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        // CAMERA and RECORD_AUDIO are requested together. On grant, the recorder is launched with
        // fixed extras, such as durations of 5 * 1000 = 5000 and 60 * 1000 = 60000 and fps 30, and
        // this activity finishes. On denial, only a toast is shown and the picker stays open.
        request.permission(*permissions)
            .request(object : PermissionCallback {
                override fun onGranted(
                    list: MutableList<String>?, b: Boolean
                ) {
                    val intent = Intent(activity, TCVideoRecordActivity::class.java)
                    intent.putExtra(
                        "record_config_min_duration",
                        5 * 1000
                    )
                    intent.putExtra(
                        "record_config_max_duration",
                        60 * 1000
                    )
                    intent.putExtra(
                        "record_config_aspect_ratio",
                        0
                    )
                    intent.putExtra(
                        "record_config_recommend_quality",
                        3
                    )
                    intent.putExtra(
                        "record_config_home_orientation",
                        1
                    )
                    intent.putExtra(
                        "record_config_touch_focus", false
                    )
                    intent.putExtra(
                        "record_config_go_editer", false
                    )
                    intent.putExtra(
                        "record_config_fps", 30
                    )
                    startActivity(intent)
                    finish()
                }

                override fun onDenied(
                    list: MutableList<String>?, b: Boolean
                ) {
                    ToastUtils.show(
                        activity, "请开放摄像头与录音权限后再试"
                    )
                }
            })
    }

    inner class PickerAdapter : RecyclerView.Adapter<BindingViewHolder>() {

        /**
         * The view type is a layout resource id from getItemViewType. It is inflated with the
         * shared binding component, and the root view is handed to the matching holder. Any other
         * id throws IllegalStateException.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder {
            val view = DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(inflater, viewType, parent, false, component).root
            return when (viewType) {
                R.layout.item_video_picker -> {
                    VideoPickerViewHolder(
                        view, component,
                        object : OnItemClickListener() {
                            override fun onItemClick(
                                viewHolder: RecyclerView.ViewHolder?,
                                view: View?
                            ) {
                                super.onItemClick(viewHolder, view)
                                // adapterPosition can be NO_POSITION during layout changes;
                                // selectVideo turns that into a no-op.
                                selectVideo(viewHolder?.adapterPosition ?: RecyclerView.NO_POSITION)
                            }
                        }
                    )
                }
                R.layout.item_video_picker_camera -> {
                    VideoPickerCameraViewHolder(
                        view,
                        component,
                        object : OnItemClickListener() {
                            override fun onItemClick(
                                viewHolder: RecyclerView.ViewHolder?,
                                view: View?
                            ) {
                                super.onItemClick(viewHolder, view)
                                // The camera tile ignores its position and always goes through
                                // recordVideo's permission request.
                                recordVideo()
                            }
                        }
                    )
                }
                else -> throw IllegalStateException("viewType not match: $viewType")
            }
        }

        override fun onBindViewHolder(
            holder: BindingViewHolder,
            position: Int
        ) {
            holder.bindTo(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The type is chosen by the item's runtime class: a HolderItem gets the camera layout and
         * anything else gets the video layout, so the list must hold only these kinds.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return when (item) {
                is HolderItem -> R.layout.item_video_picker_camera
                else -> R.layout.item_video_picker
            }
        }

    }

}
