/*
 * Shows a card message in the user-card layout. bind turns the message's JSON card into a picture,
 * title, subtitle, extra text and picture, a type and a link, then styles the row by type and
 * hands the values to the data binding. Taps on the image show actions for the sender, and taps on
 * the card open the link saved during bind. A long press on the card opens the chat item dialog
 * for the bound message.
 */
package com.braritro.market.view.message.viewholder

import android.graphics.Typeface
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemChatingUserCardBinding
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

class ChatUserCardViewHolder(
        itemView: View,
        component: DataBindingComponent,
        onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemChatingUserCardBinding, Message>(itemView, component, onItemClick) {
    /**
     * This holds the card's "url" value, refreshed on every bind. It is empty before the first
     * bind or when the card has no url.
     */
    private var linkUrl: String = ""

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            // Safe calls let this run with no bound message; it then passes null id and avatar.
            R.id.card_image -> UserActionHelper.showUserActions(
                    view, binding.message?.fromUid, binding.message?.fromUserAvatar)

            // This opens whatever link the latest bind saved, which may be an empty string.
            R.id.card_view -> ActionManagerCompat.openLink(context, linkUrl)

        }
    }

    override fun bind(message: Message) {
        binding.clickListener = this

        // A null or malformed card is treated as an empty object.
        // optString below returns an empty string for absent keys.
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

        linkUrl = messageCard.optString("url")

        // Each branch sets the border width explicitly, so a recycled holder never keeps an album
        // border on a user or plain card. "user" gets a normal title and the rest get bold.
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

        binding.message = message

        // pic takes priority; if it is empty, extra_pic fills in, and if both are empty the bound
        // value is "".
        binding.picUrl = picUrl.ifEmpty { extraPic }

        binding.title = title
        binding.extraPic = extraPic
        binding.subTitle = subtitle
        binding.extraText = extraText
        // A new retry state per bind keeps a recycled row from showing the previous message's
        // retry status.
        binding.retryState = ChatRetryState()
        binding.executePendingBindings()

        // The listener is replaced each bind so it refers to this message rather than an earlier
        // one.
        binding.cardView.setOnLongClickListener { view -> showChattingDialog(message, this, view) }
    }
    /**
     * Returning true consumes the long press, so the card's click handler does not also fire.
     */
    private fun showChattingDialog(entity: Message, holder: ChatUserCardViewHolder, view: View): Boolean {
        val dialog = ChattingItemDialog()
        dialog.setMessage(entity)
        val activity : FragmentActivity = holder.context.fragmentActivity
        dialog.show(activity.supportFragmentManager, null)
        return true
    }

    companion object
}
