/*
 * Shows a user's store header above a collapsing app bar. loadUserProfile fetches the profile on
 * the main thread and passes it to setupHeaderView. setupHeaderView fills the store, keeps a copy
 * in profile, swaps in a fresh Compose store-info view, and shows the edit and add buttons only to
 * the store's owner. App bar offsets arrive through dispatchAppBarOffset and become a 0 to 1
 * alpha. onHeaderScroll uses that alpha to tint the toolbar, fade the subtitle, and switch between
 * light and dark status bar content. A UserStoreEvent rebuilds the header from the current
 * profile, and the profile is saved under "user_profile".
 */
package com.braritro.market.view.goods.merchant

import PineHook.Loader
import PineHook.hidden.Hidden0
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.UserStoreBinding
import com.braritro.market.extend.setGone
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.UserProfile
import com.braritro.market.model.defaultValue
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.goodsRanking.GoodsRankingTheme
import com.braritro.market.widget.ToastUtils2
import com.google.android.material.appbar.AppBarLayout
import event.UserStoreEvent
import com.braritro.market.app.EmptySubscriber
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserStoreActivity : BaseActivity(), View.OnClickListener {
    private var uid: String? = null
    /**
     * Latest profile, holding the filled store once setupHeaderView has run. It is read by the
     * edit click, by the store-change event and by the saved state, and stays null until a profile
     * arrives.
     */
    private var profile: UserProfile? = null
    private lateinit var binding: UserStoreBinding
    /**
     * Tracks the ComposeView currently in actionFrame, so the next setupHeaderView removes it
     * instead of stacking another one.
     */
    private var storeInfoView: ComposeView? = null

    override external fun onCreate(savedInstanceState: Bundle?)

    /**
     * Only the top system-bar inset is used, as top padding for the toolbar actions. The insets
     * are returned unchanged.
     */
    private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.toolbarActionContainer.updatePadding(top = statusBar.top)
        return insets
    }

    private fun updateStatusBarStyle(alpha: Float) {
        // Below 0.5 alpha the content is always white. At 0.5 or above it is white only in day
        // mode, so in night mode 0.8 switches to the high-emphasis color and a light status bar.
        val useWhiteContent = if (!(alpha < 0.5f)) !ThemeManager.getInstance().isNightMode else true
        val autoDarkMode = ThemeManager.getConfig().isTransparentStatusBar()
        if (useWhiteContent) {
            binding.avatarView.imageTintList = ColorStateList.valueOf(Color.WHITE)
            setStatusBarLight(window, false)
            binding.addGoodsView.setTextColor(Color.WHITE)
            binding.editStoreInfo.setTextColor(Color.WHITE)
            // Both branches refresh the status bar through StatusBarUtils only when the theme
            // config reports a transparent status bar.
            if (autoDarkMode) {
                StatusBarUtils.updateStatusBarStyle(activity)
            }
        } else {
            binding.avatarView.imageTintList = ColorStateList.valueOf(ResourceUtils.getColor(activity, R.color.text_high_emphasis))
            setStatusBarLight(window, true)
            binding.addGoodsView.setTextColor(ResourceUtils.getColor(activity, R.color.text_high_emphasis))
            binding.editStoreInfo.setTextColor(ResourceUtils.getColor(activity, R.color.text_high_emphasis))
            if (autoDarkMode) {
                StatusBarUtils.updateStatusBarStyle(activity)
            }
        }
    }

    private fun updateHeaderAlpha(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Converts the offset to a fraction of the scroll range. With a 300 px range, offset 0
        // gives 0 and offset -300 gives 1.
        this.onHeaderScroll(Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange)
    }

    private fun resetHeaderViews() {
        this.binding.subtitleView.visibility = View.INVISIBLE
        this.binding.addGoodsView.visibility = View.INVISIBLE
        this.binding.editStoreInfo.visibility = View.INVISIBLE
        // -1 is the ARGB int for opaque white.
        this.binding.avatarView.imageTintList = ColorStateList.valueOf(-1)
        this.binding.editStoreInfo.setGone()
        this.binding.backView.setGone()
        this.binding.addGoodsView.setGone()
    }

    private fun loadUserProfile(uid: String) {
        // An empty uid sends no request, and the header stays as it is.
        if (uid.isEmpty()) {
            return
        }
        ApiManager.getInstance().getUserProfile(uid).observeOn(RxSchedulers.mainThread())
            .doAfterTerminate {  }
            .subscribe(object : EmptySubscriber<UserProfile>() {
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    ToastUtils2.showError(activity, throwable)
                }

                // Stores the raw profile first. setupHeaderView then replaces it with a copy that
                // holds the filled store.
                override fun onNext(userProfile: UserProfile) {
                    super.onNext(userProfile)
                    profile = userProfile
                    setupHeaderView(userProfile)
                }
            })
    }

    private fun setStatusBarLight(window: Window, isLightTheme: Boolean) {
        // true requests dark status bar icons for a light background, and false requests light
        // icons.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            isLightTheme
    }

    private fun setupHeaderView(userProfile: UserProfile) {
        // A profile without a store leaves the header untouched.
        val store = userProfile.userStore ?: return
        val fallbackName = userProfile.uid
        val fallbackTitle = userProfile.userName
        val filledStore = store.defaultValue(fallbackName, fallbackTitle)
        this.profile = UserProfile.builder(userProfile).setUserStore(filledStore).build()
        // Removes the previous store view before adding the new one.
        storeInfoView?.let { this.binding.actionFrame.removeView(it) }
        this.binding.actionFrame.addView(ComposeView(this).apply {
            // Assigned inside apply, so the field points at the exact view being added.
            storeInfoView = this
            setContent {
                GoodsRankingTheme {
                    StoreInfoContent(filledStore.cover, filledStore.storeName, filledStore.description, filledStore.storeCount)
                }
            }
        })
        val session = ApiManager.getInstance().getUserSession()
        // Both owner-only buttons show only when the session uid matches the store's uid.
        this.binding.editStoreInfo.visibility = if (session.uid == filledStore.uid) View.VISIBLE else View.GONE
        this.binding.addGoodsView.visibility = if (session.uid == filledStore.uid) View.VISIBLE else View.GONE
        // Falls back to the user name plus a fixed suffix when the store has no name.
        this.binding.subtitleView.text = filledStore.storeName ?: (userProfile.userName + "的小店")

        var  textColor: Int = if (ThemeManager.getInstance().isNightMode) {
            ResourceUtils.getColor(activity, R.color.text_high_emphasis)
        } else {
            Color.WHITE
        }

        binding.subtitleView.setTextColor(textColor)
    }


    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.back_view -> this.finish()
            R.id.add_goods_view -> {
                val newFeedUIConfig = FeedConfigFactory.goodsConfig()
                val newMultiPart = FeedConfigFactory.goodsPart()

                UserActionHelper.openFeedEditor(this.activity, newFeedUIConfig, newMultiPart)
            }
            R.id.edit_store_info -> {
                // Passes the store of the current profile, which is null until a profile has been
                // loaded.
                UserActionHelper.openUserStore(this, profile?.userStore)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("user_profile", profile)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserStoreChanged(event: UserStoreEvent) {
        // Keeps the current profile and swaps in only the store from the event. setupHeaderView
        // then stores the result back into profile.
        val newProfile = UserProfile.builder(profile).setUserStore(event.store).build()
        setupHeaderView(newProfile)
    }

    /**
     * Expects alpha from 0 to 1. At 0.6, for example, the toolbar gets the primary color at 60%
     * alpha, and the subtitle is visible at 0.6 opacity.
     */
    fun onHeaderScroll(alpha: Float) {
        binding.toolbarActionContainer.background = ColorDrawable(withAlpha(
            ThemeManager.getInstance().primaryColor,
            alpha
        )
        )
        binding.subtitleView.apply {
            setAlpha(alpha)
            visibility = if (alpha > 0.5f) View.VISIBLE else View.INVISIBLE
        }
        updateStatusBarStyle(alpha)
    }

    companion object {
        /**
         * Runs once when the class is initialized, so the registration happens before any
         * instance's onCreate is called.
         */
        init {
            // Binds the native implementation of onCreate.
            Loader.registerNativesForClass(15, UserStoreActivity::class.java)
            Hidden0.special_clinit_15_10(UserStoreActivity::class.java)
        }

        // Static entry points for the window insets and app bar offset callbacks.
        @JvmStatic
        fun dispatchApplyInsets(
            activity: UserStoreActivity,
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat = activity.applyInsetsPadding(view, insets)

        /**
         * Forwards each offset change to updateHeaderAlpha, which turns it into the header alpha.
         */
        @JvmStatic
        fun dispatchAppBarOffset(
            activity: UserStoreActivity,
            appBarLayout: AppBarLayout,
            verticalOffset: Int
        ) = activity.updateHeaderAlpha(appBarLayout, verticalOffset)
    }
}
