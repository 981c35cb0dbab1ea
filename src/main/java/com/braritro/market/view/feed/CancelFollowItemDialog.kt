/*
 * Offers one action for a followed contact: unfollow. newInstance stores the contact's followUid
 * and name in the arguments. buildActionList reads them back and sends the unfollow request. Once
 * the request succeeds, it posts a ContactFollowEvent for the uid on the main thread.
 */
package com.braritro.market.view.feed

import android.os.Bundle
import com.braritro.market.event.ContactAction
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Contacts
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.base.MultiItemDialogFragment
import com.braritro.market.widget.ToastUtils2
import events.ContactFollowEvent
import org.greenrobot.eventbus.EventBus

/**
 * The menu of a followed contact: unfollow them. The lists learn of it by a ContactFollowEvent.
 */
class CancelFollowItemDialog : MultiItemDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(contacts: Contacts): CancelFollowItemDialog = CancelFollowItemDialog().apply {
            arguments = Bundle().apply {
                putString("uid", contacts.followUid)
                putString("userName", contacts.followUserName)
            }
        }
    }

    override fun buildActionList(builder: ActionListBuilder) {
        // Without a uid, no action is added and the menu stays empty.
        val uid = requireArguments().getString("uid") ?: return
        // The application context is kept for the error toast, which can come after the dialog is
        // gone.
        val context = requireContext().applicationContext
        // A missing name leaves the label as the action text with nothing after it.
        builder.addActionItem(ActionItem("取消关注 " + requireArguments().getString("userName").orEmpty()) {
            ApiManager.getInstance().unfollow(uid)
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ EventBus.getDefault().post(ContactFollowEvent(uid, ContactAction.FOLLOW, isCanceled = false)) },
                    { ToastUtils2.showError(context, it) })
        })
    }
}
