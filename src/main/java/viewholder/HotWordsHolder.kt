package viewholder

import android.view.View
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.google.android.flexbox.FlexboxLayout
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The keywords of the user's goods searches: a tap searches one again, or in edit mode takes it
 * out of the history. The title (a long press), edit and clear views go to the listener; the first
 * pageIndex pages of PAGE_SIZE words are shown.
 */
class HotWordsHolder(
    itemView: View,
    private val words: List<String>,
    private val pageIndex: AtomicInteger,
    private val editMode: AtomicBoolean,
    listener: OnItemClickListener,
    private val onSearch: (String) -> Unit,
) : BindingViewHolder(itemView, listener) {

    private val wordsLayout: FlexboxLayout = itemView.findViewById(R.id.hot_words_layout)!!
    private val editView: TextView = itemView.findViewById(R.id.editHotWordText)!!

    init {
        itemView.findViewById<View>(R.id.deleteHotWordText)!!.setOnClickListener(this)
        editView.setOnClickListener(this)
        itemView.findViewById<View>(R.id.headerSubTitleText)!!.setOnLongClickListener(this)
    }

    override fun bindData(data: Any?) {
        editView.setText(if (editMode.get()) R.string.goods_search_edit_done else R.string.goods_search_edit)
        wordsLayout.removeAllViews()
        for (word in words.take(PAGE_SIZE * pageIndex.get())) {
            val chip = View.inflate(context, R.layout.goods_exist_name, null) as TextView
            chip.text = if (editMode.get()) "$word ×" else word
            chip.setOnClickListener {
                if (editMode.get()) {
                    searchhistory.SearchHistory.remove(word)
                    (words as? MutableList<String>)?.remove(word)
                    bindData(data)
                } else {
                    onSearch(word)
                }
            }
            wordsLayout.addView(chip)
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
