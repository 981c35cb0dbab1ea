package com.braritro.market.view.goodsRanking

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.braritro.market.R
import com.braritro.market.app.GoodsRankingItem
import com.braritro.market.util.FileUtils
import com.braritro.market.util.ScreenUtils
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.braritro.market.widget.ToastUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import databinding.ActivityCreateGoodsRankingBinding
import theme.AppTheme
import extensions.ViewHelper
import ranking.GoodsRankingState
import ranking.CoolEventViewModel
import screen.GoodsRankingScreen

/**
 * Screen for creating a goods ranking. The Compose UI reads its state from CoolEventViewModel.
 */
class CreateGoodsRankingActivity : FeedBaseActivity(), GoodsRankingItem {
    companion object

    private val viewModel: CoolEventViewModel by lazy {
        // The view model is scoped to the activity, so state survives recreation.
        ViewModelProviders.of(activity).get(CoolEventViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        when (requestCode) {
            // Picked image: crop it to 21:9
            666 -> {
                val path = FileUtils.getPath(activity, data!!.data!!.toString())
                val outFile = File(path)
                val imagePath = FileUtils.getRealPath(activity, data.data)
                // If the real path can't be resolved, a toast is shown and cropping never starts.
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showToast(activity, "无法读取图片")
                    return
                }
                val colors = AppTheme.getThemeColors()
                val options = UCrop.Options()
                options.setActiveWidgetColor(colors.accent)
                options.setStatusBarColor(if (colors.isDark) colors.darkStatusBar else colors.statusBar)
                options.setToolbarColor(colors.statusBar)
                options.setToolbarWidgetColor(colors.toolbarWidget)
                // The maximum size 1680x720 has the same 21:9 ratio, since 1680/720 = 21/9 ≈ 2.33.
                UCrop.of(Uri.fromFile(File(imagePath!!)), Uri.fromFile(outFile))
                        .withAspectRatio(21f, 9f)
                        .withMaxResultSize(1680, 720)
                        .withOptions(options)
                        .start(activity)
            }
            // Cropped image result
            69 -> {
                // With no crop output, the current state is kept.
                val output = UCrop.getOutput(data!!) ?: return
                viewModel.updateUI { copy(imagePath = output.toString()) }
            }
        }
    }

    override fun isTranslucentEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These window calls come before super.onCreate, so they apply before the base class runs
        // its setup.
        initWindow()
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)
        // State passed in the intent replaces the view model state before the UI is composed.
        intent.getParcelableExtra<GoodsRankingState>("EXTRA_UI_DATA")?.let {
            viewModel.updateUI {
                it
            }
        }

        val binding: ActivityCreateGoodsRankingBinding = DataBindingUtil.setContentView(activity, R.layout.activity_create_goods_ranking)

        binding.composeView.setContent {
            val view = LocalView.current
            // The top inset starts at the status bar height until the first real insets arrive.
            var rect by remember {
                mutableStateOf(
                    Rect(
                        0,
                        ScreenUtils.getStatusBarHeight(view.context),
                        0,
                        0
                    )
                )
            }

            // The listener is registered once. Each insets update replaces rect and recomposes the
            // screen.
            LaunchedEffect(Unit) {
                ViewHelper.setSystemInsetsListener(binding.contentView) {
                    rect = it
                }
            }
            GoodsRankingScreen(
                viewModel,
                rect
            )
        }
    }
}
