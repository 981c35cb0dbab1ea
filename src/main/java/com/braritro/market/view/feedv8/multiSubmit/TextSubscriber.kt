/*
 * Takes text from a request and adds it to the fragment's content holder under the tag given at
 * construction.
 */
package com.braritro.market.view.feedv8.multiSubmit

import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.app.EmptySubscriber

// 请求接口回调：关闭加载框并处理结果或错误
internal class TextSubscriber(
    private val loadingDialog: LoadingDialog,
    private val fragment: SubmitFeedV8Fragment,
    private val tag: String
) : EmptySubscriber<String>() {

    override fun onNext(data: String) {
        loadingDialog.dismiss()
        // Every emission this subscriber receives reuses the same tag.
        fragment.contentHolder.addTextWithTag(data, tag)
        fragment.closeInputPanels()
    }

    override fun onError(e: Throwable) {
        loadingDialog.dismiss()
        // requireActivity throws if the fragment was detached before the error arrived.
        ToastUtils2.showError(fragment.requireActivity(), e)
    }
}
