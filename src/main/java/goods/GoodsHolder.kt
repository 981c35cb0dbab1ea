package goods

import android.view.View
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.FeedGoods
import com.braritro.market.viewholder.BindingViewHolder
import detail.DetailAdapter

/** A goods of an event (item_event_goods): its title and price; a tap opens its detail. */
class GoodsHolder(view: View, fragmentHelper: DetailAdapter) : BindingViewHolder(view, fragmentHelper) {
    override fun bindData(data: Any?) {
        val goods = data as? FeedGoods ?: return
        itemView.findViewById<TextView>(R.id.title_text)!!.text = goods.title
        itemView.findViewById<TextView>(R.id.subtitle_text)!!.text = listOfNotNull(goods.price, goods.mallName).joinToString(" · ")
        itemView.setOnClickListener { ActionManagerCompat.openGoodsDetail(context, goods.id.orEmpty()) }
    }
}
