/*
 * Builds the user center screen: a header with the signed-in user's name and avatar, a night-mode
 * switch, a bubble showing the pending app-upgrade count, and a list of entries that open other
 * screens. onCreateView inflates the data-bound layout. onViewCreated binds the login session,
 * wires the listeners and registers on EventBus. onActivityCreated restores the saved profile and
 * scroll position, and onResume reloads the profile subject to a ten-minute throttle. Login events
 * and AppEvent posts refresh the header, profile and bubble. The bubble's dismissed state lives in
 * showLabel and lastIgnoreUpgradeCount, and the count is mirrored in preferences under
 * LAST_UPGRADE_COUNT.
 */
package com.braritro.market.view.center

import android.content.Intent
import androidx.databinding.DataBindingUtil
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.bumptech.glide.Glide
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.databinding.CenterV8Binding
import com.braritro.market.event.AppEvent
import com.braritro.market.local.LoginSession
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.UserProfile
import com.braritro.market.util.BlurLogoTransform
import com.braritro.market.util.CircleTransform
import com.braritro.market.util.DisplayUtils
import com.braritro.market.util.RxUtils
import com.braritro.market.util.ThemeUtils
import com.braritro.market.util.TintHelper
import com.braritro.market.util.UiUtils
import com.braritro.market.util.UriUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.dyhv8.DyhListActivity
import com.braritro.market.view.main.MainFragment
import com.braritro.market.widget.bubble.DragAndDropHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener so that the layout's click variable, set to this fragment,
 * routes every item click to onClick.
 */
open class CenterV8Fragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView; any member that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CenterV8Binding
    /**
     * Last profile received; null while signed out or not yet loaded. It is saved across
     * recreation, and a non-null value lets loadProfile's throttle apply.
     */
    private var mUserProfile: UserProfile? = null
    /**
     * Time of the last accepted night-mode toggle, used for the 500 ms debounce; saved and
     * restored with instance state.
     */
    private var mLastSwitchTime: Long = 0
    /**
     * Upgrade count at which the user dragged the bubble away; mirrored in preferences under
     * LAST_UPGRADE_COUNT.
     */
    private var lastIgnoreUpgradeCount: Int = 0
    /**
     * Whether the upgrade bubble may show at all. A drag-dismiss clears it, and it is set again
     * only when the upgrade count rises above lastIgnoreUpgradeCount.
     */
    private var showLabel: Boolean = true
    private var lastLoadProfileTime: Long = 0
    /**
     * Kept as a field so that the same listener instance can be handed to
     * removeOnScrollChangedListener.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { checkAndSetAppBarAlpha() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.center_v8, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.session = DataManager.getInstance().loginSession
        binding.click = this
        // Starts with no profile; executePendingBindings applies session and click at once, before
        // updateUpgradeCount and setupLoginSession write to views.
        binding.model = null
        binding.executePendingBindings()
        updateUpgradeCount()

        setupLoginSession()
        // After recreation the switch setup is posted to the root, so it runs after this lifecycle
        // pass rather than inside it.
        if (savedInstanceState == null) {
            setupThemeSwitch()
        } else {
            binding.root.post { setupThemeSwitch() }
        }

        // Makes the item list at least as tall as the screen minus action bar and status bar, e.g.
        // 1920 - 168 - 72 = 1680 px.
        val minContanerHeight =
                DisplayUtils.getHeightPixels(activity) - UiUtils.getActionBarSize(activity) - UiUtils.getStatusBarHeight(activity)
        binding.itemContainer.minimumHeight = minContanerHeight


        //随着滚动改变背景颜色
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        // A bubble is shown only if the current upgrade list is longer than the count stored at
        // dismissal: stored 3 with 5 pending shows it, while 3 pending hides it.
        lastIgnoreUpgradeCount = DataManager.getInstance().getPreferencesInt(LAST_UPGRADE_COUNT, 0)
        if (DataManager.getInstance().getMobileAppUpgradeListFast(false).size > lastIgnoreUpgradeCount) {
            showLabel = true
        } else {
            showLabel = false
        }
        // Called again because showLabel may have just changed; the earlier call used the field's
        // prior value.
        updateUpgradeCount()
        // The view can be recreated while the fragment instance, and its registration, survive
        // until onDestroy, and EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    /**
     * Fades the parent MainFragment's app bar with scroll, but only while this fragment is the one
     * MainFragment last showed. The fade distance is the arc header height minus action bar,
     * status bar and 4 dp. For example, 600 - 168 - 72 - 12 = 348 px, so scrollY 174 gives alpha
     * 0.5 and 348 or more gives 1.
     */
    fun checkAndSetAppBarAlpha() {
        // The bar and status heights are looked up through the activity, so nothing is done while
        // detached.
        if (activity == null) return
        val parent = parentFragment
        if (parent is MainFragment && parent.getLastFragment() == this) {
            val height = binding.arcLayout.height - UiUtils.getActionBarSize(activity) - UiUtils.getStatusBarHeight(activity) - DisplayUtils.dp2px(activity, 4f)
            // A header shorter than the bars leaves no fade range, and the current alpha is left
            // unchanged.
            if (height < 0) {
                return
            }
            var alpha: Float
            if (binding.scrollView.scrollY >= height) {
                alpha = 1f;
            } else if (binding.scrollView.scrollY <= 0) {
                alpha = 0f;
            } else {
                alpha = binding.scrollView.scrollY * 1.0f / height;
            }
            parent.setAppBarBackgroundAlpha(alpha)
        }
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistration is tied to the fragment's destruction rather than its view's, matching
        // the isRegistered check at registration.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // A retained instance may still hold a profile, and that one is preferred over the
            // saved copy.
            if (mUserProfile == null) {
                mUserProfile = savedInstanceState.getParcelable("mUserProfile")
            }
            mUserProfile?.let {
                setupUserProfile(mUserProfile)
            }
            mLastSwitchTime = savedInstanceState.getLong("mLastSwitchTime")

            val scrollView = binding.scrollView
            // Falls back to the current scroll when nothing was saved, and only a positive value
            // triggers restoration.
            val scrollY = savedInstanceState.getInt("SCROLL_Y", scrollView.scrollY)
            if (scrollY > 0) {
                //使用手动定时触发的方法恢复滚动位置并设定alpha值
                val start = System.currentTimeMillis()
                // Reapplies the saved scroll and the bar alpha every 30 ms until 200 ms have
                // passed since start. That is about six runs, at 30, 60 and so on up to 180 ms;
                // each run reschedules itself, and the first run past the window ends the chain.
                binding.scrollView.postDelayed(object : Runnable {
                    internal var last = 200

                    override fun run() {
                        val current = System.currentTimeMillis()
                        if (current - start > last) {
                            return
                        }
                        binding.scrollView.scrollY = scrollY
                        checkAndSetAppBarAlpha()
                        binding.scrollView.postDelayed(this, 30)
                    }
                }, 30)

            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // These keys must match the ones read back in onActivityCreated.
        outState.putParcelable("mUserProfile", mUserProfile)
        outState.putLong("mLastSwitchTime", mLastSwitchTime)
        outState.putInt("SCROLL_Y", binding.scrollView.scrollY)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but loadProfile returns early unless it is forced, no profile is
        // loaded, or ten minutes have passed.
        loadProfile()
    }

    override fun onClick(view: View) {
        // Requires a login session object to exist. Most entries below open their screen only
        // after ActionManager.checkLogin passes on AppHolder's current activity.
        val session = DataManager.getInstance().loginSession!!
        when (view.id) {
            R.id.app_theme_item -> ActionManager.startThemePickerActivity(activity)
            R.id.app_setting_item -> ActionManager.startV8SettingsActivity(activity)
            R.id.about_item -> ActionManager.startAboutActivity(activity)
            R.id.login_item_text -> ActionManager.startLoginActivity(activity, "https://account.braritro.com/auth/login?type=coolapk")
            R.id.login_phone_item_text -> ActionManager.startLoginActivity(activity, "https://account.braritro.com/auth/login?type=register")
            R.id.button_login_by_wechat -> ActionManager.startLoginActivity(activity, "https://account.braritro.com/auth/loginByOpenId?type=weixin")
            R.id.button_login_by_qq -> ActionManager.startLoginActivity(activity, "https://account.braritro.com/auth/loginByOpenId?type=qq")
            R.id.button_login_by_weibo -> ActionManager.startLoginActivity(activity, "https://account.braritro.com/auth/loginByOpenId?type=weibo")
            R.id.button_login_by_phone -> ActionManager.startLoginActivity(activity, "https://account.braritro.com/auth/login?type=mobile")
            R.id.notification_item -> ActionManager.startNotificationActivity(activity, 0)
            R.id.app_admin_item -> ActionManager.startWebViewActivity(activity, UriUtils.getAdminManageUrl())
            R.id.app_manager_item -> ActionManager.startAppManagerActivity(activity)
            // Signed-out users are sent to login instead of to their profile.
            R.id.user_info_item -> if (!session.isLogin) {
                ActionManager.startLoginActivity(activity)
            } else {
                ActionManager.startUserProfileActivity(activity, getString(R.string.mainpages_profile_title))
            }

            // Takes the uid from the loaded profile rather than from the session.
            R.id.developer_item -> ActionManager.startDeveloperAppListActivity(activity, getString(R.string.str_developer_app), mUserProfile!!.uid)

            R.id.user_follow_item -> {
                // When AppHolder has no current activity the click does nothing. The launch itself
                // uses this fragment's activity, not the one checked.
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        ActionManager.startFriendListActivity(activity, session.uid, getString(R.string.title_friend))
                    }
                }
            }
            R.id.user_fans_item -> {
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        ActionManager.startFansListActivity(activity, session.uid, getString(R.string.title_fans_list))
                    }
                }
            }
            R.id.user_feed_item -> {
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        ActionManager.startUserFeedListActivity(activity, session.uid)
                    }
                }
            }
            // Both ids open DyhListActivity directly, with isFollow set to true, rather than
            // through ActionManager.
            R.id.dyh_follow_item,
            R.id.item_view_3 -> {
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        val intent = Intent(activity, DyhListActivity::class.java)
                        intent.putExtra("isFollow", true)
                        requireActivity().startActivity(intent)
                    }
                }
            }
            R.id.item_view_1 -> {
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        ActionManager.startUserFollowAppActivity(activity, session.uid)
                    }
                }
            }
            R.id.item_view_2 -> {
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        ActionManager.startUserCollectionActivity(activity, 0)
                    }
                }
            }
            R.id.item_view_4 -> {
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        ActionManager.startUserQAListActivity(activity, session.uid, getString(R.string.str_user_content_qa))
                    }
                }
            }
            R.id.item_view_5 -> {
                AppHolder.getCurrentActivity()?.let {
                    if (ActionManager.checkLogin(it)) {
                        ActionManager.startUserHtmlFeedListFragment(activity,
                                session.uid, getString(R.string.str_user_content_article));
                    }
                }


            }

            R.id.item_view_6 -> AppHolder.getCurrentActivity()?.let {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserPictureListFragment(activity, session.uid)
                }
            }
            R.id.item_view_7 -> AppHolder.getCurrentActivity()?.let {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserAlbumListActivity(activity, session.uid)
                }
            }
            R.id.item_view_8 -> AppHolder.getCurrentActivity()?.let {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserNavigation(activity)
                }
            }
        }
    }

    /**
     * Fetches a loaded profile again at most once every 10 minutes (600,000 ms). lastLoadProfileTime starts
     * at 0, so the first call always passes the check.
     */
    private fun loadProfile(force: Boolean = false) {
        val session = DataManager.getInstance().loginSession
        if (!session!!.isLogin) {
            return
        }
        if (!force && mUserProfile != null && System.currentTimeMillis() - lastLoadProfileTime < 10 * 60 * 1000) {
            return
        }
        // For example, a profile loaded 5 minutes ago is skipped, one loaded 11 minutes ago is
        // fetched, and force always fetches.
        var load = false
        if (force) {
            load = true
        } else if (mUserProfile != null) {
            load = System.currentTimeMillis() - lastLoadProfileTime > 10 * 60 * 1000
        } else {
            load = true
        }
        if (load) {
            // The response is unwrapped by RxUtils.checkResultToData. lastLoadProfileTime is
            // updated only in onNext, so a failed request is retried on the next resume.
            DataManager.getInstance().getUserProfile(session.uid)
                    .map(RxUtils.checkResultToData())
                    .compose(RxUtils.applyIOSchedulers<UserProfile>())
                    .subscribe(object : EmptySubscriber<UserProfile>() {
                        override fun onNext(profile: UserProfile) {
                            super.onNext(profile)
                            setupUserProfile(profile)
                            lastLoadProfileTime = System.currentTimeMillis()
                        }
                    })
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread, while
     * onUpdateCountChange is forced onto the main thread.
     */
    @Subscribe
    fun onLoginEvent(session: LoginSession) {
        setupLoginSession()
        if (session.isLogin) {
            loadProfile()
        } else {
            // Clears the profile from both the field and the binding.
            setupUserProfile(null)
        }
    }

    /**
     * Any AppEvent triggers a recount. While the bubble is hidden, a drop below the stored count
     * lowers the baseline, so later rises are detected. A rise above it resets the baseline to 0
     * and shows the bubble again. For example, dismissed at 5 then down to 3 sets the baseline to
     * 3, and then 4 shows the bubble.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCountChange(event: AppEvent) {
        val upgradeCount = DataManager.getInstance().getMobileAppUpgradeListFast(false).size
        if (!showLabel) {
            if (lastIgnoreUpgradeCount > upgradeCount) {
                lastIgnoreUpgradeCount = upgradeCount
                DataManager.getInstance().preferencesEditor.putInt(LAST_UPGRADE_COUNT, upgradeCount).apply()
            } else if (upgradeCount > lastIgnoreUpgradeCount) {
                lastIgnoreUpgradeCount = 0
                showLabel = true
                DataManager.getInstance().preferencesEditor.putInt(LAST_UPGRADE_COUNT, 0).apply()
            }
        }
        updateUpgradeCount()
    }

    private fun setupLoginSession() {
        val session = DataManager.getInstance().loginSession!!
        binding.session = session

        // The accent color serves as the cover placeholder while signed in and as the whole cover
        // when signed out.
        val colorAccent = AppHolder.getAppTheme().colorAccent
        val drawable = ColorDrawable(colorAccent)
        if (session.isLogin) {
            binding.nameView.text = session.userName
            // The same avatar is loaded twice: blurred into the cover, and cropped to a circle
            // into the logo.
            Glide.with(this)
                    .load(session.userAvatar)
                    .transform(BlurLogoTransform.getInstance(activity))
                    .dontAnimate()
                    .placeholder(drawable)
                    .into(binding.coverView)
            Glide.with(this)
                    .load(session.userAvatar)
                    .transform(CircleTransform.getInstance(activity))
                    .dontAnimate()
                    .into(binding.logoView)
        } else {
            binding.nameView.text = "请登录"
            // Only the name and cover are reset here; logoView is not cleared.
            binding.coverView.setImageDrawable(drawable)
        }
    }

    private fun setupUserProfile(userProfile: UserProfile?) {
        // Single place where the field and the bound model are changed together.
        mUserProfile = userProfile
        binding.model = userProfile
    }

    private fun setupThemeSwitch() {
        val theme = AppHolder.getAppTheme()
        TintHelper.setTint(binding.switchView, theme!!.colorAccent, theme.isNightTheme)

        // The checked state is set before the listener is attached, so the initial value does not
        // trigger a theme change.
        binding.switchView.isChecked = theme.isNightTheme
        binding.switchView.setOnCheckedChangeListener { buttonView, isChecked ->
            if (System.currentTimeMillis() - mLastSwitchTime < 500) {
                buttonView.isChecked = !isChecked
            } else {
                mLastSwitchTime = System.currentTimeMillis()
                val activity = UiUtils.getActivity(activity) as AppCompatActivity
                // Checked selects the night theme id; unchecked restores the theme's lastThemeId.
                if (isChecked) {
                    AppHolder.getAppTheme().setThemeId(activity, "night")
                } else {
                    AppHolder.getAppTheme().setThemeId(activity, AppHolder.getAppTheme().lastThemeId)
                }
                ThemeUtils.startThemeChangeRevealAnimation(activity, binding.switchView)


                StatisticHelper.getInstance().recordThemeEvent("切换夜间模式", null)
                // Records the label of the theme that is current after the change.
                val item = AppHolder.getAppTheme().getThemItemById(AppHolder.getAppTheme().currentThemeId)
                StatisticHelper.getInstance().recordThemeEvent("%s", item.label)
            }
        }
    }

    private fun updateUpgradeCount() {
        val count = DataManager.getInstance().getMobileAppUpgradeListFast(false).size
        // setUpgradeBubble sets visibility again, also taking showLabel into account, so this
        // line's result can be overridden.
        binding.updateCountView.visibility = if (count > 0) View.VISIBLE else View.GONE
        setUpgradeBubble(binding.updateCountView, count, requireActivity().getString(R.string.str_setting_updated_count, count))
    }


    /**
     * The bubble is visible only when count is positive and showLabel is true. When hidden, it
     * drops the parent's touch delegate and its own touch listener. When visible, it attaches a
     * drag helper whose drop stores count as the dismissed baseline and hides the bubble. For
     * example, dropping at 4 keeps it hidden until more than 4 upgrades are pending.
     */
    private fun setUpgradeBubble(textView: TextView, count: Int, text: String) {
        val theme = AppHolder.getAppTheme()
        UiUtils.tintBackground(textView, theme!!.colorAccent)
        textView.text = text
        textView.visibility = if (count > 0) View.VISIBLE else View.GONE
        if (!showLabel) {
            textView.visibility = View.GONE
        }
        if (textView.visibility == View.GONE) {
            (textView.parent as ViewGroup).touchDelegate = null
            textView.setOnTouchListener(null)
        } else {
            DragAndDropHelper.withTarget(textView)
                    .setPaintColor(AppHolder.getAppTheme().colorAccent)
                    .setDragListener(object : DragAndDropHelper.DragAndDrawListener {
                        override fun onTargetDrop(v: View?) {
                            showLabel = false
                            lastIgnoreUpgradeCount = count
                            DataManager.getInstance().preferencesEditor.putInt(LAST_UPGRADE_COUNT, lastIgnoreUpgradeCount).apply()
                            updateUpgradeCount()
                        }
                    })
                    .apply()
        }
    }

    companion object {
        /**
         * Preference key shared by onViewCreated, onUpdateCountChange and the drag-drop handler.
         */
        val LAST_UPGRADE_COUNT = "last_upgrade_count"

        /**
         * Exposed as a static method to Java callers; it takes no arguments and sets no arguments
         * bundle.
         */
        @JvmStatic
        fun newInstance(): CenterV8Fragment = CenterV8Fragment()
    }

}
