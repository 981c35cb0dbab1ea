package com.braritro.market.view.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.AdTypeData
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.center.CenterV8SFragment
import com.braritro.market.view.main.navigation.AnnotatedTextFactory
import com.braritro.market.view.main.navigation.MainViewModel
import com.braritro.market.view.main.navigation.PageName
import com.braritro.market.view.privacy.PrivacyActivity
import com.braritro.market.view.privacy.PrivacyPolicy
import com.braritro.market.view.splash.SplashAdActivity
import com.braritro.market.view.splash.SplashScreenSize
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The newer app's main screen: the tabs of MainViewModel in a bottom bar over the page of the
 * selected tab. On its first start it asks the privacy questions (PrivacyActivity) until they are
 * answered, and shows the splash ad that the remote configuration names (SplashAdActivity).
 */
class MainActivity : BaseActivity() {

    private val viewModel by viewModels<MainViewModel>()

    private val splashAdLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        splashAdShown = true
    }

    /** Whether the splash ad screen has come back (RESULT_OK at its end, with or without an ad). */
    var splashAdShown = false
        private set

    private lateinit var bottomBar: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        bottomBar = findViewById(R.id.bottom_bar)!!

        if (savedInstanceState == null) {
            if (!PrivacyPolicy.isAnswered()) {
                startActivity(Intent(this, PrivacyActivity::class.java))
            } else {
                startSplashAd()
            }
        }

        lifecycleScope.launch {
            viewModel.navItemsFlow.combine(viewModel.pageIndexFlow) { items, index -> items to index }
                .collect { (items, index) -> showTabs(items.map { it.title }, index) }
        }
    }

    /** The splash ad of the remote configuration ("splashAd": its network, app id and slot), when the user shows the splash. */
    private fun startSplashAd() {
        val config = ThemeManager.getAppSetting().config.optJSONObject("splashAd") ?: return
        if (!SplashScreenSize.shouldShow(this)) return
        val data = AdTypeData(config.optString("adSourceName"), config.optString("appId"), config.optString("posId"))
        splashAdLauncher.launch(
            Intent(this, SplashAdActivity::class.java)
                .putExtra("AD_TYPE_DATA", data)
                .putExtra("DISPLAY_ONLY", false)
                .putExtra("TRACE_ID", System.currentTimeMillis().toString(16))
        )
    }

    private fun showTabs(titles: List<String>, selected: Int) {
        bottomBar.removeAllViews()
        titles.forEachIndexed { index, title ->
            bottomBar.addView(TextView(this).apply {
                text = title
                gravity = Gravity.CENTER
                isSelected = index == selected
                setTextColor(if (index == selected) ThemeManager.getInstance().colorAccent else 0xFF757575.toInt())
                setOnClickListener { viewModel.pageIndexFlow.value = index }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        showPage(AnnotatedTextFactory.keys.getOrNull(selected) ?: return)
    }

    private fun showPage(page: PageName) {
        val tag = page.name
        val manager = supportFragmentManager
        if (manager.findFragmentByTag(tag)?.isVisible == true) return
        val transaction = manager.beginTransaction()
        manager.fragments.forEach { transaction.hide(it) }
        val fragment = manager.findFragmentByTag(tag)
        if (fragment == null) transaction.add(R.id.main_content, createPage(page), tag) else transaction.show(fragment)
        transaction.commitNow()
        // The pages load when they become visible to the user (as in a pager).
        manager.fragments.forEach { it.userVisibleHint = it.tag == tag }
    }

    private fun createPage(page: PageName): Fragment = when (page) {
        PageName.HOME -> HomeFragment.newInstance()
        PageName.CENTER -> CenterV8SFragment.newInstance()
        PageName.MOBILE_BAR -> DataListFragment.newInstance("V11_HOME_TAB_MOBILE_BAR", getString(R.string.main_tab_mobile_bar))
        PageName.DISCOVERY -> DataListFragment.newInstance("V11_HOME_TAB_DISCOVERY", getString(R.string.main_tab_discovery))
        PageName.APP_AND_GAME -> DataListFragment.newInstance("V11_HOME_TAB_APP", getString(R.string.main_tab_app_and_game))
        PageName.POST_BUTTON -> MainFakeFragment()
    }

    private var backgroundMode = false

    /** Whether a page's picture shows behind the status bar (the home list's header). */
    fun setBackgroundMode(enabled: Boolean) {
        backgroundMode = enabled
    }

    /** The status bar's icons: light over a page's picture, else the theme's. */
    fun updateSystemBars() {
        setStatusBarLight(!backgroundMode)
    }

    /** The theme's status bar again. */
    fun restoreSystemBars() {
        refreshStatusBar()
    }

    /** A full-screen video page is shown: the status bar's icons go light over it. */
    fun onVideoVisible() {
        setStatusBarLight(false)
    }
}
