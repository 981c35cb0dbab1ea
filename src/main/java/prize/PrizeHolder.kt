/*
 * Binds a prize entity into the row: its title into the title text and its logo through the
 * theme's image loader, with both views looked up again on each bind.
 */
package prize

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.model.Entity
import com.braritro.market.viewholder.BindingViewHolder
import detail.DetailAdapter

/** A prize of an event (item_event_prize): its picture and name. */
class PrizeHolder(view: View, fragmentHelper: DetailAdapter) : BindingViewHolder(view, fragmentHelper) {
    override fun bindData(data: Any?) {
        // Data that isn't an Entity leaves the row as it was.
        val prize = data as? Entity ?: return
        itemView.findViewById<TextView>(R.id.title_text)!!.text = prize.title
        ThemeManager.getImageLoader().loadImage(context, prize.logo, itemView.findViewById<ImageView>(R.id.logo_view)!!)
    }
}
