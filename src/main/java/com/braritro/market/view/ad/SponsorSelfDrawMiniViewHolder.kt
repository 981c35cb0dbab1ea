/*
 * Shows a small sponsored card in a list and turns taps on it into one of three actions chosen by
 * the bound entity's actionType extra. bind stores the entity, fills the binding and sets the
 * action button's label and visibility. Both tap targets set up in init go through handleClick,
 * which first reports click URLs and then opens a link, launches a deeplink with the url as
 * fallback, or starts a download. reportShowEvents is called from outside to report exposure URLs,
 * and every handler reads the entity saved by the last bind.
 */
package com.braritro.market.view.ad

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemSponsorMiniCardBinding
import com.braritro.market.util.ContextUtils
import com.braritro.market.extend.getIntExtra
import com.braritro.market.extend.getStringArrayExtra
import com.braritro.market.extend.getStringExtra
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.ClickInfo
import com.braritro.market.model.Entity
import com.braritro.market.service.work.AdEventReportWorker
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.util.StateUtils
import com.braritro.market.viewholder.BindingViewHolder

class SponsorSelfDrawMiniViewHolder(
    view: View,
    component: DataBindingComponent
) : BindingViewHolder(view, component) {

    private lateinit var entity: Entity
    private val binding: ItemSponsorMiniCardBinding

    // Read from the entity bound last
    private val actionType: String? get() = entity.getStringExtra("actionType")
    private val deeplink: String? get() = entity.getStringExtra("deeplink")

    init {
        // The cast is unchecked, so a holder built on any other binding type throws here.
        binding = objectBinding as ItemSponsorMiniCardBinding
        binding.bottomLayout.setOnClickListener { handleClick() }
        binding.actionContainer.setOnClickListener { handleClick() }
    }

    private fun handleClick() {
        reportClickEvents()

        // bind must have run first, because actionType reads the lateinit entity.
        when (actionType) {
            "view" -> {
                AdAnalytics.trackEvent("广告查看")
                UserActionHelper.openLink(context, entity.url)
            }
            "deeplink" -> {
                try {
                    AdAnalytics.trackEvent("广告查看")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // No app can open the deeplink, fall back to the entity's url
                    AppLogger.warn("没有应用可以处理该链接: $deeplink")
                    UserActionHelper.openLink(context, entity.url)
                }
            }
            "download" -> {
                AdAnalytics.trackEvent("广告下载")
                val url = entity.url
                // With no url the tap is still tracked, but no download starts.
                if (url != null) {
                    val clickInfo = ClickInfo.newBuilder(url)
                        .downloadKeys(ClipboardUtils.extractDownloadKeys(url))
                        .build()
                    StateUtils.startDownload(ContextUtils.getActivity(context), clickInfo, binding.actionContainer)
                }
            }
            else -> binding.actionContainer.visibility = View.GONE
        }
    }

    override fun bind(`object`: Any?) {
        // Unchecked cast: a null or non-Entity object throws here.
        entity = `object` as Entity
        binding.setEntity(entity)
        AdAnalytics.markView(itemView, "广告")

        when (actionType) {
            "view", "deeplink" -> {
                binding.actionContainer.text = "查看"
                binding.actionContainer.visibility = View.VISIBLE
            }
            "download" -> {
                binding.actionContainer.text = "下载"
                binding.actionContainer.visibility = View.VISIBLE
            }
            else -> binding.actionContainer.visibility = View.GONE
        }

        entity.url?.let { binding.actionContainer.setUrl(it) }
        binding.executePendingBindings()

        // This runs after the actionType switch, so this extra decides the final visibility; a
        // missing value reads as 0 and hides the button.
        binding.actionContainer.setVisibility(
            if (entity.getIntExtra("showActionButton", 0) == 1) View.VISIBLE else View.GONE
        )
    }

    private fun reportClickEvents() {
        // A missing clickUrl array skips reporting, but the tap action still runs.
        entity.getStringArrayExtra("clickUrl")?.let {
            AdEventReportWorker.reportClick(context, it)
        }
    }

    fun reportShowEvents() {
        // The catch also covers reading entity before any bind has set it.
        try {
            entity.getStringArrayExtra("showUrl")?.let {
                AdEventReportWorker.reportExposure(context, it)
            }
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }

    companion object
}
