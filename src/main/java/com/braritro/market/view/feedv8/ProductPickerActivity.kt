/*
 * Hosts a search bar over a ProductPickerWebViewFragment and sends search keywords to that
 * fragment. Typed text is debounced by 500 ms before it is sent. The done or search action, Enter,
 * and the search button all call performSearch at once. onCreate assigns the binding before
 * setupViews and setupSearchDebounce, because both read it. onDestroy unsubscribes the debounce
 * chain and flushes the search-log view model.
 */
package com.braritro.market.view.feedv8

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.TopicPickerBinding
import com.braritro.market.extend.gone
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.search.SearchLogViewModel
import com.braritro.market.view.webview.ProductPickerWebViewFragment
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.ThemeColors
import java.util.concurrent.TimeUnit
import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ProductPickerActivity : FakeStatusBarActivity() {

    companion object

    private lateinit var binding: TopicPickerBinding
    private val viewModel: SearchLogViewModel by viewModels()

    private var subscription: Subscription? = null

    /**
     * The keyword is forwarded only when the container currently holds the picker fragment and
     * that fragment is added and visible. In any other state the keyword is dropped without
     * notice.
     */
    private fun performSearch(keyword: String) {
        val frag: Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (frag is ProductPickerWebViewFragment && frag.isVisible && frag.isAdded) {
            frag.updateKeyword(keyword)
        }
    }

    // 输入变化后延迟触发搜索
    private fun setupSearchDebounce() {
        // The text watcher is attached when the Observable is subscribed. LATEST backpressure
        // keeps only the newest text if the consumer falls behind. The clear button's visibility
        // updates on every edit, with no debounce.
        subscription = Observable.create<String>(
            {
                binding.searchBar.editText.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable) {
                        binding.searchBar.clearButton.visibility = if (editable.isNotEmpty()) View.VISIBLE else View.GONE
                        it.onNext(editable.toString())
                    }
                })
            },
            Emitter.BackpressureMode.LATEST
        )
            .debounce(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A debounced value can arrive after finish() has been called, so it is ignored
                // once the activity is finishing.
                if (!isFinishing) {
                    performSearch(it!!)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("KEY_URL") ?: ""
        val binding = TopicPickerBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setupViews(savedInstanceState, url)
        setupSearchDebounce()
    }

    private fun setupViews(savedInstanceState: Bundle?, url: String) {
        binding.searchBar.loadingView.gone()
        binding.searchBar.clearButton.gone()

        // The DONE action makes the keyboard's action key reach the listener below as
        // IME_ACTION_DONE.
        binding.searchBar.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.searchBar.editText.hint = "搜索机型"

        // Only the search or done action, or an Enter key press, is consumed. Any other action returns
        // false, so default handling runs.
        binding.searchBar.editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                performSearch(v.text.toString())
                true
            } else {
                false
            }
        }

        binding.searchBar.backView.setOnClickListener { finish() }
        binding.searchBar.searchButton.setOnClickListener {
            performSearch(binding.searchBar.editText.text.toString())
        }

        // Clearing the text fires afterTextChanged. That hides the clear button and, after the
        // debounce, searches with an empty keyword.
        binding.searchBar.clearView.setOnClickListener {
            val text = binding.searchBar.editText.text
            if (text.isNotEmpty()) {
                binding.searchBar.editText.text.clear()
            }
        }

        binding.searchBar.toolbar.setBackgroundColor(ThemeManager.getInstance().primaryColor)

        // Tints the search box background with the theme's normal control color.
        ContextUtils.applyColorStateList(
            binding.searchBar.searchBox.background,
            intArrayOf(0),
            ThemeColors.getControlColorNormal()
        )

        binding.searchBar.editText.setTextColor(ThemeColors.getTextColorPrimary())
        binding.searchBar.editText.setHintTextColor(ThemeColors.getTextColorHint())
        // wrap and mutate let the tint apply to this view's drawable only, not to other users of
        // the same drawable state.
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.searchBar.backIcon.drawable).mutate(),
            ThemeColors.getTextColorPrimary()
        )
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.searchBar.searchIcon.drawable).mutate(),
            ThemeColors.getTextColorPrimary()
        )
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.searchBar.clearButton.drawable).mutate(),
            ThemeColors.getTextColorPrimary()
        )
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.searchBar.actionIcon.drawable).mutate(),
            ThemeColors.getTextColorPrimary()
        )

        // The keyboard is raised after a 100 ms delay and is skipped if the activity is already
        // finishing.
        binding.root.postDelayed({
            if (!isFinishing) {
                ContextUtils.showKeyboard(binding.searchBar.editText)
            }
        }, 100L)

        // The fragment is added only on a first launch. After recreation, the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                val type = intent.getStringExtra("KEY_ACTION_TYPE")
                val frag = ProductPickerWebViewFragment.newInstance(url)
                add(R.id.fragment_container, frag)
            }.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops debounced keywords from reaching performSearch once the activity is
        // destroyed.
        subscription?.unsubscribe()
        viewModel.flush()
    }
}
