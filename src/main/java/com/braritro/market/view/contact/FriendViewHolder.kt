/*
 * Binds one followed user in a follow list and handles its buttons. The message and more buttons
 * appear only when the list's uid matches the signed-in uid. bind keeps the contact so onClick can
 * start a private message or open CancelFollowItemDialog. A long press opens the same dialog, but
 * only when the contact carries the showCancelFollowMenu flag and belongs to the signed-in user.
 */
package com.braritro.market.view.contact

import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemContactBinding
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.manager.AccountManager
import com.braritro.market.model.Contacts
import com.braritro.market.view.contact.remark.UserNameFormatter
import com.braritro.market.view.feed.CancelFollowItemDialog
import com.braritro.market.viewholder.ContactListType
import com.braritro.market.extend.getIntExtra
import com.braritro.market.viewholder.BaseContactViewHolder
import com.braritro.market.util.UiUtils
import com.braritro.market.viewholder.OnItemClickListener

@StabilityInferred(parameters = 0)
class FriendViewHolder(
    private val uid: String,
    itemView: View?,
    bindingComponent: DataBindingComponent?, onItemClickListener: OnItemClickListener?
) : BaseContactViewHolder(
    itemView,
    bindingComponent,
    onItemClickListener,
    ContactListType.FOLLOW
) {
    /**
     * Set in bind. The more_action branch asserts it is non-null, so a click before bind would
     * throw.
     */
    private var contacts: Contacts? = null
    override fun onClick(v: View) {
        super.onClick(v)
        // A negative position means the holder is no longer in the adapter, so the click is
        // dropped.
        if (absoluteAdapterPosition < 0) return

        when (v.id) {
            R.id.message_view -> {
                UserActionHelper.sendMessage(context, contacts?.followUid, contacts?.followUserName)
                StatisticHelper.instance.trackEvent("私信")
                return
            }

            R.id.more_action -> {
                // The dialog goes to the hosting activity's fragment manager, which requires the
                // context to resolve to a FragmentActivity.
                CancelFollowItemDialog.newInstance(contacts!!).show(
                    (UiUtils.getActivity(context) as androidx.fragment.app.FragmentActivity).supportFragmentManager,
                    null
                )
                return
            }
        }

    }

    override fun bind(contacts: Contacts) {
        super.bind(contacts)
        this.contacts = contacts
        val itemContactBinding = binding
        itemContactBinding.roleView.visibility = View.VISIBLE
        // A contact without followerUserInfo fails here, so every bound contact must carry it.
        val bio = contacts.followerUserInfo!!.bio
        itemContactBinding.bioView.visibility =
            if (TextUtils.isEmpty(bio)) View.GONE else View.VISIBLE
        // Message and more actions are only shown on the signed-in user's own list
        val isSelf = uid == AccountManager.getInstance().loginSession.uid
        itemContactBinding.messageView.visibility = if (isSelf) View.VISIBLE else View.GONE
        itemContactBinding.moreAction.visibility = if (isSelf) View.VISIBLE else View.GONE
        itemContactBinding.nameText.text =
            UserNameFormatter.format(contacts.followUserName, contacts.followUid ?: "")
        // Applies the pending binding changes now, before the listener setup below.
        itemContactBinding.executePendingBindings()
        // Rows are recycled, so any long-press listener from a previous contact is cleared before
        // it is set again only when the conditions below hold.
        itemContactBinding.root.setOnLongClickListener(null)
        // The extra defaults to 0, so only contacts explicitly flagged with 1 get the long-press
        // menu.
        if (contacts.getIntExtra("showCancelFollowMenu", 0) == 1) {
            // This local uid is the signed-in user's id and hides the constructor's uid. It is
            // compared with the contact's own uid, not followUid.
            val uid = AccountManager.getInstance().loginSession.uid
            if (uid == contacts.uid) {
                itemContactBinding.root.setOnLongClickListener { itemView: View ->
                    if (absoluteAdapterPosition < 0) {
                        return@setOnLongClickListener false
                    }
                    CancelFollowItemDialog.newInstance(contacts).show(
                        (UiUtils.getActivity(context) as androidx.fragment.app.FragmentActivity).supportFragmentManager, null
                    )
                    // Returning true consumes the long press.
                    true
                }
            }
        }
    }


    companion object {
        /**
         * This is the layout that FriendListFragment2 registers for this holder.
         */
        val layoutResId: Int = R.layout.item_contact
    }
}
