/*
 * Binds one FunThings card: a title in a custom font, a label with the item count plus a vote or
 * favourite count, and a footer that names the owner. Tapping the title opens that list's goods
 * through UserActionHelper. Long-pressing a card the signed-in user owns asks for confirmation,
 * then calls removeFunThing and shows the result in a toast.
 */
package com.braritro.market.view.goodsList

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemFunThingBinding
import com.braritro.market.util.ContextUtils
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.FunThings
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.widget.ToastUtils2

class FunThingsItemViewHolder(itemView: View, component: DataBindingComponent, onItemClickListener: OnItemClickListener?) : GenericBindHolder<ItemFunThingBinding, FunThings>(itemView, component, onItemClickListener) {

    init {
        // If the font asset cannot be loaded, the error is only printed and the title keeps its
        // default typeface.
        try {
            binding.titleView.typeface = Typeface.createFromAsset(context.assets, "fonts/DingTalkJinBuTi.ttf")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // super.onClick runs first for every click; only a click on the title view also opens the
        // goods list, using the bound item's id.
        if (view!!.id == R.id.title_view) {
            UserActionHelper.openGoodsList(context, data?.id, null)
        }
    }

    override fun bindData(entity: FunThings) {
        binding.setFunThings(entity)
        binding.setClickListener(this)
        val labelBuilder = StringBuilder()
        // isOpenVote == 1 selects voteNum and any other value selects favNum; for example, itemNum
        // 12 with voteNum 5 gives the 12 count, two spaces, then the 5 count.
        labelBuilder.append(if (entity.isOpenVote == 1) entity.voteNum.toString() + "人投票" else entity.favNum.toString() + "个收藏")
        val labelSecond = entity.itemNum.toString() + "个好物  " + labelBuilder.toString()
        binding.setLabel(labelSecond)
        // A non-empty remark name for the owner's uid is used first; otherwise the footer shows
        // the user name, or an empty string when userInfo or its name is null.
        binding.footerView.text = UserRemarkHelper.getRemarkNameByStringUid(entity.uid.orEmpty()).takeIf { !it.isNullOrEmpty() }
                ?: entity.userInfo?.userName.orEmpty()
        // Applies the bindings right away instead of on the next frame, so a recycled card does
        // not briefly show the previous item.
        binding.executePendingBindings()
        // The listener is set again on each bind, so it captures the entity currently bound to
        // this card.
        binding.container.setOnLongClickListener {
            // Delete is offered only for the signed-in user's own list. Returning false leaves the
            // long click unhandled.
            if (TextUtils.equals(ApiManager.getInstance().getLoginSession().uid, entity.uid)) {
                val dialog = ConfirmDialog.create("", "确定要删除此好物榜么？", "确定", "取消")
                dialog.setOnConfirm {
                    // A non-empty result string is shown as a toast, and any error is passed to
                    // showThrowable.
                    ApiManager.getInstance().removeFunThing(entity.id)
                            .compose(RxSchedulers.transformer())
                            .subscribe({ result ->
                                if (!TextUtils.isEmpty(result)) {
                                    ToastUtils2.show(context, result)
                                }
                            }, { throwable -> ToastUtils2.showThrowable(context, throwable) })
                }
                // The dialog is shown through the activity's supportFragmentManager, so this
                // holder's context must resolve to such an activity.
                val activity = ContextUtils.getActivity(context)
                dialog.show(activity.supportFragmentManager, null)
                true
            } else false
        }
    }

    companion object
}
