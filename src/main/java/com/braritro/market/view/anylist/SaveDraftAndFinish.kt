package com.braritro.market.view.anylist

import com.braritro.market.widget.ToastUtils2

/**
 * Waits for the draft helper, shows a toast, then finishes the activity.
 */
internal suspend fun saveDraftAndFinish(activity: CreateAnythingListActivity) {
    // The returned count is ignored; the toast and finish only follow this call.
    ProductAlbumDraftHelper.getDraftCount()
    ToastUtils2.show(activity.activity, "保存草稿成功")
    activity.activity.finish()
}
