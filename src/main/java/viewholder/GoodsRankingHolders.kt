package viewholder

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.viewholder.BindingViewHolder
import ranking.GoodsRankingViewModel

/** The top of a ranking's older page: its title and subtitle (goods and votes). */
class GoodsRankingTopViewHolder(
    itemView: View,
    component: DataBindingComponent?,
    private val viewModel: GoodsRankingViewModel,
) : BindingViewHolder(itemView, component) {
    override fun bindData(data: Any?) {
        val state = viewModel.stateFlow.value
        itemView.findViewById<TextView>(R.id.title_text)!!.text = state.title
        itemView.findViewById<TextView>(R.id.subtitle_text)!!.text = state.subtitle
    }
}

/** The row of a ranking without goods. */
class GoodsRankingEmptyViewHolder(itemView: View, private val viewModel: GoodsRankingViewModel) : BindingViewHolder(itemView) {
    override fun bindData(data: Any?) {
        (itemView as TextView).setText(R.string.goods_ranking_empty)
    }
}

/** "View more" under the folded top list: unfolds it. */
class GoodsRankingViewMoreViewHolder(itemView: View, private val viewModel: GoodsRankingViewModel) : BindingViewHolder(itemView) {
    override fun bindData(data: Any?) {
        (itemView as TextView).text = viewModel.stateFlow.value.footer
        itemView.setOnClickListener { viewModel.showMore() }
    }
}

/** The title over the goods recommended below the top list. */
class GoodsRankingTitleViewHolder(itemView: View, private val viewModel: GoodsRankingViewModel) : BindingViewHolder(itemView) {
    override fun bindData(data: Any?) {
        (itemView as TextView).setText(R.string.goods_ranking_recommend_title)
    }
}
