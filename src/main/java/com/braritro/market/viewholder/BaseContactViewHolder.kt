/*
 * Binds a Contacts item to a contact row and handles taps on that row. bindData picks either
 * userInfo or followerUserInfo. It pushes the name, last-active time, follow and fan counts and
 * bio into ItemContactBinding. It hides parts of the row based on listType and those counts. The
 * holder registers itself as the binding listener, so onClick reads the user back from the binding
 * and therefore depends on bindData having run first.
 */
package com.braritro.market.viewholder

import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.databinding.DataBindingComponent

import com.braritro.market.R
import com.braritro.market.databinding.ItemContactBinding
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Contacts
import com.braritro.market.model.UserInfo
import com.braritro.market.ThemeManager
import com.braritro.market.util.TextFormatUtils
import com.braritro.market.util.ChatRetryState
import com.braritro.market.util.DateUtils2
import com.braritro.market.view.contact.remark.UserNameFormatter

open class BaseContactViewHolder(
    itemView: View?,
    component: DataBindingComponent?,
    onItemClick: OnItemClickListener?,
    private val listType: ContactListType
) : GenericBindHolder<ItemContactBinding, Contacts>(itemView, component, onItemClick) {

    override fun bindData(data: Contacts) {
        binding.listener = this

        binding.retryState = ChatRetryState()

        // When userInfo is present it wins and hasUserInfo becomes true; otherwise
        // followerUserInfo is shown and hasUserInfo is false.
        val isStrange = data.userInfo != null
        val userInfo = if (isStrange) data.userInfo else data.followerUserInfo
        val uid = userInfo?.uid
        binding.userInfo = userInfo
        binding.hasUserInfo = isStrange
        binding.isFriend = data.isFriend
        binding.nameView.text = userInfo?.userName?.let {
            UserNameFormatter.format(it, uid ?: "")
        }
        binding.starView.visibility = if (data.isSpecial == 1) View.VISIBLE else View.GONE
        val loginTime = userInfo?.loginTime
        // The active label is set only for a login time strictly before now; a missing or future
        // time leaves it null.
        binding.loginTime = if (loginTime != null && DateUtils2.now() > loginTime) {
            context.getString(R.string.format_active, DateUtils2.formatTime(context, loginTime))
        } else null
        binding.followText = TextFormatUtils.format(
            context.getString(R.string.format_follow_count, userInfo?.follow))
        binding.fansText = TextFormatUtils.format(
            context.getString(R.string.format_member_count, userInfo?.fans))
        val introduce = userInfo?.bio
        binding.introduceView.visibility = if (!introduce.isNullOrEmpty())
            View.VISIBLE else View.GONE
        binding.introduceView.text = introduce

        // RECENT lists hide the detail container, which is also one of the views onClick reacts
        // to.
        binding.detailContainerView.visibility = if (listType == ContactListType.RECENT)
            View.GONE else View.VISIBLE

        binding.backgroundView.background = ColorDrawable(
            ThemeManager.getInstance().primaryColor)

        // A missing count is treated as 0, so the count view shows only for a value above zero.
        binding.followTextView.visibility = if ((userInfo?.follow?.toInt() ?: 0) > 0)
            View.VISIBLE else View.GONE
        binding.fansTextView.visibility = if ((userInfo?.fans?.toInt() ?: 0) > 0)
            View.VISIBLE else View.GONE

        // The action area stays hidden in RECENT lists and whenever binding.count is zero or
        // negative.
        binding.actionContainer.visibility =
            if (listType == ContactListType.RECENT || binding.count <= 0) {
                View.GONE
            } else {
                View.VISIBLE
            }

        binding.executePendingBindings()
    }

    companion object {}

    override fun onClick(view: View) {
        val user = binding.userInfo as UserInfo
        super.onClick(view)
        when (view.id) {
            R.id.detail_container_view, R.id.follow_image_view -> {
                // Taps in RECENT lists do nothing here beyond the base click handling.
                if (listType != ContactListType.RECENT) {
                    UserActionHelper.followUser(
                        itemView.findViewById(R.id.follow_image_view),
                        user.uid,
                        user.userAvatar
                    )
                }
            }

            else -> {}
        }
    }
}
