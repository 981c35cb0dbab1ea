/*
 * Shows the block-category screen in Compose inside a Theme wrapper and draws edge to edge. The
 * view model comes from viewModels(), so it survives configuration changes. The host's close
 * callback finishes the activity. Each BlockItemChangeEvent delivered on the main thread recounts
 * blocked items from local data without fetching.
 */
package com.braritro.market.view.block

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.goodsRanking.Theme
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlockCategoryActivity : FakeStatusBarActivity() {
    private val viewModel: BlockCategoryViewModel by viewModels()

    @Composable
    private fun BlockCategoryScreen(activity: BlockCategoryActivity) {
        Theme {
            BlockCategoryContent(activity)
        }
    }

    @Composable
    private fun BlockCategoryContent(activity: BlockCategoryActivity) {
        val viewModel = activity.viewModel
        BlockCategoryHost(viewModel) { activity.finish() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockItemChangeEvent(event: BlockItemChangeEvent) {
        viewModel.refreshCounts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws under the system bars, so insets are left to the Compose content.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { BlockCategoryScreen(this) }
    }
}
