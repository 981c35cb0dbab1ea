/*
 * Shows a user row with a follow button and hides the badge, level, tags and info views. Tapping
 * the follow control follows or unfollows that user through the API. bind stores the user that
 * onClick reads, so the holder must be bound before a click arrives. On success, the callback gets
 * a copy of the user with isFollow set to the new value. The holder does not rebind itself, so
 * refreshing the row is up to the caller. On failure, an error toast is shown.
 */
package com.braritro.market.view.coolevent

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemUserBinding
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.User
import com.braritro.market.util.RxSchedulers
import com.braritro.market.viewholder.UserViewHolder
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.R

class PrizeUserViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val callback: (User) -> Unit
) : UserViewHolder(itemView, component, null) {

    private lateinit var user: User

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // This fully qualified R is the same class as the imported R.
            com.braritro.market.R.id.avatar_view -> {
                UserActionHelper.showAvatarPreview(binding.avatarView, user.uid, user.userAvatar)
            }
            R.id.action_container, R.id.follow_button -> {
                // A value of 0 triggers a follow; any other value takes the unfollow branch.
                if (user.isFollow == 0) {
                    ApiManager.getInstance().follow(user.uid)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe({
                            val followedUser = User.builder(user).setIsFollow(1).build()
                            callback(
                                followedUser,
                            )
                        }, {
                            ToastUtils2.showError(context, it)
                        })
                } else {
                    ApiManager.getInstance().unfollow(user.uid)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe({
                            val unfollowedUser = User.builder(user).setIsFollow(0).build()
                            callback(
                                unfollowedUser
                            )
                        }, {
                            ToastUtils2.showError(context, it)
                        })
                }
            }
        }

    }

    override fun bind(user: User) {
        this.user = user
        super.bind(user)
        // Removes the button's built-in state-change animation.
        binding.followButton.stateListAnimator = null
        binding.followButton.setOnClickListener(this)
        // A value of -1 hides the button entirely; every other value leaves it visible.
        binding.followButton.visibility = if (user.isFollow == -1) View.GONE else View.VISIBLE
        binding.followText.setTextColor(ThemeManager.getInstance().textColorPrimary)
        binding.badgeView.visibility = View.GONE
        binding.levelView.visibility = View.GONE
        binding.tagsView.visibility = View.GONE
        binding.infoView.visibility = View.GONE
        binding.executePendingBindings()
    }

}
