/*
 * Binds one chat Message into a chat row whose text bubble and picture frame are styled from the
 * theme's content background color. When the message has a picture and is not flagged as an error,
 * the picture path is resolved, cached against the message id and loaded through the holder's
 * GlideUrlLoader. Clicks first go through the base holder. An avatar click then opens the sender's
 * user space, and any other click opens the picture. Long presses on the row or the picture open a
 * ChattingItemDialog with the message and the URLs in its text. bind must run before any click,
 * because onClick reads binding.message.
 */
package com.braritro.market.view.message.viewholder

import android.app.Activity
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemChatingUserBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.manager.AccountManager
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Message
import com.braritro.market.ThemeManager
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.DrawableUtils
import com.braritro.market.view.notification.ChattingFragment
import com.braritro.market.view.notification.ChattingItemDialog
import com.braritro.market.view.message.GlideUrlLoader
import com.braritro.market.view.message.ChatMessageHelper
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ChatUserViewHolder(
    itemView: View,
    private val glideUrlLoader: GlideUrlLoader,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemChatingUserBinding, Message>(itemView, component, onItemClick) {

    /**
     * Resolved once at construction and may be null; onClick force-unwraps it, so a non-avatar
     * click needs a host Activity.
     */
    private val activity: Activity? = ContextUtils.findActivity(context)

    override fun onClick(view: View) {
        super.onClick(view)
        // The avatar branch returns early, so avatar clicks never reach openPicture.
        if (view.id == R.id.user_avatar_view) {
            ActionManager.startUserSpaceActivity(view, binding.message!!.fromUid, binding.message!!.fromUserAvatar)
            return
        }
        ChatMessageHelper.openPicture(view, binding.message!!, activity!!, binding.picView)
    }

    override fun bind(message: Message) {
        binding.setHandler(this)
        // mutate gives this drawable its own state, so the color filter below does not tint other
        // drawables loaded from the same resource.
        val drawable = ResourceUtils.getDrawable(
            ContextUtils.findActivity(context),
            R.drawable.bubble_holo_dark
        ).mutate()

        val color = ThemeManager.getInstance().getContentBackgroundColor()
        // BlendModeColorFilter exists only from API 29; older versions use the PorterDuff
        // overload. SRC_IN keeps the bubble's alpha shape and replaces its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        binding.bubbleLayout.background = drawable

        binding.setMessage(message)
        binding.picFrame.background = DrawableUtils.createBubbleDrawable(context, false)
        // For example, isShowError true gives false whatever the path, and a null or empty
        // messagePic also gives false, which skips the whole picture block.
        val hasPic = !message.isShowError && !TextUtils.isEmpty(message.messagePic)
        binding.setHasPic(hasPic)
        if (hasPic) {
            val url = ChatMessageHelper.loadPicPath(
                context,
                binding.picView,
                message.messagePic
            )
            // The value returned for this message id, not the resolved url, is what gets loaded
            // below.
            val cachedUrl = AccountManager.getInstance().cachePicUrl(message.id, url)
            binding.picFrame.background = DrawableUtils.createBubbleDrawable(context, false)

            // Inside this branch hasPic already requires !isShowError, so this always binds false.
            binding.setShowError(message.isShowError)
            var isLoadPicAllowed = true
            // Loading is allowed by default; only a host ChattingFragment can turn it off.
            val fragment = (component as? FragmentBindingComponent)?.fragment
            if (fragment != null && fragment is ChattingFragment) {
                isLoadPicAllowed = fragment.isLoadingEnabled
            }
            // cachedUrl is force-unwrapped, so cachePicUrl returning null throws here.
            ChatMessageHelper.loadMessagePic(
                context,
                binding.picView,
                isLoadPicAllowed,
                glideUrlLoader,
                cachedUrl!!
            )
        }
        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left. Here
        // top-left is 4dp and the other three corners are 16dp.
        binding.bubbleLayout.background = GradientDrawable().apply {
            setColor(ThemeManager.getInstance().getContentBackgroundColor())
            cornerRadii = floatArrayOf(
                DimensionUtils.dp(4).toFloat(),
                DimensionUtils.dp(4).toFloat(),
                DimensionUtils.dp(16).toFloat(),
                DimensionUtils.dp(16).toFloat(),

                DimensionUtils.dp(16).toFloat(),
                DimensionUtils.dp(16).toFloat(),
                DimensionUtils.dp(16).toFloat(),
                DimensionUtils.dp(16).toFloat()
            )
        }
        // Applies pending binding expressions now instead of on the next frame, so they are in
        // place before the views are set directly below.
        binding.executePendingBindings()
        ChatMessageHelper.setMessageText(binding.textView, message.message, false)
        // Listeners are reattached on every bind so they capture the current message of a recycled
        // holder; returning true consumes the long press.
        binding.root.setOnLongClickListener {
            return@setOnLongClickListener showMessageMenu(
                message,
                this@ChatUserViewHolder,
                it
            )
        }
        binding.picView.setOnLongClickListener {
            return@setOnLongClickListener showPicMenu(
                message,
                this@ChatUserViewHolder,
                it
            )
        }
    }

    companion object {
        /**
         * The URLs are read from the text view when the press happens, and the dialog is shown
         * without a tag on the holder context's FragmentActivity.
         */
        private fun showMessageMenu(message: Message, viewHolder: ChatUserViewHolder, view: View): Boolean {
            val dialog = ChattingItemDialog().apply {
                setMessage(message)
                setUrls(viewHolder.binding.textView.urls)
            }
            dialog.show(ContextUtils.getFragmentActivity(viewHolder.context).supportFragmentManager, null)
            return true
        }

        private fun showPicMenu(message: Message, viewHolder: ChatUserViewHolder, view: View): Boolean {
            val dialog = ChattingItemDialog().apply {
                setMessage(message)
                setUrls(viewHolder.binding.textView.urls)
            }
            dialog.show(ContextUtils.getFragmentActivity(viewHolder.context).supportFragmentManager, null)
            return true
        }
    }
}
