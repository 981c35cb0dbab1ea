package com.braritro.market.view.rating

import android.os.Bundle
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.main.DataListFragment
import rx.Observable

class RatingNodeKeywordFragment : DataListFragment() {

    companion object {
        private const val KEY_WORD = "key_word"

        /**
         * The keyword is stored in the arguments next to the default list url.
         */
        fun newInstance(keywords: String, defaultUrl: String): RatingNodeKeywordFragment {
            val fragment = RatingNodeKeywordFragment()
            val args = DataListFragment.createArguments(defaultUrl).apply {
                putString(KEY_WORD, keywords)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var keyword: String = ""

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A keyword set through setKeyword before this point is kept. Otherwise it is read from
        // the saved state, or else the arguments, and a missing value becomes empty.
        if (keyword.isEmpty()) {
            keyword = savedInstanceState?.getString(KEY_WORD)
                ?: requireArguments().getString(KEY_WORD).orEmpty()
        }
        // On restore, the list is cleared and reloaded from page 1 if the saved keyword differs
        // from the current one.
        if (savedInstanceState != null) {
            val lastKeyword = savedInstanceState.getString(KEY_WORD)
            if (lastKeyword != keyword) {
                dataList.clear()
                page = 1
                refresh(true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_WORD, keyword)
    }

    /**
     * Changing the keyword drops the loaded items and restarts from page 1.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
        dataList.clear()
        page = 1
        refresh(true)
    }

    /**
     * A null first or last entity id is passed through as is. Results arrive on the main thread.
     */
    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        return ApiManager.getInstance()
            .searchRatingNodes(
                keyword,
                page,
                findFirstEntity()?.entityId,
                findLastEntity()?.entityId
            )
            .compose(RxSchedulers.ioToMain())
    }

}
