package com.braritro.market.view.goods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.databinding.GoodsExistSearchBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedGoods
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.feed.pick.SearchHeaderPart
import com.braritro.market.view.feedv8.FeedBaseActivity
import kotlinx.coroutines.launch
import rx.Observable

/**
 * The goods search: the landing (GoodsSearchMainListFragment: the searched keywords, the hot words
 * and the goods with coupons) until a keyword is searched (the search box's search key, a keyword
 * or hot word tapped), then the goods that it finds (GoodsSearchListFragment), each opening the
 * goods' detail. A searched keyword is kept in the history (GoodsSearchViewModel). selectedGoods
 * is the goods picked on this page.
 */
class GoodsSearchActivity : FeedBaseActivity() {
    private lateinit var binding: GoodsExistSearchBinding
    private lateinit var searchViewPart: SearchHeaderPart
    private val viewModel: GoodsSearchViewModel by viewModels()

    var selectedGoods: FeedGoods? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.goods_exist_search)
        searchViewPart = SearchHeaderPart(this)
        searchViewPart.inflate(LayoutInflater.from(this), binding.appBar)
        binding.appBar.addView(searchViewPart.view, 0)
        val searchText = searchViewPart.binding.searchText
        searchText.hint = getString(R.string.goods_search_hint)
        searchText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchText.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) performSearch(view.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, GoodsSearchMainListFragment.newInstance(), TAG_MAIN).commit()
        }
    }

    /** Searches the keyword (an empty one shows the landing again). */
    fun performSearch(keyword: String) {
        val word = keyword.trim()
        val searchText = searchViewPart.binding.searchText
        if (searchText.text.toString() != word) {
            searchText.setText(word)
            searchText.setSelection(searchText.length())
        }
        if (word.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, GoodsSearchMainListFragment.newInstance(), TAG_MAIN).commit()
            return
        }
        lifecycleScope.launch { viewModel.saveKeyword(word) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, GoodsSearchListFragment.newInstance(word), TAG_RESULT).commit()
    }

    companion object {
        const val TAG_MAIN = "NO_KEYWORD"
        const val TAG_RESULT = "HAS_KEYWORD"
    }
}

/** The goods that a keyword finds, in pages; a tap on one opens its detail. */
class GoodsSearchListFragment : EntityListFragment() {

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> =
        ApiManager.getInstance().searchCoupons("V11_COUPON_SEARCH", requireArguments().getString(KEY_WORD).orEmpty(), "",
            page, if (isRefresh) findFirstEntity()?.entityId else null, if (isRefresh) null else findLastEntity()?.entityId, null)

    override fun onItemClick(holder: RecyclerView.ViewHolder, view: View) {
        val goods = dataList.getOrNull(holder.adapterPosition) as? FeedGoods ?: return
        (activity as? GoodsSearchActivity)?.selectedGoods = goods
        ActionManagerCompat.openGoodsDetail(requireContext(), goods.id.orEmpty())
    }

    companion object {
        private const val KEY_WORD = "keyword"

        fun newInstance(keyword: String) = GoodsSearchListFragment().apply {
            arguments = Bundle().apply { putString(KEY_WORD, keyword) }
        }
    }
}
