/*
 * Hosts a Compose cover-picking screen backed by a view model, seeds that view model from launch
 * arguments, and returns the chosen cover to the calling activity. When the view model emits an
 * image URI, the fragment resolves a file path and launches a 21:9 crop activity. The cropped
 * output comes back through onActivityResult and is handed to setCover. Whenever coverState holds
 * a non-empty path, that path becomes the activity result, and the activity finishes when the
 * state's flag asks for it. Arguments are applied before checkOrGenerateCover runs.
 */
package com.braritro.market.view.goodsRanking.widget

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.braritro.market.ThemeManager
import com.braritro.market.util.AppLogger
import com.braritro.market.util.BitmapUtils
import com.braritro.market.widget.ToastUtils2
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class GoodsRankingCoverPickerFragment : Fragment() {

    /**
     * viewModels scopes the view model to this fragment, so its state outlives configuration
     * changes while the fragment exists.
     */
    private val viewModelDelegate = viewModels<RankingCoverPickerViewModel>()
    private val viewModel get() = viewModelDelegate.value

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument becomes an empty string, which skips seeding and leaves the view
        // model's own defaults.
        val pickedCover = requireArguments().getString(KEY_PICKED_COVER) ?: ""
        if (pickedCover.isNotEmpty()) {
            // The flag chooses whether the incoming cover seeds generatedCover or coverTitle;
            // savedCover receives it in both cases.
            if (requireArguments().getBoolean(KEY_FROM_GENERATE)) {
                viewModel.generatedCover.update { pickedCover }
                viewModel.savedCover.update { pickedCover }
            } else {
                viewModel.coverTitle.update { pickedCover }
                viewModel.savedCover.update { pickedCover }
            }
        }
        viewModel.checkOrGenerateCover(requireActivity())

        // Null emissions are dropped, and each non-null URI starts one crop session whose
        // destination is a cache path derived from the URI string.
        viewModel.coverUri
            .filterNotNull()
            .onEach { uri ->
                try {
                val context = requireActivity()
                val dest = BitmapUtils.getCachePath(context, uri.toString())
                val filePath = BitmapUtils.getFilePath(context, uri)
                // When no file path can be resolved, a toast is shown and no crop starts.
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils2.showToast(context, "无法读取图片")
                } else {
                    val theme = ThemeManager.getInstance()
                    UCrop
                        .of(Uri.fromFile(File(filePath)), Uri.fromFile(File(dest)))
                        .withAspectRatio(21f, 9f)
                        .withMaxResultSize(1680, 720)
                        .withOptions(UCrop.Options().apply {
                            setActiveWidgetColor(theme.colorAccent)
                            setStatusBarColor(if (theme.isDark) theme.colorPrimaryDark else theme.primaryColor())
                            setToolbarColor(theme.primaryColor())
                            setToolbarWidgetColor(android.graphics.Color.WHITE)
                        })
                        .getIntent(context).let { startActivityForResult(it, UCrop.REQUEST_CROP) }
                }
                } catch (e: Exception) {
                    AppLogger.logError(e)
                    ToastUtils2.showToast(requireActivity(), "读取图片失败")
                }
            }
            .catch {
                AppLogger.logError(it)
                ToastUtils2.showToast(requireActivity(), "读取图片失败")
            }
            .launchIn(lifecycleScope)

        // Empty paths are filtered out, so an initial empty state sets no result.
        viewModel.coverState
            .filter { it.first.isNotEmpty() }
            .onEach { (path, finish) ->
                setPickedResult(path, path == viewModel.generatedCover.value, finish)
            }
            .launchIn(lifecycleScope)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled crops and other request codes are ignored; on success, the crop output URI is
        // passed to setCover.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val uri = UCrop.getOutput(data!!)
            if (uri != null) {
                viewModel.setCover(uri.toString())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(inflater.context).apply {
            setContent { CoverPickerScreen(viewModel) }
        }
    }

    private fun setPickedResult(path: String, fromGenerate: Boolean, finish: Boolean) {
        // If the fragment is detached from its activity, nothing is returned.
        val activity = activity ?: return
        activity.setResult(
            RESULT_OK,
            Intent()
                .putExtra(KEY_PICKED_COVER, path)
                .putExtra(KEY_FROM_GENERATE, fromGenerate)
        )
        if (finish) {
            activity.finish()
        }
    }

    companion object {
        /**
         * The same keys serve as input arguments and result extras, so a returned result has the
         * same shape as the arguments read in onActivityCreated.
         */
        const val KEY_PICKED_COVER = "EXTRA_PICKED_COVER"
        const val KEY_FROM_GENERATE = "EXTRA_FROM_GENERATE"
    }
}
