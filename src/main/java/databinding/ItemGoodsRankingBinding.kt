/*
 * Finds the seven views of a goods ranking row on the given root once, at construction, and keeps
 * them as properties for the caller to fill.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.design.CoolapkCardView

/** The views of a goods row of a ranking's older page (ketai_goods_detail_field). */
class ItemGoodsRankingBinding(val root: View) {
    /**
     * Each !! throws a NullPointerException here, at construction, if the layout lacks the id,
     * instead of failing later when the view is first used.
     */
    val coolapkCardView: CoolapkCardView = root.findViewById(R.id.coolapk_card_view)!!
    val rankText: TextView = root.findViewById(R.id.rank_text)!!
    val logoView: ImageView = root.findViewById(R.id.logo_view)!!
    val titleText: TextView = root.findViewById(R.id.title_text)!!
    val subtitleText: TextView = root.findViewById(R.id.subtitle_text)!!
    val contentText: TextView = root.findViewById(R.id.content_text)!!
    val voteText: TextView = root.findViewById(R.id.vote_text)!!
}
