/*
 * Hosts a goods search screen whose result area shows one of two fragments, chosen by whether the
 * trimmed keyword is empty. onCreate inflates the layout, builds the search header once, and seeds
 * the keyword from the intent extra. After that, typed keywords go through a channel that is
 * debounced for 500 ms and then reach updateKeywords. updateKeywords ignores a keyword equal to
 * the current trimmed one and, for a new one, reuses the fragment found under the "NO_KEYWORD" or
 * "HAS_KEYWORD" tag or creates it. The keyword field starts null, so even an empty first keyword
 * counts as a change.
 */
package com.braritro.market.view.goods

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.app.StatusBarProvider
import com.braritro.market.extend.doOnDestroy
import com.blankj.utilcode.util.KeyboardUtils
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.braritro.market.widget.SimpleTextWatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import rx.Subscription
import rx.subjects.PublishSubject
import com.braritro.market.view.feed.pick.SearchHeaderPart
import com.braritro.market.AppHolder
import com.braritro.market.AppTheme
import com.braritro.market.databinding.GoodsExistSearchBinding

@StabilityInferred(parameters = 0)
class GoodsExistSearchActivity : FeedBaseActivity(), StatusBarProvider {
    /**
     * Taken when the activity is constructed, so it records the theme this instance was built with
     * and stays fixed for its lifetime.
     */
    private val createdThemeId = AppHolder.getAppTheme().currentThemeId

    // BaseActivity also calls this once the screen is created: only another theme recreates it.
    override fun onAppThemeChange(appTheme: AppTheme) {
        if (appTheme.currentThemeId != createdThemeId) recreate()
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }
    companion object {
        /**
         * Returns without showing the keyboard if the activity is finishing, because this runs
         * from a delayed post that can fire after finish.
         */
        private fun showSearchKeyboard(activity: GoodsExistSearchActivity, searchViewPart: SearchHeaderPart) {
            if (activity.activity.isFinishing) {
                return
            }
            KeyboardUtils.showSoftInput(searchViewPart.binding.searchText)
        }
    }

    private lateinit var binding: GoodsExistSearchBinding
    private var searchViewPart: SearchHeaderPart? = null
    private var keyword: String? = null
    private var subscription: Subscription? = null

    private var keywordSubject: PublishSubject<String> = PublishSubject.create()

    private fun initSearchView() {
        // The null check keeps a second call from adding another header and another channel
        // collector.
        if (searchViewPart == null) {
            // Search requests are debounced before the result list is updated
            val channel = Channel<String>()
            // Closing the channel on destroy ends the receiveAsFlow collection below.
            lifecycle.doOnDestroy { channel.close() }
            val appBar = binding.appBar
            val searchView = SearchHeaderPart(this)
            searchView.inflate(LayoutInflater.from(this), appBar)
            // Each change launches its own coroutine, because send suspends on this unbuffered
            // channel until the collector takes the value.
            searchView.onKeywordChanged = {
                lifecycleScope.launch {
                    channel.send(it)
                }
            }
            appBar.addView(searchView.view, 0)
            // Delayed by 100 ms so the header has been added to the app bar before its field asks
            // for the keyboard.
            appBar.postDelayed({ showSearchKeyboard(this, searchView) }, 100)
            lifecycleScope.launch {
                // debounce drops a keyword if another follows within 500 ms, so typing "a" and
                // then "ab" 300 ms apart delivers only "ab". updateSearchText is false because the
                // field already holds that text.
                channel.receiveAsFlow().debounce(500).collectLatest {
                    updateKeywords(it, false)
                }
            }
            searchView.binding.searchText.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    keywordSubject.onNext(s.toString())
                }
            })
            searchViewPart = searchView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set first, because initSearchView reads binding.appBar.
        binding = DataBindingUtil.setContentView(this, R.layout.goods_exist_search)
        initSearchView()
        // A missing extra becomes "", which leads to the no-keyword list.
        val hintKey: String = intent.getStringExtra("extra_key_word") ?: ""
        searchViewPart?.let {
            it.binding.searchText.hint = getString(R.string.goods_exist_hint)
        }
        // Uses the default updateSearchText of true, so a seeded keyword is also written into the
        // field.
        updateKeywords(hintKey)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
        subscription = null
    }

    fun updateKeywords(keywords: String, updateSearchText: Boolean = true) {
        // Comparison uses the trimmed text, so "  shoe " followed by "shoe" triggers only one
        // update.
        if (keyword != keywords.trim()) {
            keyword = keywords.trim()
            if (updateSearchText) {
                searchViewPart?.let {
                    val editText = it.binding.searchText
                    editText.setText(keywords.trim())
                    // Puts the cursor at the end of the text that was set programmatically.
                    editText.setSelection(editText.length())
                }
            }
            binding.contentView.visibility = View.VISIBLE
            if (keyword.isNullOrEmpty()) {
                var fragment = supportFragmentManager.findFragmentByTag("NO_KEYWORD")
                if (fragment == null) {
                    fragment = GoodsExistSearchMainListFragment.newInstance()
                }
                // replace runs only when the fragment is not already added, so an existing
                // fragment is not replaced again.
                if (!fragment.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, fragment, "NO_KEYWORD").commit()
                }
            } else {
                var fragment = supportFragmentManager.findFragmentByTag("HAS_KEYWORD")
                if (fragment == null) {
                    fragment =
                        GoodsExistSearchListFragment.newInstance(
                            keyword ?: ""
                        )
                } else {
                    (fragment as GoodsExistSearchListFragment).search(keyword ?: "")
                }
                if (!fragment.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, fragment, "HAS_KEYWORD").commit()
                }
                // Saves keywords exactly as passed, not the trimmed keyword.
                GoodsExistManager.save(keywords)
                val noKeywordsFragment =
                    supportFragmentManager.findFragmentByTag("NO_KEYWORD")
                // If the manager still finds the no-keyword fragment, it is refreshed to reflect
                // the keyword just saved.
                if (noKeywordsFragment is GoodsExistSearchMainListFragment) {
                    noKeywordsFragment.updateExistItems()
                }
            }

        }
    }

}
