/*
 * Lets the user submit a video link and copies the fetched result to the clipboard as JSON keyed
 * by that link. onCreateView inflates the binding; onActivityCreated then optionally prefills the
 * field from the clipboard, gives it a rounded outline and wires the parse button. Each click
 * requests info for the current text on the io scheduler and handles the reply on the main thread,
 * where the clipboard and toasts are used.
 */
package com.braritro.market.view.video

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.braritro.market.app.SimpleObserver
import com.braritro.market.util.RxUtils
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.widget.ToastUtils
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import databinding.VideoInfoBinding
import dimen.DimenUtils
import com.braritro.market.manager.ApiManager
import manager.FeatureConfig
import com.braritro.market.ThemeManager

class VideoInfoFragment : Fragment() {
    /**
     * Assigned in onCreateView, which runs before onActivityCreated; reading it earlier throws.
     */
    private lateinit var binding: VideoInfoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VideoInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Prefill the input with a bilibili or weibo link found on the clipboard
        if (FeatureConfig.isClipboardEnabled()) {
            val text = ClipboardUtils.getText(activity)
            if (text.contains("bilibili") || text.contains("weibo")) {
                binding.urlEdit.setText(text)
            }
        }

        // Replaces the field's background with a 1dp divider-colored stroke and 12dp rounded
        // corners.
        binding.urlEdit.background = GradientDrawable().apply {
            gradientType = GradientDrawable.RECTANGLE
            setStroke(DimenUtils.dp(1), ThemeManager.getInstance().getDividerColor())
            cornerRadius = DimenUtils.dp(12).toFloat()
        }

        binding.parseButton.setOnClickListener {
            // Read at click time, so each tap sends the field's current contents, and that same
            // string later becomes the JSON key.
            val url = binding.urlEdit.text.toString()
            ApiManager.getInstance().getVideoInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<String>() {
                    override fun onNext(t: String) {
                        super.onNext(t)
                        // Copy a JSON object mapping the url to the result
                        val result = JSONObject()
                            .put(url, t)
                            .toString()
                        ClipboardUtils.copy(ThemeManager.getContext(), result)
                        ToastUtils.showToast(ThemeManager.getContext(), "结果已复制")
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // The error is shown as a toast after the base observer handles it.
                        ToastUtils.showError(ThemeManager.getContext(), e)
                    }
                })
        }
    }
}
