package com.braritro.market.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.braritro.market.R
import com.braritro.market.databinding.MainFragmentBinding
import com.braritro.market.util.FragmentViewEventBinder
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.center.CenterV8Fragment
import com.braritro.market.view.main.complex.MainBlurBackgroundCallback
import com.braritro.market.view.main.navigation.AnnotatedTextFactory
import com.braritro.market.view.main.navigation.PageName
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A main screen as one page: the search header over the page of the navigation bar's chosen item
 * (navigationViewModel.selectedPage): the home pager (HomeFragmentV9), the "me" page
 * (CenterV8Fragment) or a config page. Over the home list the list's first picture shows behind
 * the header and the status bar (MainBlurBackgroundCallback).
 */
class MainFragment : BaseFragment() {

    lateinit var binding: MainFragmentBinding
        private set

    /** Hands the scrolls of the shown pages' pagers and lists to the blurred header. */
    val eventBinder: FragmentViewEventBinder by lazy { FragmentViewEventBinder(requireActivity()) }

    val mainViewModel: MainViewModel by viewModels()

    /** The navigation bar's state: the page chosen. */
    val navigationViewModel: MainViewModel get() = mainViewModel

    /** Whether the home page is the one shown. */
    val isHomeSelected = AtomicBoolean(false)

    /** The page shown. */
    var currentFragment: Fragment? = null
        private set

    /** How far the app bar has faded in over the "me" page, 0 to 1. */
    var collapseFraction: Float = 0f
        private set

    private var blurCallback: MainBlurBackgroundCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A callback holds the header of the view it was made for, so a view created again gets
        // a new one in place of the old.
        blurCallback?.let { eventBinder.removeListener(it) }
        blurCallback = MainBlurBackgroundCallback(this).also { eventBinder.addListener(it) }
        mainViewModel.selectedPage.observe(viewLifecycleOwner) { showPage(it) }
    }

    /** The page shown last. */
    fun getLastFragment(): Fragment? = currentFragment

    /** The app bar's background over the "me" page, from see-through (0) to opaque (1). */
    fun setAppBarBackgroundAlpha(alpha: Float) {
        collapseFraction = alpha
        binding.searchHeader.updateBlur(false, (255 * alpha).toInt(), null, null)
    }

    private fun showPage(index: Int) {
        val page = AnnotatedTextFactory.keys.getOrNull(index) ?: return
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        manager.fragments.forEach { transaction.hide(it) }
        val fragment = manager.findFragmentByTag(page.name)
            ?: createPage(page).also { transaction.add(R.id.main_page_container, it, page.name) }
        transaction.show(fragment).commitNow()
        currentFragment = fragment
        isHomeSelected.set(page == PageName.HOME)
        eventBinder.bindFragment(fragment)
        blurCallback?.update()
    }

    private fun createPage(page: PageName): Fragment = when (page) {
        PageName.HOME -> HomeFragmentV9.newInstance()
        PageName.CENTER -> CenterV8Fragment.newInstance()
        PageName.MOBILE_BAR -> DataListFragment.newInstance("V11_HOME_TAB_MOBILE_BAR", getString(R.string.main_tab_mobile_bar))
        PageName.DISCOVERY -> DataListFragment.newInstance("V11_HOME_TAB_DISCOVERY", getString(R.string.main_tab_discovery))
        PageName.APP_AND_GAME -> DataListFragment.newInstance("V11_HOME_TAB_APP", getString(R.string.main_tab_app_and_game))
        PageName.POST_BUTTON -> MainFakeFragment()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MainFragment()
    }
}
