/*
 * Shows draw-feed ads in a RecyclerView, one ad per row. setVideos stores the list, rows are
 * inflated from item_video, and each holder registers its ad for interaction and moves the ad's
 * own view into the row's ad_container. After every bind, the bound position is passed to
 * onItemRendered.
 */
package com.braritro.market.view.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.braritro.market.R
import com.braritro.market.extend.removeFromParent

class VideoAdapter(private val onItemRendered: (Int) -> Unit) :
    RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

    /**
     * Read by getItemCount and onBindViewHolder, and replaced as a whole by setVideos.
     */
    private var videos: List<TTDrawFeedAd> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // 绑定数据
        holder.bindAd(videos[position])
        // 通知当前项渲染完成
        onItemRendered(position)
    }

    override fun getItemCount(): Int = videos.size

    fun setVideos(newVideos: List<TTDrawFeedAd>) {
        videos = newVideos
    }

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Throws a NullPointerException when the holder is created if the layout has no
         * ad_container.
         */
        private val adContainer: FrameLayout = view.findViewById<FrameLayout>(R.id.ad_container)!!

        fun bindAd(ad: TTDrawFeedAd) {
            // 绑定广告交互
            ad.registerViewForInteraction(adContainer, adContainer, object :
                TTNativeAd.AdInteractionListener {
                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {}
                override fun onAdShow(ad: TTNativeAd?) {}
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {}
            })

            // 加载视频流
            if (adContainer.childCount > 0) {
                adContainer.removeAllViews()
            }
            // A View that still has a parent cannot be added to another, so the ad view is
            // detached first; this matters when a recycled holder binds an ad whose view is still
            // in another row.
            ad.adView.removeFromParent()
            adContainer.addView(ad.adView)
        }
    }
}
