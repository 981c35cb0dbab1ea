/*
 * Shows the JSON returned by ApiManager's HTTP info request as indented text in a scrollable
 * TextView that can be copied with a long press. onCreateView builds the ScrollView and TextView
 * first. onActivityCreated then uses that textView and subscribes to the request, keeping the
 * unsubscribe call in cancelRequest. onDestroyView runs that call and clears it.
 */
package com.braritro.market.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.braritro.market.util.ApiUrls
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.widget.ToastUtils
import com.braritro.market.manager.ApiManager
import functions.ThrowableConsumer
import okhttp3.ResponseBody
import org.json.JSONObject
import com.braritro.market.ThemeManager
import dimen.DimenUtils
import ui.LayoutUtils

class HttpInfoFragment : BaseFragment() {
    /**
     * Created in onCreateView and read by later callbacks; as a lateinit property it throws if
     * read before onCreateView runs.
     */
    private lateinit var textView: TextView

    /**
     * Unsubscribe action for the pending request; null before subscribing and after the view is
     * destroyed.
     */
    private var cancelRequest: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewUtils.setOnLongClickListener(textView) {
            ClipboardUtils.copy(activity, textView.text.toString())
            ToastUtils.show(activity, "内容已复制")
            true
        }
        val preObservable = ApiManager.getInstance().getHttpInfo(ApiUrls.httpInfoUrl())
        val subscription = preObservable.subscribe({ responseBody: ResponseBody ->
            val json = responseBody.string()
            // Reformats the body with two-space indentation, so {"a":1} becomes a multi-line block
            // with "a" indented two spaces.
            val text = JSONObject(json).toString(2)
            textView.text = text
        }, ThrowableConsumer { throwable: Throwable -> textView.text = throwable.message })
        cancelRequest = { subscription.unsubscribe() }
    }

    override fun onDestroyView() {
        // Unsubscribing before the view is torn down stops the callbacks from writing into a
        // TextView that is no longer shown.
        cancelRequest?.invoke()
        cancelRequest = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val scrollView = ScrollView(context)
        textView = TextView(context)
        textView.text = "请稍后..."
        textView.isClickable = true
        LayoutUtils.applyDefaultStyle(textView)
        textView.setTextColor(ThemeManager.getAppTheme().textColor)
        textView.setPadding(DimenUtils.dp(16), DimenUtils.dp(16), DimenUtils.dp(16), DimenUtils.dp(16))
        val scrollParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollView.addView(textView, scrollParams)
        return scrollView
    }
}
