/*
 * A recent-contact row that handles taps on itself: the holder registers as the row's click
 * listener and opens a conversation with the row's user.
 */
package chat

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Entity
import com.braritro.market.viewholder.BaseContactViewHolder
import com.braritro.market.viewholder.ContactListType
import com.braritro.market.viewholder.OnItemClickListener

/** A recent contact's row (entity_item_message): a tap opens the conversation with them. */
class ContactViewHolder(
    itemView: View,
    component: DataBindingComponent?,
    onItemClick: OnItemClickListener?,
    val type: Int,
    val entity: Entity
) : BaseContactViewHolder(itemView, component, onItemClick, ContactListType.RECENT) {

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Taps on other views go to the base class.
        if (view !== itemView) return super.onClick(view)
        // Prefers userInfo, then followerUserInfo; with neither, the tap does nothing.
        val user = data.userInfo ?: data.followerUserInfo ?: return
        UserActionHelper.sendMessage(context, user.uid, user.userName)
    }
}
