/*
 * Binds a User to a hot-search row and handles its clicks. The init block builds the name's
 * leading icon once. bind stores the user, wires this holder as click listener and shows the
 * formatted likeNum in nameText. onClick then reads the stored user either to follow or unfollow
 * through the presenter, or to log an analytics label and load the avatar.
 */
package com.braritro.market.viewholder

import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemHotSearchUserBinding
import com.braritro.market.extend.px
import com.braritro.market.extend.getAdapterEntity
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.User
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.cardlist.CardPresenter
import com.braritro.market.R

class HotSearchUserViewHolder(
    itemView: View,
    component: DataBindingComponent,
    private val presenter: CardPresenter
) : GenericBindHolder<ItemHotSearchUserBinding, User>(itemView, component, null) {

    companion object

    private lateinit var user: User

    init {
        // mutate gives this drawable its own state, so the tint does not change other uses of the
        // same resource.
        val icon = ResourceUtils.getDrawable(context, R.drawable.cl_like).mutate()
        icon.setTint(ResourceUtils.getColor(context, R.color.rank_number))
        icon.setBounds(
            0, 0, 12.px, 12.px
        )

        // The layer's 1 px right inset inside 13x12 bounds leaves the 12x12 icon with a one-pixel
        // gap before the text.
        val iconLayer = LayerDrawable(arrayOf(icon))
        iconLayer.setLayerInset(
            0,
            0, 0, 1.px, 0
        )
        iconLayer.setBounds(0, 0, 13.px, 12.px)

        // setCompoundDrawables uses the bounds set above rather than intrinsic sizes, so those
        // setBounds calls are required.
        binding<ItemHotSearchUserBinding>().nameText.setCompoundDrawables(iconLayer, null, null, null)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.action_container -> {
                // An isFollow of 0 triggers follow, and any other value triggers unfollow.
                if (user.isFollow == 0) {
                    presenter.follow(user.uid)
                } else {
                    presenter.unfollow(user.uid)
                }
            }
            R.id.avatar_view -> {
                // The label is the adapter entity title, "_" and the first 10 characters of
                // userName, for example "Hot" and "Alexandrina" give "Hot_Alexandri". A null part
                // becomes the text "null".
                AdAnalytics.track(
                    getAdapterEntity()?.title + "_" + user.userName?.take(10)
                )
                UserActionHelper.loadAvatar(
                    binding<ItemHotSearchUserBinding>().avatarView,
                    user.uid,
                    user.userAvatar
                )
            }
        }
    }

    override fun bind(user: User) {
        // onClick reads this lateinit field, so a click before the first bind would throw.
        this.user = user
        binding<ItemHotSearchUserBinding>().setClickListener(this)
        binding<ItemHotSearchUserBinding>().user = user
        binding<ItemHotSearchUserBinding>().nameText.text = ScoreFormatter.formatScore(user.likeNum)
        binding<ItemHotSearchUserBinding>().nameText.setTextColor(
            ResourceUtils.getColor(
                binding<ItemHotSearchUserBinding>().nameText.context,
                R.color.rank_number
            )
        )
        // Applying the bindings right away keeps a recycled row from briefly showing the previous
        // user's data.
        binding<ItemHotSearchUserBinding>().executePendingBindings()
    }

}
