/*
 * Handles a feed-info request result for SubmitFeedV8Fragment and sends share-feed results and
 * other entities to different content-holder calls.
 */
package com.braritro.market.view.feedv8.multiSubmit

import com.braritro.market.model.Entity
import com.braritro.market.model.ShareFeedInfo
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.app.EmptySubscriber

// 请求接口回调：关闭加载框并处理结果或错误
internal class FeedInfoSubscriber(
    private val loadingDialog: LoadingDialog,
    private val fragment: SubmitFeedV8Fragment
) : EmptySubscriber<Entity>() {

    override fun onNext(entity: Entity) {
        // Dismissing first means the dialog is already closed even if the binding below throws.
        loadingDialog.dismiss()
        // ShareFeedInfo gets its own binding, and any other Entity falls back to showEntity.
        if (entity is ShareFeedInfo) {
            fragment.contentHolder.bindShareFeed(entity)
        } else {
            fragment.contentHolder.showEntity(entity)
        }
        // Input panels close only on success, and onError leaves them open.
        fragment.closeInputPanels()
    }

    override fun onError(e: Throwable) {
        loadingDialog.dismiss()
        ToastUtils2.showError(fragment.requireActivity(), e)
    }
}
