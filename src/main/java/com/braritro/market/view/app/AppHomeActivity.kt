/*
 * Hosts the app home screen, which pairs a Compose header (AppHomeScreen, driven by
 * AppHomeViewModel) with a MarketFragmentV8 in viewPagerContainer whose pager feeds the styled tab
 * layout. The tabs cannot bind in onCreate, so a fragment lifecycle callback waits until that
 * fragment's view is created, binds once and removes itself. Between onCreate and onDestroy the
 * activity is subscribed on the default EventBus, and every AppEvent makes the view model recount
 * pending upgrades.
 */
package com.braritro.market.view.app

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.core.util.toAndroidPair
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.AppHomeBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.registerEventBus
import com.braritro.market.extend.sp
import com.braritro.market.extend.unregisterEventBus
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.main.MarketFragmentV8
import com.braritro.market.widget.AppHomeColors
import com.braritro.market.event.AppEvent
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppHomeActivity : FakeStatusBarActivity() {
    private lateinit var binding: AppHomeBinding
    /**
     * The viewModels delegate keeps one AppHomeViewModel across configuration changes, so its
     * upgrade count is not recomputed on rotation.
     */
    private val viewModel by viewModels<AppHomeViewModel>()

    /**
     * Any AppEvent triggers a full recount regardless of its contents, and delivery runs on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppEventChanged(event: AppEvent) {
        viewModel.refreshUpdateCount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.app_home)
        val themeColor = ThemeManager.getInstance().getPrimaryColor(this)
        binding.tabLayout.selectedTabIndicatorWidth = 12.dp
        binding.tabLayout.tabIndicatorMarginBottom = 5.dp
        binding.tabLayout.selectTabIndicatorRadius = 1.dp
        binding.tabLayout.selectedTabIndicatorHeight = 2.dp
        // Unselected tabs use the theme's primary text colour and the selected tab uses the theme
        // primary colour, which the indicator below also uses.
        binding.tabLayout.setTabTextColor(ResourceUtils.getAttrColor(this, R.attr.themeTextColorPrimary), themeColor)
        binding.tabLayout.setSelectedTabIndicatorColor(themeColor)
        binding.tabLayout.tabTextSize = 16.sp
        binding.tabLayout.tabSelectedTextSize = 18.sp
        binding.tabLayout.tabSelectedTextStyle = Typeface.BOLD
        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        binding.tabLayout.tabMinWidth = 48.dp
        binding.tabLayout.scrollableTabMinWidth = 48.dp
        binding.tabLayout.tabPaddingStart = 12.dp
        binding.tabLayout.tabPaddingEnd = 12.dp
        // Resources.ID_NULL is 0, so the tabs get no background drawable.
        binding.tabLayout.setTabBackgroundResId(Resources.ID_NULL)
        binding.tabLayout.setPadding(6.dp, 0, 6.dp, 0)
        // Clipping is off so tab content can draw into the 6dp side padding instead of being cut
        // at it.
        binding.tabLayout.clipToPadding = false
        binding.tabLayout.clipChildren = false
        binding.tabLayout.setup()

        binding.composeView.setContent {
            val localViewModel = viewModel

            val veilCircleColor = Color(AppHomeColors.backgroundColor())
            val veilSkeletonColor = Color(AppHomeColors.surfaceColor())
            val veilShimmerColor = Color(AppHomeColors.contentColor())

            // AppHomeScreen takes the colours positionally as circle, shimmer, skeleton. In
            // onUpgradeListClick, apps without upgradeInfo are filtered out before the non-null
            // assertion, so it cannot throw, and the remaining package and version-code pairs go
            // to markUpgradeVersions with flag 1.
            AppHomeScreen(
                localViewModel,
                veilCircleColor,
                veilShimmerColor,
                veilSkeletonColor,
                onBackClick = { finish() },
                onAppManagerClick = {
                    StatisticHelper.instance.recordEvent("V9\u4e3b\u754c\u9762", "\u5e94\u7528\u7ba1\u7406")
                    UserActionHelper.startAppManagerActivity(this)
                },
                onSearchClick = {
                    StatisticHelper.instance.recordEvent("V9\u4e3b\u754c\u9762", "\u641c\u7d22\u6761")
                    UserActionHelper.startSearchActivity(this, null, null)
                },
                onUpgradeListClick = {
                    // Package name and upgrade version code of every app that has an upgrade
                    val upgradeVersions = ApiManager.getInstance().getMobileAppUpgradeListFast(false)
                        .filter { it.upgradeInfo != null }
                        .map { (it.packageName to it.upgradeInfo!!.versionCode).toAndroidPair() }
                    ApiManager.getInstance().markUpgradeVersions(upgradeVersions, 1)
                },
            )
        }

        // The fragment is added only on first creation, because after recreation the
        // FragmentManager restores the existing one and adding again would stack a second.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.viewPagerContainer, MarketFragmentV8())
            }
        }
        // The false argument limits the callback to fragments of this manager, not their children.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {

                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    f: Fragment,
                    v: View,
                    savedInstanceState: Bundle?
                ) {
                    if (f is MarketFragmentV8) {
                        binding.tabLayout.setupWithViewPager(f.viewPager)
                        // Unregistering after the first match means only the first
                        // MarketFragmentV8 view created gets its pager bound to the tabs.
                        fm.unregisterFragmentLifecycleCallbacks(this)
                    }
                }
            },
            false
        )
        // This is paired with the unregister in onDestroy, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().registerEventBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregisterEventBus(this)
    }
}
