package viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.bumptech.glide.Glide

/**
 * A row of a found app or product: its logo, title and intro, with a place for its actions. The
 * row carries its entity under R.id.tag_id, and a tap goes to the handler with the row.
 */
class ServiceAppViewHolder(itemView: View, component: DataBindingComponent?, handler: OnItemClickListener?) :
    BindingViewHolder(itemView, component, handler) {

    val cardView: View = itemView.findViewById<View>(R.id.card_view)!!
    val actionContainer: View = itemView.findViewById<View>(R.id.action_container)!!

    init {
        cardView.setOnClickListener(this)
    }

    override fun bindData(data: Any?) {
        val entity = data as Entity
        cardView.setTag(R.id.tag_id, entity)
        itemView.findViewById<TextView>(R.id.title_view)!!.text = entity.title
        itemView.findViewById<TextView>(R.id.description_view)!!.text = entity.description
        val logo = itemView.findViewById<ImageView>(R.id.logo_view)!!
        if (!entity.logo.isNullOrEmpty()) {
            Glide.with(logo).load(entity.logo).into(logo)
        } else {
            Glide.with(logo).clear(logo)
            logo.setImageDrawable(null)
        }
    }
}
