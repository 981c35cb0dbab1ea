package com.braritro.market.view.search

import android.os.Bundle
import android.widget.EditText
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.R
import com.braritro.market.manager.ActionManager
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.main.DataListFragment

/**
 * The search page: a search box over the page's cards (hot lists, hot users, hot keywords), a
 * config page of the API by its url. A word of a card that has no link of its own is searched.
 */
class SuperSearchActivity : BaseActivity() {
    private lateinit var searchText: EditText
    private val goodsFilter by lazy { ViewModelProvider(this)[SuperSearchViewModel::class.java] }

    /** The goods filter bar's choice: the page is listed again with its platform and order. */
    private val goodsFilterChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            val url = intent.getStringExtra(EXTRA_URL) ?: HOT_PAGE_URL
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, DataListFragment.newInstance(url
                + (if ('?' in url) "&" else "?") + "platform=${goodsFilter.goodsPlatform}&sort=${goodsFilter.goodsSortType}")).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.super_search)
        searchText = findViewById<EditText>(R.id.search_text)!!
        searchText.setText(intent.getStringExtra(EXTRA_KEYWORD))
        searchText.setOnEditorActionListener { view, _, _ ->
            openSearch(view.text.toString())
            true
        }
        // The first page is listed with the choice that the goods filter bar shows, as a pick lists it.
        if (savedInstanceState == null) goodsFilterChanged.onPropertyChanged(null, 0)
        goodsFilter.addOnPropertyChangedCallback(goodsFilterChanged)
    }

    override fun onDestroy() {
        goodsFilter.removeOnPropertyChangedCallback(goodsFilterChanged)
        super.onDestroy()
    }

    /** Searches the keyword: the box shows it and its results open. */
    fun openSearch(keyword: String) {
        if (keyword.isBlank()) return
        searchText.setText(keyword)
        ActionManager.startSearchResultActivity(this, keyword, 0)
    }

    /** A word of a card, searched in place. */
    fun showSearch(keyword: String) = openSearch(keyword)

    companion object {
        const val EXTRA_KEYWORD = "KEYWORD"
        const val EXTRA_URL = "URL"
        /** The page of the search cards. */
        const val HOT_PAGE_URL = "V11_SEARCH_HOT"
    }
}
