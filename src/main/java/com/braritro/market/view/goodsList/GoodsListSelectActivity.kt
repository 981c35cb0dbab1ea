/*
 * Shows a slide-up bottom sheet in which items are chosen to add to, or remove from, the list
 * named by the "id" extra, and then sends both batches to the server. onCreate sets up the sheet,
 * a one-page ViewPager whose fragment is built from the id and type extras, and the tab strip
 * bound to that pager. addMap and cancelMap hold the pending changes and are exposed through
 * getAddMap and getCancelMap; changing the page clears both. The done button joins each map's ids
 * with commas and sends the add and cancel requests separately. The mask, the close button and
 * Back all dismiss the sheet, and the sheet's onDismiss callback finishes the activity with no
 * animation.
 */
package com.braritro.market.view.goodsList

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.braritro.market.model.FunThings
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.ColorUtils
import com.braritro.market.extend.DimensionUtils
import com.blankj.utilcode.util.SizeUtils
import com.braritro.market.AppTheme
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.widget.ToastUtils
import com.braritro.market.widget.view.SlideUpView
import rx.Subscription
import com.braritro.market.manager.ApiManager
import com.braritro.market.ThemeManager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.braritro.market.databinding.CollectionSelectBinding
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.base.FragmentPagerAdapterBase
import java.util.LinkedHashMap

class GoodsListSelectActivity : BaseActivity() {
    private lateinit var binding: CollectionSelectBinding
    /**
     * Read from the "id" extra and set to "" when missing or empty; it is passed to both requests
     * and to the fragment.
     */
    private var id: String? = null
    private var pagerAdapter: GoodsListPagerAdapter? = null
    /**
     * Stays null when the "type" extra is absent, and createFragment then throws on its non-null
     * assertion.
     */
    private var type: String? = null
    private var currentPosition = 0
    private var subscription: Subscription? = null
    private var cancelSubscription: Subscription? = null
    /**
     * True while the rounded-corner drawable from onDrag is on the sheet, so the background is
     * swapped once per drag rather than on every drag callback.
     */
    private var gradientApplied: Boolean? = false

    /**
     * The pager's page count comes from this array, so with one title there is exactly one page,
     * at position 0.
     */
    private val tabTitles = arrayOf("选择好物榜")

    /**
     * Keys point to the chosen FunThings; insertion order is kept, so the joined id string follows
     * the order in which entries were put in.
     */
    private var addMap:LinkedHashMap<String,FunThings>? = LinkedHashMap()
    private var cancelMap:LinkedHashMap<String,FunThings>? = LinkedHashMap()

    inner class GoodsListPagerAdapter(fm: FragmentManager) : FragmentPagerAdapterBase(fm) {

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return createFragment()
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
        // so the fragment is rebuilt.
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        // Each page gets its position as its tag, so page 0 is tagged "0".
        override fun getItemTag(position: Int): String {
            return position.toString() + ""
        }

    }

    private fun setupActionDone() {
        binding.actionDone.setOnClickListener {

            // Showing the loading view and hiding the button blocks further taps while requests
            // run; each success or error handler restores them.
            binding.loadingView.visibility = View.VISIBLE
            binding.actionDone.visibility = View.INVISIBLE

            val addString = StringBuilder()
            val cancel = StringBuilder()

            if(addMap!!.isNotEmpty() || cancelMap!!.isNotEmpty()) {
                var count = 0

                // Builds a comma list with no trailing comma: for ids a, b and c a comma follows a
                // and b, and the loop breaks after c when count equals size - 1 (2), giving
                // "a,b,c".
                for (address in addMap!!.values) {
                    addString.append(address.id)
                    if (count < addMap!!.values.size - 1) addString.append(",") else break
                    count++
                }

                count = 0
                for (address in cancelMap!!.values) {
                    cancel.append(address.id)
                    if (count < cancelMap!!.values.size - 1) cancel.append(",") else break
                    count++
                }


                // The add and cancel requests are sent only when their list has at least one id,
                // and they run independently, so each success dismisses the sheet on its own.
                if(addString.toString().isNotEmpty()) {
                    subscription = ApiManager.getInstance()
                        .addFunThings(addString.toString(), id, "", false)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe({
                            // Only the add path shows a success toast; the cancel path closes
                            // silently.
                            ToastUtils.show(getActivity(), "添加成功")
                            binding.bottomSheet.dismiss()
                            binding.loadingView.visibility = View.GONE
                            binding.actionDone.visibility = View.VISIBLE
                        }, { it ->
                            binding.loadingView.visibility = View.GONE
                            binding.actionDone.visibility = View.VISIBLE
                            ToastUtils.showError(getActivity(), it) })
                }


                if(cancel.toString().isNotEmpty()) {
                    cancelSubscription = ApiManager.getInstance()
                        .cancelFunThings(cancel.toString(),id)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe({
                            binding.bottomSheet.dismiss()
                            binding.loadingView.visibility = View.GONE
                            binding.actionDone.visibility = View.VISIBLE
                        }, { it ->
                            binding.loadingView.visibility = View.GONE
                            binding.actionDone.visibility = View.VISIBLE
                            ToastUtils.showError(getActivity(), it) })
                }
            }
        }
    }

    /**
     * onCreate has already turned a missing id into "", so here only a null type can throw.
     */
    private fun createFragment(): Fragment {
        return GoodsListSelectFragment.newInstance(id!!, type!!)
    }

    private fun setupTabs() {
        // A strip that already has tabs is left as it is, so calling this again does not configure
        // it twice.
        if (binding.tabLayout.tabCount > 0) {
            return
        }
        binding.tabLayout.textsize = 16f
        // With zero height and width the indicator is not drawn, so the indicator colour set below
        // has no visible effect.
        binding.tabLayout.indicatorHeight = 0f
        binding.tabLayout.indicatorWidth = 0f
        binding.tabLayout.indicatorColor = ThemeManager.getInstance().primaryColor
        binding.tabLayout.textSelectColor = ThemeManager.getInstance().checkedTextColor
        binding.tabLayout.textUnselectColor = ThemeManager.getInstance().uncheckedTextColor
        binding.tabLayout.setViewPager(binding.viewPager)
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}
            override fun onTabReselect(position: Int) {}
        })
        val background = ColorDrawable(ThemeManager.getInstance().primaryColor)
        background.alpha = 26
    }

    private fun setupPager() {
        val fragmentManager = supportFragmentManager
        pagerAdapter = GoodsListPagerAdapter(fragmentManager)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addOnPageChangeListener(createPageChangeListener())
    }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Switching pages drops every pending selection, so changes made on one page are
                // never submitted from another.
                if(addMap!!.isNotEmpty()) addMap!!.clear()
                if(cancelMap!!.isNotEmpty()) cancelMap!!.clear()
                setCurrentPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    private fun setupBottomSheet() {
        // The sheet starts 240dp down from its resting position.
        binding.bottomSheet.setInitTranslationY(DimensionUtils.dp2px(getActivity(), 240.0f))
        val background = binding.bottomSheet
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(ColorStateList.valueOf(ThemeManager.getInstance().backgroundColor))
        val r = SizeUtils.dp2px(8.0f).toFloat()
        // The radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded by 8dp.
        drawable.cornerRadii = floatArrayOf(r, r, r, r, 0.0f, 0.0f, 0.0f, 0.0f)
        background.background = drawable
        background.isClickable = true
        binding.bottomSheet.setCallback(object : SlideUpView.Callback {
            override fun onDrag(dragPercent: Int) {
                // Zero means the sheet is at rest. Any other value means it is being dragged.
                if (dragPercent != 0) {
                    ThemeUtils2.setTransparentStatusBar(getActivity())
                    // How far the sheet is slid down, from 0 to 1.
                    val percent = dragPercent / 100f
                    // Dim the mask in proportion to how far the sheet is slid down
                    binding.mask.setBackgroundColor(ColorUtils.evaluate(percent, 0x99000000.toInt(), 0))
                    // The navigation stays hidden for the whole drag and is shown again once
                    // dragPercent returns to 0.
                    setNavigationVisible(false)
                    // The rounded drawable is built only on the first non-zero callback of a drag,
                    // because gradientApplied then stays true until the sheet comes to rest.
                    if (!gradientApplied!!) {
                        val bg = binding.bottomSheet
                        val d = GradientDrawable()
                        d.shape = GradientDrawable.RECTANGLE
                        d.setColor(ColorStateList.valueOf(ThemeManager.getInstance().backgroundColor))
                        val r = SizeUtils.dp2px(8.0f).toFloat()
                        d.cornerRadii = floatArrayOf(r, r, r, r, 0.0f, 0.0f, 0.0f, 0.0f)
                        bg.background = d
                        gradientApplied = true
                    }
                } else {
                    // At rest, the default status bar colour, the navigation and a plain colour
                    // background are restored.
                    ThemeUtils2.setStatusBarColor(getActivity(), ThemeUtils2.getDefaultStatusBarColor())
                    setNavigationVisible(true)
                    if (gradientApplied!!) {
                        binding.bottomSheet.background = ColorDrawable(ThemeManager.getInstance().backgroundColor)
                        gradientApplied = false
                    }
                }
            }

            override fun onShow() {}
            override fun onDismiss() {
                // Passing 0 for both animations closes the activity without a transition, since
                // the sheet has already animated out.
                finish()
                overridePendingTransition(0, 0)
            }
        })
    }

    override fun onBackPressed() {
        // Back goes through the sheet rather than the default handling, so the slide-out runs and
        // onDismiss finishes the activity.
        binding.bottomSheet.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(getActivity(), R.layout.collection_select)
        id = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
        // Turning a null id into "" keeps the id!! in createFragment from throwing.
        if (TextUtils.isEmpty(id)) {
            id = ""
        }
        setupBottomSheet()
        // The pager gets its adapter here, before setupTabs binds the tab strip to the ViewPager.
        setupPager()
        binding.createButton.text = "创建好物榜"
        // The done button starts disabled; getActionDone exposes it so that it can be enabled from
        // outside this class.
        getActionDone().isEnabled = false
        binding.mask.setOnClickListener {
            binding!!.bottomSheet.dismiss()
        }
        binding.closeButton.setOnClickListener {
            binding!!.bottomSheet.dismiss()
        }
        binding.createButton.setOnClickListener {
            getFragment(0)
            UserActionHelper.startCreateGoodsListActivity(getActivity())
        }

        setupTabs()
        setupActionDone()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops a pending request's callbacks from touching the binding after the
        // activity is destroyed.
        if (subscription != null) {
            subscription!!.unsubscribe()
        }
        cancelSubscription?.unsubscribe()
    }

    override fun onAppThemeChange(appTheme: AppTheme) {
        super.onAppThemeChange(appTheme)
        ThemeUtils2.setTransparentStatusBar(getActivity())
    }

    fun getActionDone(): TextView {
        return binding.actionDone
    }

    fun getBottomSheet(): SlideUpView {
        return binding.bottomSheet
    }

    fun getCancelMap(): LinkedHashMap<String,FunThings> {
        return cancelMap!!
    }
    fun getAddMap(): LinkedHashMap<String,FunThings> {
        return addMap!!
    }

    fun getFragment(position: Int): Fragment {
        // instantiateItem returns the fragment for that position, creating it if needed; if
        // setupPager has not run, the null result fails the cast to Fragment.
        return pagerAdapter?.instantiateItem(binding.viewPager, position) as Fragment
    }

    fun setCurrentPosition(currentPosition: Int) {
        // Only stores the position; nothing in this class reads it back.
        this.currentPosition = currentPosition
    }

    companion object

}
