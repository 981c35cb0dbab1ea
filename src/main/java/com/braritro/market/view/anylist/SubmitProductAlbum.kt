/*
 * Runs the album submit flow: it uploads the product items on the IO dispatcher, then posts the
 * album there too, updating the loading dialog's message before each stage. The dialog is
 * dismissed before the result is handled. On success the returned id is stored on the view model,
 * the draft is marked saved and its stored copy removed, and then the screen returns the id to its
 * caller, reloads the feed, or opens the new album. Failures from the Result and thrown exceptions
 * are both shown as a toast.
 */
package com.braritro.market.view.anylist

import android.app.Activity
import android.content.Intent
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitProductAlbum(
    activity: CreateAnythingListActivity,
    pDialog: LoadingDialog,
) {
    try {
        pDialog.setMessage("正在上传图片...")
        // Upload the product images
        val uploadedProductItems = withContext(Dispatchers.IO) {
            uploadProductItems(activity)
        }

        pDialog.setMessage(
            if (CreateAnythingListActivity.getViewModelOf(
                    activity
                ).isRefreshing
            ) "正在保存..." else "正在创建..."
        )
        // Submit the album
        val result = withContext(Dispatchers.IO) {
            postProductAlbum(activity, uploadedProductItems)
        }

        pDialog.dismiss()
        result.fold(
            onSuccess = { productAlbum ->
                val viewModel = CreateAnythingListActivity.getViewModelOf(activity)
                viewModel.id = productAlbum.id
                CreateAnythingListActivity.setDraftSavedOf(activity, true)
                if (CreateAnythingListActivity.getDraftIdOf(activity) != 0L) {
                    ProductAlbumDraftHelper
                        .removeById(CreateAnythingListActivity.getDraftIdOf(activity))
                }
                if (viewModel.isSelectMode) {
                    // Select mode hands the new id back under KEY_ID with RESULT_OK and finishes,
                    // instead of navigating.
                    activity.activity.setResult(Activity.RESULT_OK, Intent().putExtra("KEY_ID", productAlbum.id))
                    activity.activity.finish()
                } else if (viewModel.isRefreshing) {
                    CreateAnythingListActivity.loadFeedOf(activity, productAlbum.id)
                    ToastUtils2.show(activity.activity, "修改成功")
                    activity.finish()
                } else {
                    ActionManagerCompat.openAlbum(activity.activity, productAlbum.id)
                    ToastUtils2.show(activity.activity, "创建成功")
                    activity.finish()
                }
            },
            onFailure = { th ->
                ToastUtils2.show(activity.activity, th.message.toString())
            },
        )
    } catch (e: Exception) {
        // The dialog is dismissed here too, because a throw from either stage skips the dismiss
        // above.
        pDialog.dismiss()
        ToastUtils2.show(activity.activity, e.message.toString())
    }
}
