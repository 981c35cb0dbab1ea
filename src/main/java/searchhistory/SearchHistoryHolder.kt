/*
 * Turns a HolderItem's string into tappable word chips inside a flex layout, and rebuilds the
 * chips on every bind.
 */
package searchhistory

import android.view.View
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.cardlist.EntityListAdapter
import com.braritro.market.view.goods.GoodsSearchActivity
import com.braritro.market.viewholder.BindingViewHolder
import com.google.android.flexbox.FlexboxLayout

/** The hot words of the goods search (a HOT_WORDS item, the words joined by "|"): a tap searches one. */
class SearchHistoryHolder(
    itemView: View,
    private val adapter: EntityListAdapter?,
    private val tag: String?,
) : BindingViewHolder(itemView) {

    private val wordsLayout: FlexboxLayout = itemView.findViewById(R.id.hot_words_layout)!!

    override fun bindData(data: Any?) {
        // The string is split on '|' and blanks are dropped, so "phone||case| " gives phone and
        // case. A null string or data that isn't a HolderItem gives no chips.
        val words = (data as? HolderItem)?.string.orEmpty().split('|').filter { it.isNotBlank() }
        // Holders are reused, so the previous row's chips are cleared before the new ones are
        // added.
        wordsLayout.removeAllViews()
        for (word in words) {
            val chip = View.inflate(context, R.layout.goods_exist_name, null) as TextView
            chip.text = word
            // The search runs only when the context resolves to a GoodsSearchActivity, and
            // anywhere else the tap does nothing.
            chip.setOnClickListener { (ContextUtils.getActivity(context) as? GoodsSearchActivity)?.performSearch(word) }
            wordsLayout.addView(chip)
        }
    }
}
