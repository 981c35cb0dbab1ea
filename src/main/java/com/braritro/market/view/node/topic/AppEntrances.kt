/*
 * Shows the post and rating shortcut buttons on an app's node page and turns taps on them into
 * navigation. showEntrances either renders the buttons through NodeRenderer or jumps straight to
 * the feed editor. Each rendered NodeData carries an EntranceType ordinal, which the click path
 * turns back into the enum and hands to launchEntrance. Every path works from the ServiceApp read
 * once from the view model and stops early when it was null.
 */
package com.braritro.market.view.node.topic

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import com.blankj.utilcode.util.ToastUtils
import com.braritro.market.ContentHolder
import com.braritro.market.R
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.ServiceApp
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feedv8.FeedConfigBuilders
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.node.app.AppNodeCommunityPresenter
import com.braritro.market.view.node.app.AppNodeViewModel
import com.braritro.market.view.node.util.NodeData
import com.braritro.market.view.node.util.NodeRenderer

class AppEntrances(
    private val viewModel: AppNodeViewModel,
    private val presenter: AppNodeCommunityPresenter,
) {

    enum class EntranceType {
        Feed,
        Rating,
    }

    /**
     * Read once at construction, so later changes to the view model's live data are not seen by
     * this instance; a null value makes showEntrances and launchEntrance return early.
     */
    private val serviceApp: ServiceApp? = viewModel.serviceAppLiveData().get()

    /**
     * The feed entry is always added first; the rating entry is added only from inside the block
     * given to ContentHolder.fill, so whether it appears depends on that call.
     */
    private fun buildEntrances(): List<NodeData> {
        val mutableList = mutableListOf<NodeData>()
        mutableList.add(
            NodeData(
                EntranceType.Feed.ordinal,
                "动态",
                R.drawable.ic_cool_edit_v11_line_32,
                Color(0xFF00C727)
            )
        )
        ContentHolder.fill(mutableList) {
            mutableList.add(
                NodeData(
                    EntranceType.Rating.ordinal,
                    "点评",
                    R.string.title_rating,
                    Color(0xFF8BBEFD)
                )
            )
        }
        return mutableList
    }

    fun launchEntrance(
        activity: Activity,
        data: EntranceType,
    ): Boolean {
        val serviceApp = serviceApp ?: return false
        when (data) {
            EntranceType.Feed -> {
                // A commentStatus of -1 blocks posting: a toast is shown and false is returned, so
                // the caller learns that nothing was opened.
                if (serviceApp.commentStatus == -1) {
                    ToastUtils.showShort("此应用禁止讨论")
                    return false
                }
                // Two configs are built from the same app, one for the post's content parts and
                // one for the editor UI, and both are passed to SettingsRouter.openFeed.
                val partParams = FeedConfigBuilders.partForApp(FeedConfigFactory.multiPartBuilder(), serviceApp)
                    .isLargeCoverMode(true)
                    .build()
                val params = FeedConfigBuilders.configForApp(FeedConfigFactory.uiConfigBuilder(activity), serviceApp)
                    .isLargeCoverModeVisible(true)
                    .title("发讨论")
                    .build()
                val helper = StatisticHelper.getInstance()
                helper.setFeedType("讨论")
                helper.recordEvent("应用 讨论")
                SettingsRouter.openFeed(activity, params, partParams)
            }

            EntranceType.Rating -> {
                presenter.openRating(viewModel, activity)
                StatisticHelper.getInstance().recordEvent("应用 点评")
            }
        }
        return true
    }

    private fun onEntranceClick(
        activity: Activity,
        entrances: AppEntrances,
        it: NodeData,
    ): Boolean {
        // NodeData.type holds an EntranceType ordinal, so entries[type] restores the enum; a type
        // outside 0..1 would throw.
        return entrances.launchEntrance(activity, EntranceType.entries[it.type])
    }

    fun showEntrances(container: ViewGroup) {
        if (serviceApp == null) return
        val activity = ContextUtils.scanForActivity(container.context) ?: return
        // Apps that cannot be downloaded open the feed editor directly
        if (serviceApp.isDownloadApp != 1) {
            launchEntrance(activity, EntranceType.Feed)
            return
        }
        val entrances = buildEntrances()
        NodeRenderer.render(container, entrances) {
            onEntranceClick(activity, this, it)
        }
    }
}
