/*
 * Shows one DP video widget inside a fragment, choosing a feed, double-feed or grid layout from
 * the "TYPE" argument that newInstance stores. Once the view exists, the widget's own fragment is
 * committed as a child into dp_video_container. For the double-feed type, a lifecycle hook also
 * adjusts the widget's inner list. Resuming notifies a hosting MainActivity that video is visible,
 * and the widget is destroyed together with the fragment.
 */
package com.braritro.market.view.ad.dpsdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.IDPWidget
import com.braritro.market.R
import com.braritro.market.extend.observeLifecycle
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.main.MainActivity
import kotlin.jvm.JvmStatic
import dimen.DimenUtils
import dpwidget.DpWidgetManager
import com.braritro.market.databinding.FragmentVideoBinding

class VideoFragment : BaseFragment() {

    companion object {
        private const val ARG_TYPE = "TYPE"

        @JvmStatic
        fun newInstance(type: String) = VideoFragment().apply {
            arguments = Bundle().apply { putString(ARG_TYPE, type) }
        }
    }

    /**
     * A missing argument yields an empty string, which selects the plain feed widget in
     * onViewCreated.
     */
    private val typeLazy = lazy { requireArguments().getString(ARG_TYPE) ?: "" }
    val type: String get() = typeLazy.value

    private var widget: IDPWidget? = null

    private lateinit var binding: FragmentVideoBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // widget is assigned in onViewCreated, so it is null here only if no view was ever
        // created.
        widget?.destroy()
    }

    /**
     * The safe cast skips the notification when the host is not a MainActivity.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as? MainActivity)?.onVideoVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any other value, including an empty string, gets the plain feed widget.
        widget = when (type) {
            "doubleFeed" -> DpWidgetManager.createDoubleFeedWidget()
            "grid" -> DpWidgetManager.createGridWidget()
            else -> DpWidgetManager.createFeedWidget()
        }

        val fragment = widget?.fragment

        lifecycle.observeLifecycle {
            if (type == "doubleFeed") {
                // Only the first RecyclerView inside the widget's views is adjusted.
                DpWidgetManager.collectViews(binding.dpVideoContainer).forEach {
                    if (it is RecyclerView) {
                        // The 12dp top gap with clipToPadding off lets items scroll through the
                        // gap, and scrolling to position 0 places the first item just below it.
                        it.setPadding(0, DimenUtils.dp(12), 0, 0)
                        it.clipChildren = false
                        it.clipToPadding = false
                        it.smoothScrollToPosition(0)
                        return@observeLifecycle
                    }
                }
            }
        }

        // The commit is made after the observer is registered, from onViewCreated, so
        // dp_video_container already exists.
        childFragmentManager.beginTransaction()
            .replace(R.id.dp_video_container, fragment!!)
            .commitAllowingStateLoss()
    }
}
