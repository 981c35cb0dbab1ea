/*
 * Rebuilds the keyword chips on every bind, and each chip sends its own keyword to onSearch. The
 * holder only reads the shared pageIndex and filterFlag; other code changes them and then binds
 * again. The clear, expand and title views report their clicks to the holder itself.
 */
package com.braritro.market.view.goods

import android.view.View
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.google.android.flexbox.FlexboxLayout
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The searched keywords of the goods search: a tap on one searches it again. The clear, expand
 * (filterFlag: all keywords, else the first page of pageIndex pages) and title views go to the
 * listener.
 */
class ActionHolder(
    itemView: View,
    private val names: List<String>,
    private val pageIndex: AtomicInteger,
    private val filterFlag: AtomicBoolean,
    listener: OnItemClickListener,
    private val onSearch: (String) -> Unit,
) : BindingViewHolder(itemView, listener) {

    /**
     * The !! makes a layout without these ids fail when the holder is built, not later at bind
     * time.
     */
    private val namesLayout: FlexboxLayout = itemView.findViewById(R.id.names_layout)!!
    private val filterView: TextView = itemView.findViewById(R.id.btnFilter)!!

    init {
        itemView.findViewById<View>(R.id.btnClear)!!.setOnClickListener(this)
        filterView.setOnClickListener(this)
        itemView.findViewById<View>(R.id.etIgnoreName)!!.setOnLongClickListener(this)
    }

    override fun bindData(data: Any?) {
        // When collapsed, pageIndex 2 shows the first 16 keywords, and take returns all of them
        // when there are fewer.
        val shown = if (filterFlag.get()) names else names.take(PAGE_SIZE * pageIndex.get())
        filterView.setText(if (filterFlag.get()) R.string.goods_exist_collapse else R.string.goods_exist_expand)
        // The toggle shows only when there are more than PAGE_SIZE keywords; with exactly 8 it
        // stays hidden.
        filterView.visibility = if (names.size > PAGE_SIZE) View.VISIBLE else View.GONE
        // Without this, each rebind would add its chips after the old ones.
        namesLayout.removeAllViews()
        for (name in shown) {
            // The chip is inflated without a parent, so addView gives it the layout's default
            // params.
            val chip = View.inflate(context, R.layout.goods_exist_name, null) as TextView
            chip.text = name
            chip.setOnClickListener { onSearch(name) }
            namesLayout.addView(chip)
        }
    }

    companion object {
        const val PAGE_SIZE = 8
    }
}
