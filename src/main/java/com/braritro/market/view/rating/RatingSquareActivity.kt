/*
 * Hosts a rating square screen with a search header. It shows a default list fragment while no
 * keyword is set and swaps in a keyword search fragment once one is. Both the header's
 * onKeywordChanged callback and a TextWatcher write into keywordFlow. A collector on that flow,
 * debounced and started in setupToolbar, feeds applyKeywords, which toggles the two containers.
 * Back press clears a non-empty keyword instead of leaving. onCreate must assign binding before
 * setupToolbar runs, because the header is inflated into binding.appBar.
 */
package com.braritro.market.view.rating

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.databinding.RatingSquareBinding
import com.braritro.market.databinding.SearchBackHeaderBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.resetToolbar
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.feed.pick.SearchHeaderPart
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.main.DataListFragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce

class RatingSquareActivity : FakeStatusBarActivity() {
    private lateinit var binding: RatingSquareBinding
    private lateinit var toolbar: Toolbar
    private var searchHeader: SearchHeaderPart? = null
    /**
     * This is the last applied keyword, already trimmed. Empty means browse mode, and
     * handleOnBackPressed reads it to decide whether back clears the search or leaves.
     */
    private var keyword: String = ""
    /**
     * StateFlow ignores a value equal to the current one, so the callback and the watcher writing
     * the same text emit only once.
     */
    private val keywordFlow = MutableStateFlow("")

    private fun applyKeywords(keywords: String) {
        // Example: applying "  shoe " after "shoe" trims to an equal value and does nothing, while
        // whitespace-only input trims to "" and returns to browse mode.
        if (keyword != keywords.trim()) {
            keyword = keywords.trim()
            val searchMode = keyword.isNotEmpty()
            binding.toolbarContentFragment.setVisibility(if (searchMode) View.GONE else View.VISIBLE)
            binding.searchContentFragment.setVisibility(if (searchMode) View.VISIBLE else View.GONE)
            binding.appBar.setElevationVisible(searchMode)
            if (searchMode) {
                // The fragment is looked up by container id rather than held in a field, so an
                // instance the fragment manager restored after recreation is reused.
                val fragment = supportFragmentManager.findFragmentById(R.id.search_content_fragment) as? RatingNodeKeywordFragment
                if (fragment == null) {
                    // The fragment is only created when the container is empty; every later
                    // keyword goes through setKeyword instead.
                    val fragment = RatingNodeKeywordFragment.newInstance(keyword, "")
                    supportFragmentManager.beginTransaction()
                        .add(R.id.search_content_fragment, fragment)
                        .commit()
                } else {
                    fragment.setKeyword(keyword)
                }
            }
        }
    }

    private fun setupToolbar() {
        resetToolbar(toolbar = toolbar)
        // The guard makes the header, its listeners and the flow collector get set up at most once
        // per activity instance.
        if (searchHeader == null) {
            val searchHeader = SearchHeaderPart(activity = this)
            val layoutInflater = LayoutInflater.from(this)
            searchHeader.inflate(layoutInflater = layoutInflater, parent = binding.appBar)
            searchHeader.onKeywordChanged = { keywordFlow.value = it }
            // Adding at index 0 puts the header above the other appBar children.
            binding.appBar.addView(searchHeader.view, 0)
            // The keyboard opens after 100 ms, and this is skipped if the activity is already
            // finishing by then.
            binding.appBar.postDelayed(
                {
                    if (isFinishing) return@postDelayed
                    ContextUtils.showSoftInput(searchHeader.binding.searchText)
                }, 100
            )
            // Wait for typing to pause before applying the keyword
            lifecycleScope.launchWhenCreated { keywordFlow.debounce(timeoutMillis = 500).collect { applyKeywords(it) } }

            searchHeader.binding.searchBoxLayout.run {
                // The right padding is zeroed so the 48dp icon added below sits flush against the
                // edge.
                setPadding(paddingLeft, paddingTop, 0, paddingBottom)
            }
            searchHeader.binding.searchText.hint = "搜索点评对象"
            searchHeader.binding.searchBox.run {
                (layoutParams as LinearLayout.LayoutParams).run {
                    // A weight of 1 with width 0 makes the search box take whatever width the icon
                    // leaves.
                    weight = 1f
                    width = 0
                    // The params are assigned back to the view so the changed weight and width
                    // take effect.
                    layoutParams = this
                }
            }
            searchHeader.binding.searchBoxLayout.run {
                // The icon is 48dp square with 12dp padding on each side, which leaves a 24dp
                // image. Tapping it opens UserRatingTabActivity.
                addView(
                    ImageView(this@RatingSquareActivity).also { imageView ->
                        imageView.layoutParams = LinearLayout.LayoutParams(
                            DimensionUtils.dpToPx(48),
                            DimensionUtils.dpToPx(48)
                        ).also { params -> params.gravity = Gravity.CENTER_VERTICAL }
                        // The ripple background is resolved from the theme's
                        // actionBarItemBackground attribute, so it follows the current theme.
                        imageView.background = ResourceUtils.getDrawable(
                            activity, ResourceUtils.resolveAttr(
                                activity, R.attr.actionBarItemBackground
                            )
                        )
                        val padding = DimensionUtils.dpToPx(12)
                        imageView.setPadding(
                            padding,
                            padding,
                            padding,
                            padding
                        )
                        imageView.setImageResource(R.drawable.ic_user_rating)
                        imageView.setOnClickListener {
                            val intent = Intent(activity, UserRatingTabActivity::class.java)
                            startActivity(intent)
                        }
                    }
                )
            }
            searchHeader.binding.searchText.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // This writes to the same flow as onKeywordChanged, and equal values
                        // collapse, so the two sources do not double-apply.
                        keywordFlow.value = s.toString()
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }
                }
            )
            // The field is set only after all setup, while the local shadows it during
            // construction.
            this.searchHeader = searchHeader
        }
    }

    override fun finish() {
        super.finish()
        // The exit animation slides out downward and pairs with the slide_up entry in onCreate.
        overridePendingTransition(0, R.anim.gdt_push_bottom_out)
    }

    override fun handleOnBackPressed(): Boolean {
        return if (keyword.isNotEmpty()) {
            // Clearing the text also pushes "" through the watcher. Calling applyKeywords("")
            // directly switches back at once instead of after the 500 ms debounce.
            val headerBinding = searchHeader?.binding as SearchBackHeaderBinding?
            headerBinding?.searchText?.text?.clear()
            applyKeywords("")
            // Returning true consumes back so the activity stays open.
            true
        } else super.handleOnBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, 0)
        binding = DataBindingUtil.setContentView(this, R.layout.rating_square)
        toolbar = binding.toolbar
        setupToolbar()
        // This runs only on first creation, because after recreation the fragment manager restores
        // the list fragment and adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.toolbar_content_fragment,
                DataListFragment.newInstance("/page?url=V16_RATINGSHOP")
            ).commitNow()
        }
    }
}
