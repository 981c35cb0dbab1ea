package com.braritro.market.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.FeedGoods

/** What a goods card shows: the goods' picture, title, price, shop and its page. */
data class GoodsCard(
    val id: String,
    val title: String,
    val cover: String,
    val price: String,
    val mallName: String,
    val url: String,
    val extraTitle: String = "",
)

/** Turns entities into what their cards show. */
object EntityConverter {
    @JvmStatic
    fun toGoodsCard(goods: FeedGoods): GoodsCard = GoodsCard(
        goods.id.orEmpty(),
        goods.title.orEmpty(),
        goods.cover ?: goods.logo.orEmpty(),
        goods.price.orEmpty(),
        goods.mallName.orEmpty(),
        goods.sellUrl ?: goods.url.orEmpty(),
    )

    @JvmStatic
    fun convert(goods: FeedGoods): GoodsCard = toGoodsCard(goods)

    @JvmStatic
    fun toEntity(goods: FeedGoods): GoodsCard = toGoodsCard(goods)
}

/** The goods card of a goods feed, an empty card when it names no goods. */
fun com.braritro.market.model.Feed.toGoodsCard(): GoodsCard =
    feedGoods?.let { EntityConverter.toGoodsCard(it) } ?: GoodsCard("", "", "", "", "", "")

/** What the goods' card shows. */
fun FeedGoods.convert(): GoodsCard = EntityConverter.convert(this)

/**
 * The card of a goods (item_feed_goods_info, its buy button hidden) that an article or a composer
 * shows: created once (createView) into a parent, then bound to each goods; a tap opens the goods'
 * page.
 */
class GoodsCardBinder(private val component: DataBindingComponent?) {
    private var createdView: View? = null

    val view: View @JvmName("requireView") get() = createdView ?: error("createView first")

    fun getView(): View = view

    fun createView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.item_feed_goods_info, parent, false).also { createdView = it }

    /** The binding of the card's view, as the type that the caller knows it is. */
    fun <T : ViewDataBinding> getBinding(): T = DataBindingUtil.getBinding(view) ?: DataBindingUtil.bind(view, component)!!

    fun bindItem(card: GoodsCard) = bind(card)

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): View = createView(inflater, parent)

    /** The goods shown; setting it shows it. */
    var item: GoodsCard? = null
        set(value) {
            field = value
            if (value != null) bind(value)
        }

    fun bind(card: GoodsCard) {
        val view = view
        view.findViewById<TextView>(R.id.goods_title)!!.text = card.title
        view.findViewById<TextView>(R.id.goods_price)!!.text = card.price
        // An extra title (the reason it is shown) takes the place of the shop's name.
        view.findViewById<TextView>(R.id.goods_mall)!!.text = card.extraTitle.ifEmpty { card.mallName }
        val cover = view.findViewById<ImageView>(R.id.goods_cover)
        if (card.cover.isNotEmpty()) ThemeManager.imageLoader().displayImage(view.context, card.cover, cover)
        else cover?.setImageDrawable(null)
        view.setOnClickListener {
            if (card.url.isNotEmpty()) ActionManagerCompat.openGoodsLink(view.context, card.url, card.mallName)
        }
    }
}
