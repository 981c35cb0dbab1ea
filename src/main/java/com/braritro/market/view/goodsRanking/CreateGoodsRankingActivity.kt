/*
 * An activity that hosts the Compose ranking editor and feeds a cropped cover image into its view
 * model. onCreate may seed the view model from an intent extra, then installs the data-binding
 * layout and Compose content. On a first launch only, it starts checkInitCover in the lifecycle
 * scope. The cover flow spans two results. A picked image arrives under 666 and is sent to UCrop.
 * The crop then returns under 69, UCrop's request code for start(activity), and its output URI is
 * written into state.
 */
package com.braritro.market.view.goodsRanking

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.SpannableStringBuilder
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.app.StatusBarProvider
import com.braritro.market.util.BitmapUtil
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.braritro.market.widget.ToastUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import com.braritro.market.databinding.ActivityCreateGoodsRankingBinding
import com.braritro.market.view.goodsRanking.model.CreateRankingViewModel
import com.braritro.market.view.goodsRanking.model.RankingUiState

/**
 * Screen for creating or editing (EXTRA_UI_DATA) a goods ranking. The Compose UI reads its state
 * from CreateRankingViewModel.
 */
class CreateGoodsRankingActivity : FeedBaseActivity(), StatusBarProvider {
    companion object

    /**
     * The view model is scoped to this activity, so it outlives configuration changes; lazy
     * creates it on first access.
     */
    private val viewModel: CreateRankingViewModel by lazy {
        ViewModelProvider(activity).get(CreateRankingViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as a cancelled picker or crop, is ignored for both request
        // codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        when (requestCode) {
            // Picked image: crop it to 21:9
            666 -> {
                // The crop output path is derived from the picked URI's string form. The
                // file-system path read next is what UCrop actually crops.
                val path = BitmapUtil.generateFileOutputPath(activity, data!!.data!!.toString())
                val outFile = File(path)
                val imagePath = BitmapUtil.getPath(activity, data.data)
                // If no readable path can be resolved, the user is told and no crop starts.
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showToast(activity, "无法读取图片")
                    return
                }
                val colors = ThemeManager.getAppTheme()
                val options = UCrop.Options()
                options.setActiveWidgetColor(colors.colorAccent)
                options.setStatusBarColor(if (colors.isDark) colors.darkStatusBarColor else colors.colorPrimaryDark)
                options.setToolbarColor(colors.colorPrimaryDark)
                options.setToolbarWidgetColor(colors.toolbarWidgetColor)
                // The size cap matches the ratio exactly: 1680/21 = 80 and 80 × 9 = 720, so a
                // full-size result is 1680 × 720.
                UCrop.of(Uri.fromFile(File(imagePath!!)), Uri.fromFile(outFile))
                        .withAspectRatio(21f, 9f)
                        .withMaxResultSize(1680, 720)
                        .withOptions(options)
                        .start(activity)
            }
            // Cropped image result
            69 -> {
                // A missing output URI leaves the state untouched.
                val output = UCrop.getOutput(data!!) ?: return
                // copy keeps every other field and only sets the cover URI and marks it as
                // user-supplied.
                viewModel.updateState { it.copy(cover = output.toString(), customCover = true) }
            }
        }
    }

    override fun isTranslucentEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initWindow()
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)
        // While the view model is new (not kept over a configuration change), state passed in the
        // intent replaces its state before the UI is composed.
        if (lastNonConfigurationInstance == null) intent.getParcelableExtra<RankingUiState>("EXTRA_UI_DATA")?.let {
            // The whole state is swapped for the one from the intent; the description is then also
            // pushed separately as editable text.
            viewModel.updateState { _ ->
                it
            }
            viewModel.setDescription(SpannableStringBuilder(it.description))
        }

        val binding: ActivityCreateGoodsRankingBinding = DataBindingUtil.setContentView(activity, R.layout.activity_create_goods_ranking)

        binding.composeView.setContent {
            RankingView(viewModel)
        }
        // savedInstanceState is null only on first creation, so the cover check does not run again
        // after recreation. The coroutine is cancelled when the activity is destroyed.
        if (savedInstanceState == null) {
            lifecycleScope.launch { viewModel.checkInitCover(activity) }
        }
    }
}
