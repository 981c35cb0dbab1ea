/*
 * A selectable contact row that keeps a shared map of picked users, keyed by user name and capped
 * at maxCount. bind stores the contact, shows the name and star, and sets the checkbox from the
 * map. Checkbox changes then flow through onCheckedChanged, which adds or removes a User built
 * from the stored contact. The floating button is visible only while the map holds at least one
 * user.
 */
package com.braritro.market.view.contact

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemContactBinding
import com.braritro.market.model.Contacts
import com.braritro.market.model.User
import com.braritro.market.util.UiUtils
import com.braritro.market.extend.setOnSafeClickListener
import com.braritro.market.view.contact.remark.UserNameFormatter
import com.braritro.market.viewholder.ContactListType
import com.braritro.market.viewholder.BaseContactViewHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.widget.ToastUtils2
import com.google.android.material.floatingactionbutton.FloatingActionButton

@StabilityInferred(parameters = 0)
class ContactPickViewHolder(
    private val errorText: String,
    private val maxCount: Int,
    private val fab: FloatingActionButton,
    private val userMap: MutableMap<String, User>,
    itemView: View?,
    bindingComponent: DataBindingComponent?,
    onItemClickListener: OnItemClickListener?
) : BaseContactViewHolder(itemView, bindingComponent, onItemClickListener, ContactListType.FOLLOW),
    CompoundButton.OnCheckedChangeListener {
    /**
     * Set in bind and read by onCheckedChanged, so a check change that fires before the first bind
     * would fail on the non-null assertion.
     */
    private var contacts: Contacts? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The change is ignored when UiUtils reports the holder's adapter position as invalid.
        if (UiUtils.isInvalidPosition(absoluteAdapterPosition)) return

        val userName = contacts!!.followUserName
        val contains: Boolean = userMap.containsKey(userName)
        val user: User = User.builder()
            .setUserAvatar(contacts!!.followerUserAvatar)
            .setIsFollow(contacts!!.isFriend)
            .setUserName(contacts!!.followUserName)
            .setUid(contacts!!.followUid).setEntityType("user").build()

        // Picking a user who is already in the map adds nothing, and unchecking a user who is
        // absent removes nothing.
        if (isChecked && !contains) {
            // The selection is limited to maxCount users
            if (userMap.size >= maxCount) {
                // Unchecking here calls this method again with isChecked false and no map entry,
                // so that call only refreshes the button. For example, with maxCount 3 and three
                // picked users, a fourth check is undone and the map stays at 3.
                buttonView.isChecked = false
                ToastUtils2.showToast(context, errorText)
                return
            }
            userMap.put(user.userName,user)
        } else if (!isChecked && contains) {
            userMap.remove(user.userName)
        }
        fab.visibility = if (userMap.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun bind(contacts: Contacts) {
        super.bind(contacts)
        // This is stored before the listener and check state are set below, because setting
        // isChecked on a recycled checkbox can fire onCheckedChanged, which must read this
        // contact.
        this.contacts = contacts
        val userName: String = contacts.followUserName
        // A null followUid is passed as an empty string.
        val formatName: String = UserNameFormatter.format(userName, contacts.followUid ?: "", true)

        val itemContactBinding = binding
        itemContactBinding.nameText.text = formatName
        // The star is shown only when getIsSpecial() returns exactly 1.
        itemContactBinding.starView.visibility =
            if (contacts.getIsSpecial() == 1) View.VISIBLE else View.GONE
        val checkBox: CheckBox = itemContactBinding.checkBox
        checkBox.visibility = View.VISIBLE
        checkBox.setOnCheckedChangeListener(this)
        // The checkbox mirrors the map, so a recycled row shows this contact's pick state.
        checkBox.isChecked = userMap.containsKey(contacts.followUserName)
        itemContactBinding.contentView.setOnSafeClickListener {
            // Toggling the checkbox goes through onCheckedChanged, which updates the map before
            // the button is refreshed.
            checkBox.isChecked = !checkBox.isChecked
            fab.visibility = if (userMap.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }
}
