package rankingholder

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.HolderItem
import databinding.ItemGoodsRankingBinding
import ranking.GoodsRankingViewModel

/**
 * A goods of a ranking's older page, by its item id (the second half of the row's id, ranking id
 * "_" item id) and rank (intValue, from 0): its rank, picture, title, price and shop, why it is
 * recommended and its votes; a tap opens the goods' detail.
 */
class GoodsRankingViewHolder(
    itemView: View,
    private val component: DataBindingComponent?,
    private val viewModel: GoodsRankingViewModel,
) : RecyclerView.ViewHolder(itemView) {
    private val binding = ItemGoodsRankingBinding(itemView)

    @Suppress("UNCHECKED_CAST")
    fun <T> getBinding(): T = binding as T

    fun bind(data: HolderItem) {
        val item = viewModel.item(data.id.orEmpty().substringAfter('_')) ?: return
        binding.rankText.text = ((data.intValue ?: 0) + 1).toString()
        binding.titleText.text = item.title
        binding.subtitleText.text = item.subtitle
        binding.contentText.text = item.text
        binding.voteText.text = "${item.voteCount}票"
        ThemeManager.getImageLoader().loadImage(itemView.context, item.imageUrl, binding.logoView)
        binding.coolapkCardView.setOnClickListener { ActionManagerCompat.openGoodsDetail(itemView.context, item.goodsId) }
    }
}
