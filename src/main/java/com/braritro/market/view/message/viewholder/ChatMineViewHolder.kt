/*
 * Binds a message sent by the current user, made of optional picture and text inside an
 * accent-coloured bubble. bind stores the message in the binding and loads the picture only when
 * there is one and no error flag. It then styles the bubble, applies the bindings and sets the
 * text. onClick and both long-press handlers later read the bound message. Picture loading asks
 * the hosting ChattingFragment whether loading is enabled, and defaults to enabled when the holder
 * is not in one. Long presses on the row or the picture open the chat item dialog with the links
 * found in the text view.
 */
package com.braritro.market.view.message.viewholder

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemChatingMineBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.fragmentActivity
import com.braritro.market.manager.AccountManager
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Message
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.activity
import com.braritro.market.view.goods.merchant.withAlpha
import com.braritro.market.view.notification.ChattingFragment
import com.braritro.market.view.notification.ChattingItemDialog
import com.braritro.market.view.message.ChatMessageHelper
import com.braritro.market.view.message.GlideUrlLoader
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ChatMineViewHolder(
        itemView: View,
        private val glideUrlLoader: GlideUrlLoader,
        component: DataBindingComponent,
        onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemChatingMineBinding, Message>(itemView, component, onItemClick) {

    /**
     * Resolved once when the holder is created; onClick asserts that it is non-null.
     */
    private val activity = context.activity

    override fun onClick(view: View) {
        super.onClick(view)
        // The early return keeps an avatar tap from also opening the picture below.
        if (view.id == R.id.user_avatar_view) {
            ActionManager.startUserSpaceActivity(view, binding.message!!.fromUid, binding.message!!.fromUserAvatar)
            return
        }

        // Any other click opens the picture. A bound message and a non-null activity are required, and
        // both are asserted.
        ChatMessageHelper.openPicture(view, binding.message!!, activity!!, binding.picView)
    }

    override fun bind(message: Message) {
        binding.message = message
        binding.clickListener = this

        // The picture is shown only with no error flag and a non-empty messagePic; a null or ""
        // value hides it.
        val showPic = !message.isShowError && !TextUtils.isEmpty(message.messagePic)
        binding.showPic = showPic
        if (showPic) {
            val path = ChatMessageHelper.loadPicPath(context, binding.picView, message.messagePic)
            // The URL passed to loadMessagePic comes from this call, given the message id and the
            // path that loadPicPath returned.
            val picUrl = AccountManager.getInstance().cachePicUrl(message.id, path)
            binding.picFrame.background = DrawableUtils.createBubbleDrawable(context, false)

            binding.showError = message.isShowError

            // The safe casts give null unless the component is a FragmentBindingComponent whose
            // fragment is a ChattingFragment.
            val container = component as? FragmentBindingComponent
            val fragment = container?.fragment as? ChattingFragment

            // With no such fragment, the picture loads as if the fragment allowed it.
            val shouldLoadImageOnMobileNetwork = fragment?.isLoadingEnabled ?: true

            ChatMessageHelper.loadMessagePic(
                    context,
                    binding.picView,
                    shouldLoadImageOnMobileNetwork,
                    glideUrlLoader,
                    picUrl!!)
        }

        binding.bubbleView.background = GradientDrawable().apply {
            setColor(withAlpha(ThemeManager.getInstance().colorAccent, 1f))
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left. Here the top-right corner is 4dp and the other three corners are 16dp.
            cornerRadii = floatArrayOf(
                    16.dp.toFloat(),
                    16.dp.toFloat(),
                    4.dp.toFloat(),
                    4.dp.toFloat(),
                    16.dp.toFloat(),
                    16.dp.toFloat(),
                    16.dp.toFloat(),
                    16.dp.toFloat())
        }

        // Pending bindings are applied before the text is set through ChatMessageHelper.
        binding.executePendingBindings()

        ChatMessageHelper.setMessageText(binding.textView, message.message, true)


        // Both listeners are replaced on each bind, so they capture the current message, and each
        // returns true so the press is consumed.
        binding.root.setOnLongClickListener { view -> showTextLongClickDialog(message, this, view) }
        binding.picView.setOnLongClickListener { view -> showPicLongClickDialog(message, this, view) }
    }



    private fun showTextLongClickDialog(entity: Message, holder: ChatMineViewHolder, view: View): Boolean {
        val dialog = ChattingItemDialog()
        dialog.setMessage(entity)
        // The dialog receives the URLs found in the rendered message text.
        dialog.setUrls(holder.binding.textView.urls)
        val activity : FragmentActivity = holder.context.fragmentActivity
        dialog.show(activity.supportFragmentManager, null)
        return true
    }
    private fun showPicLongClickDialog(entity: Message, holder: ChatMineViewHolder, view: View): Boolean {
        val dialog = ChattingItemDialog()
        dialog.setMessage(entity)
        dialog.setUrls(holder.binding.textView.urls)
        val activity : FragmentActivity = holder.context.fragmentActivity
        dialog.show(activity.supportFragmentManager, null)
        return true
    }

    companion object
}
