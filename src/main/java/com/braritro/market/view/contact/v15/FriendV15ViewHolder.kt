/*
 * Shows one contact row and handles its taps. bind fills the data binding from a Contacts entry
 * and keeps that entry in contacts. It prefers userInfo and falls back to followerUserInfo.
 * onClick sends each tap, by view id, to avatar preview, messaging, the cancel-follow dialog or
 * toggleFollow. toggleFollow flips the row's followed state at once, then calls follow or
 * unfollow; followPending drops further taps until that request terminates, and an error restores
 * the old state if the holder still shows the same entry.
 */
package com.braritro.market.view.contact.v15

import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemFriendV15Binding
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.util.UiUtils
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Contacts
import com.braritro.market.model.UserInfo
import com.braritro.market.util.ChatRetryState
import com.braritro.market.util.DateUtils2
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.TextFormatUtils
import com.braritro.market.view.contact.remark.UserNameFormatter
import com.braritro.market.view.feed.CancelFollowItemDialog
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.widget.ToastUtils2
import rx.Observable

class FriendV15ViewHolder(itemView: View?, component: DataBindingComponent?) :
    GenericBindHolder<ItemFriendV15Binding, Contacts>(itemView, component) {

    /**
     * The entry last passed to bind; toggleFollow compares it by identity to tell whether the
     * holder was rebound while its request ran.
     */
    private var contacts: Contacts? = null
    /**
     * Set once a follow or unfollow request has been sent and cleared when it terminates;
     * toggleFollow returns early while it is set.
     */
    private var followPending: Boolean = false

    override fun onClick(view: View) {
        super.onClick(view)
        // A negative position means the holder is not tied to an adapter row, so the tap is
        // ignored.
        if (absoluteAdapterPosition < 0) {
            return
        }
        when (view.id) {
            R.id.action_container -> toggleFollow()
            R.id.activity_user_profile_avatar, R.id.avatar_container -> UserActionHelper.showAvatarPreview(
                itemView.findViewById(R.id.avatar_container),
                binding.userInfo?.uid,
                binding.userInfo?.userAvatar
            )
            R.id.message -> {
                UserActionHelper.sendMessage(
                    context,
                    binding.userInfo?.uid,
                    binding.userInfo?.userName
                )
                StatisticHelper.instance.trackEvent("私信")
            }
            R.id.more -> {
                // No dialog opens before bind has set contacts; the cast requires the context's
                // activity to be a FragmentActivity.
                val dialog =
                    if (contacts != null) CancelFollowItemDialog.newInstance(contacts!!) else null
                if (dialog != null) {
                    dialog.show((UiUtils.getActivity(context) as androidx.fragment.app.FragmentActivity).supportFragmentManager, null)
                }
            }
        }
    }

    override fun bind(data: Contacts) {
        this.contacts = data
        binding.setClickListener(this)
        binding.setActionModel(ChatRetryState())
        // With userInfo present the count is 1 and userInfo is shown; otherwise the count is 0 and
        // followerUserInfo is shown.
        var hasFollowData: Boolean = if (data.userInfo != null) true else false
        var user: UserInfo? = if (hasFollowData) data.userInfo else data.followerUserInfo
        var uid: String? = user?.uid
        binding.userInfo = user
        binding.setCount(if (hasFollowData) 1 else 0)
        binding.setCheckedState(data.isFriend)
        // The name stays null when the user or the name is missing; a missing uid is passed as an
        // empty string.
        var userName: String? = user?.userName?.let { UserNameFormatter.format(it, uid ?: "") }
        binding.badgeText.text = userName
        binding.badgeIcon.visibility = if (data.isSpecial == 1) View.VISIBLE else View.GONE
        var loginTime: Long? = user?.loginTime
        // Only a login time strictly in the past is shown; a null or future time clears the title.
        if (loginTime != null && DateUtils2.currentTimeMillis() > loginTime) {
            binding.setTitle(
                context.getString(R.string.login_time, DateUtils2.formatRelative(context, loginTime)))
        } else {
            binding.setTitle(null)
        }
        // Follow and fans counts go into the subtitle and name; with no user, null is passed as
        // the format argument.
        binding.setSubtitle(TextFormatUtils.format(context.getString(R.string.follower_count, user?.follow)).toString())
        binding.setName(TextFormatUtils.format(context.getString(R.string.fans_count, user?.fans)).toString())
        var resources: String? = user?.bio
        // The bio row is hidden when the bio is null or empty.
        binding.bioText.visibility = if (!TextUtils.isEmpty(resources)) View.VISIBLE else View.GONE
        binding.bioText.text = resources
        binding.infoContainer.visibility = View.VISIBLE
        binding.executePendingBindings()
    }

    // Follows or unfollows the user depending on the current friend state, ignoring clicks while a request runs.
    private fun toggleFollow() {
        var currentContact: Contacts? = contacts
        var userInfo: UserInfo? = currentContact?.userInfo
        // Only entries with userInfo can be toggled, so a row bound from followerUserInfo alone
        // ignores the tap.
        if (followPending || userInfo == null) {
            return
        }
        var uid: String = userInfo.uid ?: return
        // A checked state above 0 means already followed: 0 leads to follow, 1 to unfollow.
        var currentState: Boolean = binding.checkedState > 0
        var observable: Observable<Int>
        observable = if (!currentState) {
            ApiManager.getInstance().follow(uid)
        } else {
            ApiManager.getInstance().unfollow(uid)
        }
        observable.observeOn(RxSchedulers.mainThread())
            .doOnTerminate { followPending = false }
            .subscribe(object : EmptySubscriber<Int>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Restores the old state only if the same entry is still bound, so a recycled
                    // holder showing another row is left alone; the error toast shows either way.
                    if (contacts === currentContact) {
                        binding.setCheckedState(if (currentState) 1 else 0)
                    }
                    ToastUtils2.showError(context, e)
                }

                override fun onNext(t: Int?) {
                    super.onNext(t)
                    var event: String
                    // The event name follows the state before the tap.
                    if (currentState) {
                        event = "取消关注"
                    } else {
                        event = "回关"
                    }
                    StatisticHelper.instance.trackEvent(event)
                }
            })
        // Optimistic flip: a state of 0 shows 1 before the server answers, and onError sets it
        // back.
        binding.setCheckedState(if (currentState) 0 else 1)
        followPending = true
    }
}
