/*
 * Lets the user draft a new topic with a title, a square logo and a description of up to 80
 * characters, then submit it through TopicCreateViewModel. Each text edit or logo change rebuilds
 * a whole Topic from the two text fields plus the current logo, stores it with setTopic and calls
 * checkInput, whose CheckData state recolors the submit button. A logo comes from the photo
 * picker, is cropped by UCrop, and returns through onActivityResult to setLogo. The fragment
 * collects uiState while resumed, showing loading and errors, and on success swapping in
 * TopicCreatedFragment.
 */
package com.braritro.market.view.feedv8.topic

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.util.FileUtils
import com.braritro.market.util.StringUtils
import com.braritro.market.util.UriUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.widget.ToastUtils2
import com.bumptech.glide.request.RequestOptions
import com.braritro.market.widget.SimpleTextWatcher
import com.yalantis.ucrop.UCrop
import java.io.File
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.TopicCreateBeforeBinding
import com.braritro.market.extend.dp
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.ActionManager

class TopicCreateBeforeFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: TopicCreateBeforeBinding
    private val viewModel by viewModels<TopicCreateViewModel>()

    /**
     * Handles clicks routed here from the layout through binding.listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submitButton -> {
                // validateTopic returns a code: 1 does nothing, 2 and 3 show a toast naming the
                // problem, and any other value starts createTopic.
                val target: Int = viewModel.validateTopic()
                when (target) {
                    1 -> {}
                    2 -> ToastUtils2.showToast(requireActivity(), "话题描述不能大于80个字")
                    3 -> ToastUtils2.showToast(requireActivity(), "话题名称或Logo不能为空")
                    else -> viewModel.createTopic()
                }
            }
            R.id.logoSelect -> ActionManager.startPhotoPickerActivity(this, 1, emptyList())
            // An empty url clears the logo and hides the remove button.
            R.id.logoRemove -> setLogo("")
        }
    }

    /**
     * Reads both text fields at call time, so typed text is kept alongside the new logo url, then
     * rechecks input so the submit button color follows.
     */
    private fun setLogo(url: String) {
        viewModel.setTopic(
            TopicCreateViewModel.Topic(
                binding.titleEdit.text.toString(),
                url,
                binding.descEdit.text.toString()
            ))
        viewModel.checkInput()
        binding.logoRemove.visibility = if (url.isNotEmpty()) View.VISIBLE else View.GONE
        binding.logoImage.let {
            // emptyIfNull keeps Uri.parse from receiving null.
            ImageLoader.with(requireActivity())
                .load(Uri.parse(StringUtils.emptyIfNull(url)))
                .apply(RequestOptions.centerCropTransform())
                .into(it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or crop returns here and changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                // A crop result with no output Uri is ignored, so the previous logo stays.
                val resultUri: Uri = UCrop.getOutput(data!!) ?: return
                setLogo(resultUri.toString())
            }
            // result of the image picker
            3925 -> {
                val context = activity
                // The path resolved from the picked Uri becomes the crop output file, while
                // imagePath below is the source that is read.
                val inputPath = FileUtils.getFilePath(requireContext(), data!!.data!!.toString())
                val outputFile = File(inputPath)
                val imagePath = FileUtils.getImagePath(requireContext(), data.data)
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils2.showToast(context, "无法读取图片")
                    return
                }
                val themeColors = ThemeManager.getColors()
                // Crop screen colors follow the app theme, and the status bar uses the dark color
                // only when the theme asks for a dark status bar.
                val opt = UCrop.Options()
                opt.setActiveWidgetColor(themeColors.accentColor)
                opt.setStatusBarColor(if (themeColors.isStatusBarDark) themeColors.darkStatusBarColor else themeColors.primaryColor)
                opt.setToolbarColor(themeColors.primaryColor)
                opt.setToolbarWidgetColor(themeColors.toolbarWidgetColor)
                val inputUri = Uri.fromFile(File(imagePath!!))
                // Forces a square crop capped at 1000 by 1000 pixels, and the result comes back as
                // UCrop.REQUEST_CROP above.
                UCrop.of(inputUri, Uri.fromFile(outputFile))
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(1000, 1000)
                        .withOptions(opt)
                        .let { startActivityForResult(it.getIntent(requireActivity()), UCrop.REQUEST_CROP) }
            }
        }
    }

    /**
     * Only defers to the base class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TopicCreateBeforeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.listener = this
        // Draws a 1dp theme border with 4dp rounded corners around the logo area.
        val itemBg: GradientDrawable = GradientDrawable()
        itemBg.gradientType = GradientDrawable.RECTANGLE
        itemBg.setStroke(1.dp, ThemeManager.getColors().borderColor)
        itemBg.cornerRadius = 4.dp.toFloat()
        binding.logoBorder.background = itemBg
        // An initial check gives the submit button its starting color before any edit.
        viewModel.checkInput()
        // title
        binding.titleEdit.apply {
            // The title is set before the watcher is attached, so this text does not itself run
            // refreshTitle.
            setText(arguments?.getString("KEY_TITLE").orEmpty())
            addTextChangedListener(object : SimpleTextWatcher() {
                private val refreshRunnable = Runnable { refreshTitle() }

                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // Removing then posting merges several edits made in one pass of the message
                    // queue into a single refresh that runs after the text settles.
                    removeCallbacks(refreshRunnable)
                    post(refreshRunnable)
                }
            })
        }
        // desc
        binding.descEdit.apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                private val refreshRunnable = Runnable { refreshDesc() }

                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    removeCallbacks(refreshRunnable)
                    post(refreshRunnable)
                }
            })
        }

        // Collection pauses whenever the fragment leaves the resumed state, so updates reach the
        // views only while it is resumed.
        lifecycleScope.launchWhenResumed {
            viewModel.uiState.collect {
                when (it) {
                    is TopicCreateViewModel.UIState.DefaultState -> return@collect
                    is TopicCreateViewModel.UIState.Loading -> {
                        // While loading, the button label is blanked and the review hint shown,
                        // and both revert when loading ends.
                        binding.submitButton.text = if (it.isLoading) "" else "提交审核"
                        binding.reviewHint.visibility = if (it.isLoading) View.VISIBLE else View.GONE
                    }
                    is TopicCreateViewModel.UIState.Success -> {
                        // commitAllowingStateLoss lets the swap proceed even if the activity state
                        // was already saved.
                        if (it.data.isNotEmpty()) {
                            requireActivity().supportFragmentManager.beginTransaction()
                                .replace(R.id.content_frame, TopicCreatedFragment())
                                .commitAllowingStateLoss()
                        }
                    }
                    is TopicCreateViewModel.UIState.Error -> {
                        ToastUtils2.showError(requireActivity(), it.error)
                    }
                    is TopicCreateViewModel.UIState.CheckData -> {
                        val activeDrawable = ColorDrawable(ThemeManager.getColors().accentColor)
                        val inactiveDrawable = ColorDrawable(ThemeManager.getColors().borderColor)
                        // Only the background changes here, and onClick still validates on its
                        // own.
                        binding.submitButton.background = if (it.bool) activeDrawable else inactiveDrawable
                    }
                }
            }
        }
    }

    private fun refreshDesc() {
        val text = binding.descEdit.text
        val length = text.length
        // The apply block runs on the literal 80, writing the counter as a side effect and
        // returning 80, so with 85 characters the counter reads 85/80 and tooLong is true.
        val tooLong = length > 80.apply { binding.counterText.text = "$length/80" }
        // The logo is taken from the stored draft because only the text fields live in views.
        val draft = viewModel.topic.value
        viewModel.setTopic(
            TopicCreateViewModel.Topic(
                binding.titleEdit.text.toString(),
                draft.logo,
                binding.descEdit.text.toString()))
        viewModel.checkInput()
        val normalColor = ThemeManager.getColors().textColor
        val warningColor = -65536 // opaque red
        // The counter switches to the warning color once past 80 characters.
        binding.counterText.setTextColor(if (tooLong) warningColor else normalColor)
    }

    /**
     * Works like refreshDesc without the counter, keeping the stored logo.
     */
    private fun refreshTitle() {
        val title = binding.titleEdit.text.toString()
        val draft = viewModel.topic.value
        viewModel.setTopic(
            TopicCreateViewModel.Topic(
                title,
                draft.logo,
                binding.descEdit.text.toString()))
        viewModel.checkInput()
    }

    companion object {

        @JvmStatic
        fun newInstance(title: String): TopicCreateBeforeFragment {
            val fragment = TopicCreateBeforeFragment()
            val bundle = Bundle()
            bundle.putString("KEY_TITLE", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
