/*
 * Fills a product row and keeps the bound product, so the click listener registered once at
 * construction opens that product's url.
 */
package product

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Product
import com.braritro.market.viewholder.BindingViewHolder

/**
 * A row of the user's goods (a product): its logo, its title and its state (released or not, with
 * the release time); a tap opens the product's page.
 */
class GoodsRankingState(itemView: View, private val adapter: RecyclerView.Adapter<*>) : BindingViewHolder(itemView) {
    /**
     * These are looked up once for each holder, and the !! makes construction fail when the layout
     * lacks any of these ids.
     */
    private val logoView: ImageView = itemView.findViewById<ImageView>(R.id.icon_view)!!
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.title_view)!!
    private val statusView: TextView = itemView.findViewById<TextView>(R.id.status_view)!!
    /**
     * bindData sets this and onClick reads it, so a tap before the first bind does nothing.
     */
    private var product: Product? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindData(data: Any?) {
        // This is a hard cast, so binding anything but a Product throws.
        val product = data as Product
        this.product = product
        titleView.text = product.title
        // trim() drops the trailing space when the release time is null or empty, leaving only the
        // released label.
        statusView.text = if (product.isReleased) "已发布 ${product.releaseTime.orEmpty()}".trim() else "未发布"
        if (!product.logo.isNullOrEmpty()) ThemeManager.imageLoader().displayImage(itemView.context, product.logo, logoView)
    }

    override fun onClick(v: View) {
        val product = product ?: return
        // A product with no url is not opened.
        if (!product.url.isNullOrEmpty()) ActionManagerCompat.openAction(v.context, product.url, product.title, null)
    }
}
