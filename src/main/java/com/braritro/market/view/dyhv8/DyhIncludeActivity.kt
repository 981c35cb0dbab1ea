/*
 * Hosts a two-page picker inside a slide-up bottom sheet and submits the items chosen on the
 * current page together with the id passed in the intent. The id comes from the intent in
 * onCreate, and each page is a DyhEditorFragment built from it by DataAdapter. Text typed in the
 * search field is debounced and forwarded to the fragment at position 1. Dismissing the sheet
 * finishes the activity. Page changes reset the shared selection map and the done button, so a
 * submit only sends items picked on the visible page.
 */
package com.braritro.market.view.dyhv8

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SizeUtils
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.DyhIncludBinding
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.DyhModel
import com.braritro.market.util.ColorUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.base.FragmentStatePagerAdapter
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.view.SlideUpView

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import rx.Emitter
import rx.Observable
import rx.Subscription
import tablayout.TabSelectListener

class DyhIncludeActivity : BaseActivity() {

    companion object {
        /**
         * Reads the string extra keyed "RESULT" and returns null when the intent has no such
         * extra.
         */
        @JvmStatic
        fun getResult(intent: Intent): String? {
            return intent.getStringExtra("RESULT")
        }
    }

    private lateinit var binding: DyhIncludBinding
    /**
     * Its size sets the page count in DataAdapter, and its entries are the tab titles, so adding
     * an entry adds a page.
     */
    private val tabTitles =  arrayOf("收录到看看号", "分享到广场")
    /**
     * Normalized in onCreate so that a missing or empty extra becomes "".
     */
    private var dyhId: String? = null

    /**
     * Set in afterTextChanged before the debounce, so the value passed to search always matches
     * the latest text, even if the debounced text arrives later.
     */
    private var hasText = false


    /**
     * Insertion order is kept, so submitSelection sends ids in the order they were added. It is
     * cleared on every page change.
     */
    private var selectedItems: LinkedHashMap<String, DyhModel>? = LinkedHashMap()
    private var currentPage = 0
    private var pagerAdapter: DataAdapter? = null
    private var subscription: Subscription? = null
    /**
     * Makes only the first focus gain expand the sheet, so later refocusing leaves the sheet where
     * the user put it.
     */
    private var focusHandled = false

    private fun setupListeners() {
        binding.searchButton.setOnClickListener { _ -> sendTextToEditor(binding.searchInput.text.toString()) }
        binding.searchInput.setOnFocusChangeListener { _, b ->
            if (b && !focusHandled) {
                focusHandled = true
                binding.bottomSheet.expand()
            }
        }
        // Handles both the IME search action and a hardware Enter key. Returning true consumes the
        // event so no further default action runs.
        binding.searchInput.setOnEditorActionListener { _, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER)) {
                sendTextToEditor(binding.searchInput.text.toString())
                true
            } else {
                false
            }
        }
    }

    private fun setupTabs() {
        // Makes the method idempotent: once tabs exist, the theme colors and the pager binding are
        // not applied a second time.
        if (binding.tabLayout.tabCount > 0) {
            return
        }
        binding.tabLayout.textsize = 16f
        binding.tabLayout.setIndicatorColor(ThemeManager.getAppTheme().colorAccent)
        binding.tabLayout.setTextSelectColor(ThemeManager.getAppTheme().colorAccent)
        binding.tabLayout.setTextUnselectColor(ThemeManager.getAppTheme().textColorSecondary)
        binding.tabLayout.setViewPager(binding.viewPager)
        binding.tabLayout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabReselected(position: Int) {

            }

            override fun onTabSelected(position: Int) {

            }

        })
    }

    private fun onCollapseClick(view: View) {
        binding.bottomSheet.dismiss()
    }

    private fun onCancelClick(view: View) {
        binding.bottomSheet.dismiss()
    }

    /**
     * The debounced value can arrive after finish() has been called. The isFinishing check keeps
     * it from reaching a fragment that is being torn down.
     */
    private fun onDebouncedText(text: String?) {
        if (!isFinishing) {
            sendTextToEditor(text!!)
        }
    }

    private fun onClearClick(view: View) {
        val length = binding.searchInput.text.length
        if (length > 0) {
            binding.searchInput.text.clear()
        }
    }

    /**
     * Reached through the sheet's onDismiss callback. The zero animations stop a window transition
     * from playing on top of the sheet's own slide-out.
     */
    private fun onBottomSheetDismiss() {
        finish()
        overridePendingTransition(0, 0)
    }

    // True while the sheet shows its rounded-corner background
    private var backgroundVisible: Boolean? = false

    /**
     * The ratio is translationY over the sheet height, e.g. 120 / 480 = 0.25, and it drives the
     * backdrop color blend. Any nonzero offset gives a transparent, dark-content status bar. Zero
     * restores the default status bar color.
     */
    private fun onBottomSheetSlide(translationY: Int) {
        if (translationY != 0) {
            StatusBarUtils.setTransparent(activity)
            val ratio = translationY.toFloat() / binding.bottomSheet.height
            binding.backgroundView.setBackgroundColor(ColorUtils.evaluate(ratio, -0x67000000, 0))
            setStatusBarLight(false)
            val visible = backgroundVisible!!
            // The flag means the rounded drawable is built once per transition rather than on
            // every slide frame.
            if (!visible) {
                val viewBackground = binding.bottomSheet
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                val valueOf = ColorStateList.valueOf(ThemeManager.getAppTheme().contentBackgroundColor)
                gradientDrawable.color = valueOf
                val dP = SizeUtils.dp2px(8f).toFloat()
                // The eight values are x/y radius pairs for the top-left, top-right, bottom-right
                // and bottom-left corners, so only the top two corners are rounded by 8dp.
                gradientDrawable.cornerRadii =
                    floatArrayOf(dP, dP, dP, dP, 0f, 0f, 0f, 0f)
                viewBackground.background = gradientDrawable
                backgroundVisible = true
            }
        } else {
            StatusBarUtils.setColor(activity, StatusBarUtils.getDefaultColor())
            setStatusBarLight(true)
            val visible = backgroundVisible!!
            if (visible) {
                // At offset zero the rounded background is replaced by a flat rectangle of the
                // same color.
                binding.bottomSheet.background = ColorDrawable(ThemeManager.getAppTheme().contentBackgroundColor)
                backgroundVisible = false
            }
        }
    }

    /**
     * The ids are joined with commas: ids a, b, c give "a,b,c". The index counts appended
     * separators and the loop breaks at the last item. Page 0 sends type 1 and any other page
     * sends 2. The request is asynchronous and its toast appears after the sheet is dismissed. An
     * empty selection only dismisses.
     */
    private fun submitSelection(view: View) {
        val builder = StringBuilder()
        val selection = requireSelectedItems()
        val list = ArrayList<DyhModel>(selection.size)
        if (!selection.isEmpty()) {
            list.addAll(requireSelectedItems().values)
            var index = 0
            for (model in list) {
                builder.append(model.id)
                if (index < list.size - 1) {
                    builder.append(",")
                    index++
                } else {
                    break
                }
            }
            ApiManager.getInstance().addToDyh(builder.toString(), dyhId, if (currentPage == 0) 1 else 2)
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ s: String -> showToast(s) }, { throwable: Throwable ->
                    showErrorToast(
                        throwable
                    )
                })
        }
        binding.bottomSheet.dismiss()
    }

    private fun showToast(s: String) {
        ToastUtils2.show(ThemeManager.getContext(), s)
    }

    private fun showErrorToast(e: Throwable) {
        ToastUtils2.showError(ThemeManager.getContext(), e)
    }

    /**
     * Throws if the map has been set to null. No code in this class does that.
     */
    fun requireSelectedItems(): LinkedHashMap<String, DyhModel> {
        return selectedItems!!
    }

    fun getDoneButton(): TextView {
        return binding.actionDone
    }

    fun getBottomSheet(): SlideUpView {
        return binding.bottomSheet
    }

    fun getCurrentPage(): Int {
        return currentPage
    }

    /**
     * Clears the previous page's selection and greys out the done button. It then tells the
     * fragment its position, shows the accent-tinted search bar only on page 1, and stores the new
     * page for submitSelection.
     */
    private fun onPageSelected(position: Int) {
        val selection = requireSelectedItems()
        if (!selection.isEmpty()) {
            selection.clear()
        }
        getDoneButton().isEnabled = false
        getDoneButton().setTextColor(ThemeManager.getAppTheme().textColorSecondary)
        val fragmentAt = getFragmentAt(position)
        if (fragmentAt is DyhEditorFragment) {
            fragmentAt.setPagePosition(position)
        }
        val two = position == 1
        binding.searchBar.visibility = if (two) View.VISIBLE else View.GONE
        if (two) {
            val drawable =
                ColorDrawable(ThemeManager.getAppTheme().colorAccent)
            // The alpha is out of 255, so the bar is a faint tint of the accent color.
            drawable.alpha = 26
            binding.searchBar.background = drawable
        }
        setCurrentPage(position)
        if (position == 1) {
            binding.tipView.visibility = View.VISIBLE
            binding.tipContainer.visibility = View.VISIBLE
            // Keyframes 36 → -16 → 10 → 0 over 400 ms make the tip overshoot and settle.
            // translationY is set to 36 beforehand so nothing is drawn at 0 before the animation
            // starts.
            val ofFloat = ObjectAnimator.ofFloat(
                binding.tipView, View.TRANSLATION_Y,
                36f,
                -16f,
                10f,
                0f
            )
            ofFloat.duration = 400
            binding.tipView.translationY = 36f
            ofFloat.start()
        } else {
            binding.tipView.visibility = View.GONE
            binding.tipContainer.visibility = View.GONE
        }
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    /**
     * Asks the adapter for the fragment at the position through instantiateItem. It throws if
     * called before setupViewPager has created the adapter.
     */
    fun getFragmentAt(position: Int): Fragment {
        return pagerAdapter!!.instantiateItem(binding.viewPager, position) as Fragment
    }

    /**
     * Always targets the fragment at position 1. It does nothing unless that fragment is visible
     * and is a DyhEditorFragment.
     */
    private fun sendTextToEditor(text: String) {
        val fragment = getFragmentAt(1)
        if (fragment.isVisible && fragment is DyhEditorFragment) {
            fragment.search(text, hasText)
        }
    }

    private fun createEditorFragment(): Fragment {
        return DyhEditorFragment.newInstance(dyhId?:"")
    }


    /**
     * Each page selection is routed to the activity's onPageSelected. The scroll callbacks are
     * left empty.
     */
    private fun setupViewPager() {
        pagerAdapter = DataAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                this@DyhIncludeActivity.onPageSelected(position)
            }
        })
    }

    private fun setupDoneAction() {
        binding.actionDone.setOnClickListener { view -> submitSelection(view) }
    }

    private fun setupBottomSheet() {
        // The sheet starts 240dp down from its resting position.
        binding.bottomSheet.setInitTranslationY(DensityUtils.dp2px(activity, 240f))
        val viewBackground = binding.bottomSheet
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.color = ColorStateList.valueOf(ThemeManager.getAppTheme().contentBackgroundColor)
        val dP = SizeUtils.dp2px(8f).toFloat()
        gradientDrawable.cornerRadii = floatArrayOf(dP, dP, dP, dP, 0f, 0f, 0f, 0f)
        viewBackground.background = gradientDrawable
        binding.bottomSheet.setClickable(true)
        val slideUpView = binding.bottomSheet
        slideUpView.setCallback(object : SlideUpView.SlideUpCallback() {
            override fun onSlide(translationY: Int) {
                this@DyhIncludeActivity.onBottomSheetSlide(translationY)
            }

            override fun onShow() {
            }

            override fun onDismiss() {
                this@DyhIncludeActivity.onBottomSheetDismiss()
            }
        })
    }

    /**
     * Each text change updates the clear button and hasText at once, then emits the text. With
     * LATEST backpressure and a 500 ms debounce, typing "a", "ab", "abc" quickly emits only "abc",
     * 500 ms after the last keystroke, on the main thread.
     */
    private fun setupTextDebounce() {
        binding.clearButton.setOnClickListener { v -> onClearClick(v) }
        subscription = Observable
            .create<String>(
                { emitter ->
                    binding.searchInput.addTextChangedListener(object :
                        SimpleTextWatcher() {
                        override fun afterTextChanged(s: Editable) {
                            binding.clearButton.visibility =
                                if (s.isNotEmpty()) View.VISIBLE else View.GONE
                            hasText = s.isNotEmpty()
                            emitter.onNext(s.toString())
                        }
                    })
                }, Emitter.BackpressureMode.LATEST
            )
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { charSequence: String? ->
                    onDebouncedText(
                        charSequence
                    )
                }
            )
    }

    /**
     * Returning true consumes the back press. Finishing happens later through the dismiss
     * callback, after the sheet has slid away.
     */
    protected override fun handleOnBackPressed(): Boolean {
        binding.bottomSheet.dismiss()
        return true
    }

    /**
     * The bottom sheet and view pager are set up before setupTabs, so the pager already has its
     * adapter when the tab layout binds to it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = DataBindingUtil.setContentView(activity, R.layout.dyh_includ)
        dyhId = intent.getStringExtra("id")
        if(TextUtils.isEmpty(dyhId)){
            dyhId = ""
        }
        setupBottomSheet()
        setupViewPager()

        getDoneButton().isEnabled = false
        binding.backgroundView.setOnClickListener {v-> onCancelClick(v) }
        binding.closeButton.setOnClickListener {v->  onCollapseClick(v) }
        setupTabs()
        setupDoneAction()
        setupListeners()
        setupTextDebounce()
    }

    /**
     * Unsubscribing ends the debounce chain so no delayed text reaches the activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (subscription != null) {
            subscription?.unsubscribe()
        }
    }

    override fun beforeFinish() {
        super.beforeFinish()
        StatusBarUtils.setTransparent(activity)
    }

    /**
     * Every page is a fresh DyhEditorFragment built with the same id, and each page's tag is its
     * position as a string.
     */
    inner class DataAdapter(fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(fragmentManager) {

        override fun getItemTag(i: Int): String {
            return "" + i
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            return createEditorFragment()
        }

        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE // 直接移除视图并创建一个新的
        }

        override fun getPageTitle(i: Int): CharSequence {
            return tabTitles[i]
        }
    }
}
