/*
 * Shows a card message in the current user's card layout. bind parses the message's JSON card into
 * a picture, title, subtitle, extra fields, a type and a link. It styles the image border and
 * title weight by type, then pushes the values into the data binding. onClick later reads the
 * message and linkUrl that bind stored, so a tap before any bind opens an empty link. A long press
 * on the card opens the chat item dialog for the bound message.
 */
package com.braritro.market.view.message.viewholder

import android.graphics.Typeface
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemChatingMineCardBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.fragmentActivity
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Message
import com.braritro.market.util.ChatRetryState
import com.braritro.market.view.notification.ChattingItemDialog
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import org.json.JSONException
import org.json.JSONObject

class ChatMineCardViewHolder(
        itemView: View,
        component: DataBindingComponent,
        onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemChatingMineCardBinding, Message>(itemView, component, onItemClick) {
    /**
     * This is the card's "url" value, replaced on every bind. It stays empty until the first bind,
     * or when the card has no url, and a card tap opens it.
     */
    private var linkUrl: String = ""

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            // A tap on the image shows actions for the sender; if no message is bound, nulls are
            // passed on.
            R.id.card_image -> UserActionHelper.showUserActions(
                    view, binding.message?.fromUid, binding.message?.fromUserAvatar)

            R.id.card_view -> ActionManagerCompat.openLink(context, linkUrl)

        }
    }

    override fun bind(message: Message) {
        binding.clickListener = this

        // A null or malformed card is treated as an empty object.
        val messageCard = try {
            JSONObject(message.messageCard ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }

        val picUrl = messageCard.optString("pic")
        val title = messageCard.optString("title")
        val extraText = messageCard.optString("extra_text")
        val extraPic = messageCard.optString("extra_pic")
        val subtitle = messageCard.optString("sub_title")

        val type = messageCard.optString("type")

        // For type "user" there is no border and the title is normal weight. For "album" there is
        // a 1dp themed border and a bold title. Any other value, including an empty one, gets no
        // border and a bold title. Every branch sets the border width, so a recycled holder never
        // keeps the previous card's border.
        if (type == "user") {
            binding.cardImage.setBorderWidth(0.dp)
            binding.titleText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else {
            if (type == "album") {
                binding.cardImage.setBorderWidth(1.dp)
                binding.cardImage.setBorderColor(
                        ThemeManager.getInstance().borderColor)
            } else {
                binding.cardImage.setBorderWidth(0.dp)
            }
            binding.titleText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        linkUrl = messageCard.optString("url")

        binding.message = message

        // extra_pic is used when pic is missing or empty; for example, pic "" with extra_pic
        // "a.png" binds "a.png".
        binding.picUrl = picUrl.ifEmpty { extraPic }

        binding.title = title
        binding.extraPic = extraPic
        binding.subTitle = subtitle
        binding.extraText = extraText
        // Each bind gets a new retry state, so none carries over from the message this holder
        // showed before.
        binding.retryState = ChatRetryState()
        // Applies the values now rather than at the next frame, so a recycled row shows the new
        // card at once.
        binding.executePendingBindings()

        // The listener is replaced on each bind, so it captures the message currently shown.
        binding.cardView.setOnLongClickListener { view -> showChattingDialog(message, this, view) }
    }

    /**
     * Always returns true, so the long press counts as consumed and no click follows it.
     */
    private fun showChattingDialog(entity: Message, holder: ChatMineCardViewHolder, view: View): Boolean {
        val dialog = ChattingItemDialog()
        dialog.setMessage(entity)
        val activity : FragmentActivity = holder.context.fragmentActivity
        dialog.show(activity.supportFragmentManager, null)
        return true
    }

    companion object
}
