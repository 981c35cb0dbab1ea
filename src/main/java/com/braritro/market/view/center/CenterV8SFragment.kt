/*
 * Runs the user center screen. When logged out it shows login buttons; when logged in it shows
 * profile data and shortcut items; in both cases it shows a night-mode switch and a draggable
 * upgrade-count bubble. The profile is fetched when the screen becomes visible, on pull-to-refresh
 * and on LoginSession events from EventBus, and fetches are throttled to one per ten minutes
 * through lastLoadProfileTime and isReLogin. onClick routes every item and login button, and the
 * social login dialog forwards its own clicks to it. The bubble is shown or hidden by showLabel
 * and lastIgnoreUpgradeCount, and that count is persisted under LAST_UPGRADE_COUNT, so a dismissed
 * bubble stays hidden until the upgrade count rises.
 */
package com.braritro.market.view.center

import android.content.Intent
import android.content.res.ColorStateList
import androidx.databinding.DataBindingUtil
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.databinding.CenterV8NewBinding
import com.braritro.market.databinding.CenterV9SocialDialogBinding
import com.braritro.market.event.AppEvent
import com.braritro.market.extend.dp
import com.braritro.market.local.LoginSession
import com.braritro.market.manager.AccountManager
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.DataManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.UserProfile
import com.braritro.market.util.CircleTransform
import com.braritro.market.util.RxUtils
import com.braritro.market.util.ThemeUtils
import com.braritro.market.util.TintHelper
import com.braritro.market.util.UiUtils
import com.braritro.market.util.UriUtils
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.base.show
import com.braritro.market.view.dyhv8.DyhListActivity
import com.braritro.market.widget.Toast
import com.braritro.market.widget.bubble.DragAndDropHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CenterV8SFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by onLoginEvent so that the next loadProfile call passes its ten-minute guard once.
     * loadProfile clears it again whether or not it fetches.
     */
    private var isReLogin: Boolean = false
    /**
     * Wall-clock milliseconds of the last successful profile load. Zero makes the elapsed time
     * huge, so the throttle treats the profile as stale.
     */
    private var lastLoadProfileTime: Long = 0
    private var mUserProfile: UserProfile? = null
    private lateinit var binding: CenterV8NewBinding
    /**
     * Time of the last accepted theme toggle. It is saved in the instance state so the 500 ms
     * debounce survives recreation.
     */
    private var mLastSwitchTime: Long = 0
    /**
     * Upgrade count at which the user last dragged the bubble away. It mirrors the
     * LAST_UPGRADE_COUNT preference.
     */
    private var lastIgnoreUpgradeCount = 0
    private var showLabel: Boolean = false

    /**
     * Clearing both fields guarantees a fetch: with isReLogin false and the time at zero, the
     * guard in loadProfile passes and reload is true.
     */
    override fun onRefresh() {
        isReLogin = false
        lastLoadProfileTime = 0L
        loadProfile()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding is lateinit, so any method reaching it before this line runs throws.
        binding = DataBindingUtil.inflate(inflater, R.layout.center_v8_new, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Back from the account site's login pages: its cookies log the user in (onLoginEvent).
        if (!DataManager.getInstance().loginSession.isLogin) AccountManager.getInstance().checkAccountSiteLogin()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.session = DataManager.getInstance().loginSession
        binding.click = this
        binding.model = null
        // Flushes the session, click and model bindings now rather than on the next frame, before
        // setupLoginSession writes to the same views.
        binding.executePendingBindings()
        setupLoginSession()
        if (savedInstanceState == null) {
            setupThemeSwitch()
        } else {
            // On restore, waits until layout gives the root a height. The item container is then
            // made at least that tall, which leaves room for the scroll offset that
            // onActivityCreated reapplies.
            binding.root.post {
                binding.itemContainer.minimumHeight = binding.root.height
                setupThemeSwitch()
            }
        }
        lastIgnoreUpgradeCount = DataManager.getInstance().getPreferencesInt(LAST_UPGRADE_COUNT, 0)
        // Example: stored dismissed count 3 and cached list size 5 gives true; a size of 3 or less
        // gives false.
        showLabel = DataManager.getInstance().getMobileAppUpgradeListFast(false).size > lastIgnoreUpgradeCount
        updateUpgradeCount()
        binding.swipeRefreshView.setColorSchemeColors(AppHolder.getAppTheme().colorAccent)
        binding.swipeRefreshView.scrollUpChild = binding.scrollView
        binding.swipeRefreshView.setOnRefreshListener(this)
        // Pull-to-refresh only works when logged in. onLoginEvent flips this when the session
        // changes.
        binding.swipeRefreshView.isEnabled = DataManager.getInstance().loginSession.isLogin

        binding.buttonLoginByPhone.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            color = ColorStateList.valueOf(0xFFFFF1DC.toInt())
            val corner = 21.dp.toFloat()
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left. This one rounds the left corners, and the social button below rounds
            // the right ones.
            cornerRadii = floatArrayOf(corner, corner, 0f, 0f, 0f, 0f, corner, corner)
        }
        binding.buttonLoginByPhone.clipToOutline = true
        binding.buttonLoginBySocial.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            color = ColorStateList.valueOf(0xFFEAF4FD.toInt())
            val corner = 21.dp.toFloat()
            cornerRadii = floatArrayOf(0f, 0f, corner, corner, corner, corner, 0f, 0f)
        }

        // The guard is needed because onViewCreated can run again for the same instance while the
        // registration lasts until onDestroy, and EventBus rejects a second register of one
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        binding.swipeRefreshView.isRefreshing = false
    }

    override fun onPause() {
        super.onPause()
        // Stops the spinner when leaving the screen so it is not still running on return.
        binding.swipeRefreshView.isRefreshing = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (null != savedInstanceState) {
            // A profile already held in memory wins over the saved copy.
            if (null == mUserProfile) {
                mUserProfile = savedInstanceState.getParcelable("mUserProfile")
            }
            if (null != mUserProfile) {
                setupUserProfile(mUserProfile)
            }
            mLastSwitchTime = savedInstanceState.getLong("mLastSwitchTime")

            // When no scroll offset was saved, the current scroll position is used, which is zero
            // or more and so usually skips the restore.
            val scrollY = savedInstanceState.getInt("SCROLL_Y", binding.scrollView.scrollY)
            if (scrollY > 0) {
                val start = System.currentTimeMillis()
                // Reapplies the saved offset every 30 ms until 200 ms have passed since start.
                // That is about six runs, at 30 to 180 ms, which keeps the position while late
                // layout changes the content height.
                binding.scrollView.postDelayed(object : Runnable {
                    internal var last = 200

                    override fun run() {
                        if (System.currentTimeMillis() - start > last) {
                            return
                        }
                        binding.scrollView.scrollY = scrollY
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

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Each time the page becomes visible it asks for a load, and the throttle in loadProfile
        // turns repeated visits within ten minutes into no-ops.
        if (isVisibleToUser) {
            loadProfile()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onClick(view: View) {
        // The session is asserted non-null; the uid passed below comes from it.
        val loginSession = DataManager.getInstance().loginSession!!
        when (view.id) {
            R.id.app_manager_item -> ActionManager.startAppManagerActivity(activity)
            R.id.app_setting_item -> ActionManager.startV8SettingsActivity(activity)
            R.id.button_login_by_phone -> ActionManager.startLoginActivity(activity, "https://account.example/auth/login?type=mobile")
            R.id.button_login_by_qq -> ActionManager.startLoginActivity(activity, "https://account.example/auth/loginByOpenId?type=qq")
            R.id.button_login_by_social -> showSocialLoginDialog()
            R.id.button_login_by_wechat -> ActionManager.startLoginActivity(activity, "https://account.example/auth/loginByOpenId?type=weixin")
            R.id.button_login_by_weibo -> ActionManager.startLoginActivity(activity, "https://account.example/auth/loginByOpenId?type=weibo")
            R.id.button_register_by_phone -> ActionManager.startLoginActivity(activity, "https://account.example/auth/login?type=register")
            // Items like this one only proceed when there is a current activity and
            // ActionManager.checkLogin returns true for it; otherwise the click does nothing.
            R.id.item_view_2 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startCollectionListActivity(activity)
                }
            }
            R.id.item_view_3 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    requireActivity().startActivity(Intent(activity, DyhListActivity::class.java).apply {
                        putExtra("isFollow", true)
                    })
                }
            }
            R.id.item_view_4 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserQAListActivity(activity, loginSession.uid, getString(R.string.str_user_content_qa))
                }
            }
            R.id.item_view_5 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserHtmlFeedListFragment(activity, loginSession.uid, getString(R.string.str_user_content_article))
                }
            }
            R.id.item_view_6 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserPictureListFragment(activity, loginSession.uid)
                }
            }
            R.id.item_view_7 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserAlbumListActivity(activity, loginSession.uid)
                }
            }
            R.id.item_view_8 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserHistoryListFragment(activity)
                }
            }
            R.id.user_black_list_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserPrivacySettingFragment(activity)
                }
            }
            R.id.user_fans_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startFansListActivity(activity, loginSession.uid, getString(R.string.title_fans_list))
                }
            }
            R.id.user_feed_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserFeedListActivity(activity, loginSession.uid)
                }
            }
            R.id.app_admin_item -> ActionManager.startWebViewActivity(activity, UriUtils.getAdminManageUrl())
            R.id.app_theme_item -> ActionManager.startThemePickerActivity(activity)
            R.id.backup_list_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startBackupListActivity(activity)
                }
            }
            // Passes the uid of the loaded profile rather than the session uid.
            R.id.developer_item -> ActionManager.startDeveloperAppListActivity(activity, getString(R.string.str_developer_app), mUserProfile!!.uid)
            R.id.follow_topic_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManagerCompat.startActivityByUrl(activity, "#/topic/userFollowTagList?&title=我关注的话题", null, null)
                }
            }
            R.id.item_view_1 -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserFollowAppActivity(activity, loginSession.uid)
                }
            }
            R.id.login_item_text -> ActionManager.startLoginActivity(activity, "https://account.example/auth/login?type=coolapk")
            R.id.user_follow_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startFriendListActivity(activity, loginSession.uid, getString(R.string.title_friend))
                }
            }
            // Logged out opens the login screen with no target address; logged in opens the user's
            // own space.
            R.id.user_info_item -> if (!loginSession.isLogin) {
                ActionManager.startLoginActivity(activity)
            } else {
                ActionManager.startUserSpaceActivity(activity, loginSession.uid)
            }
            R.id.user_more_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserNavigation(activity)
                }
            }
            R.id.user_replies_item -> AppHolder.getCurrentActivity()?.also {
                if (ActionManager.checkLogin(it)) {
                    ActionManager.startUserReplyActivity(activity, loginSession.uid)
                }
            }
        }
    }

    /**
     * The local binding shadows the fragment's binding field and belongs only to the dialog
     * layout.
     */
    private fun showSocialLoginDialog() {
        val binding = DataBindingUtil.inflate<CenterV9SocialDialogBinding>(LayoutInflater.from(activity), R.layout.center_v9_social_dialog, null, false)
        val dialog = AlertDialog.Builder(requireActivity())
                .setView(binding.root)
                .create()
        dialog.show(parentFragmentManager, null)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // Dialog buttons reuse the fragment's view ids, so forwarding them to onClick starts the
        // matching login flow; the dialog is dismissed afterwards.
        binding.click = object : View.OnClickListener {
            override fun onClick(v: View) {
                this@CenterV8SFragment.onClick(v)
                dialog.dismiss()
            }
        }
    }

    private fun loadProfile(forceReload: Boolean = false) {
        // The notification count check runs on every call, even when logged out or throttled.
        ActionManager.checkNotificationCount()
        val session = DataManager.getInstance().loginSession
        if (!session.isLogin) {
            return
        }
        // Ten minutes is 600000 ms. Example: loaded at T, called at T+5 min with isReLogin false,
        // so it returns here.
        if (!isReLogin && System.currentTimeMillis() - lastLoadProfileTime < 10 * 60 * 1000) {
            return
        }
        // After the guard, with isReLogin false the elapsed time is at least ten minutes, so the
        // time clause decides. With isReLogin true a fetch happens only when no profile is held.
        val reload = forceReload || null == mUserProfile || (System.currentTimeMillis() - lastLoadProfileTime > 10 * 60 * 1000 && !isReLogin)
        // Cleared before the request, so one login event grants a single pass through the guard.
        isReLogin = false
        if (reload) {
            DataManager.getInstance().getUserProfile(session.uid)
                    .map(RxUtils.checkResultToData())
                    .compose(RxUtils.applyIOSchedulers())
                    .compose(RxUtils.retryWhenEmitNull())
                    .subscribe(object : EmptySubscriber<UserProfile>() {
                        // On failure lastLoadProfileTime stays unchanged, so the next call tries
                        // again.
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            Toast.error(activity, e)
                            binding.swipeRefreshView.isRefreshing = false
                        }

                        override fun onNext(userProfile: UserProfile) {
                            super.onNext(userProfile)
                            // The profile is stored first so that showUserNameInvalidDialog reads
                            // the new user name from mUserProfile.
                            setupUserProfile(userProfile)
                            if (userProfile.userNameStatus < 0) {
                                showUserNameInvalidDialog()
                            }
                            // Only a successful load starts a new ten-minute window.
                            lastLoadProfileTime = System.currentTimeMillis()
                            binding.swipeRefreshView.isRefreshing = false
                        }
                    })
        }
    }

    private fun showUserNameInvalidDialog() {
        // The callback can arrive after the fragment has left its activity, and requireActivity
        // would throw then.
        if (activity == null) {
            return
        }
        AlertDialog.Builder(requireActivity())
                .setMessage("你的用户名【${mUserProfile?.userName}】不符合示例社区管理规定，请尽快修改用户名。")
                .setPositiveButton("立即修改") { _, _ ->
                    ActionManager.startWebViewTitleActivity(activity, "https://account.example/account/changeUsername", "", true)
                }
                .setNegativeButton("稍后修改", null)
                .create()
                .show(requireActivity().supportFragmentManager, null)
    }

    /**
     * No thread mode is given, so this runs on whichever thread posts the LoginSession.
     */
    @Subscribe
    fun onLoginEvent(session: LoginSession) {
        // Lets the following loadProfile bypass the ten-minute throttle.
        isReLogin = true
        setupLoginSession()
        if (session.isLogin) {
            binding.swipeRefreshView.isEnabled = true
            loadProfile()
        } else {
            binding.swipeRefreshView.isEnabled = false
            // Clears the held profile, so the next login always fetches, because mUserProfile is
            // null.
            setupUserProfile(null)
        }
    }

    /**
     * Runs on the main thread for any AppEvent and rereads the cached upgrade list each time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCountChange(event: AppEvent) {
        val updateCount = DataManager.getInstance().getMobileAppUpgradeListFast(false).size
        if (!showLabel) {
            // If upgrades shrink below the dismissed count, the stored count is lowered so a later
            // rise is noticed. Example: dismissed at 5 and now 2 stores 2; a rise to 3 then shows
            // the bubble.
            if (lastIgnoreUpgradeCount > updateCount) {
                lastIgnoreUpgradeCount = updateCount
                DataManager.getInstance().preferencesEditor.putInt(LAST_UPGRADE_COUNT, updateCount).apply()
            } else if (updateCount > lastIgnoreUpgradeCount) {
                showLabel = true
                // Resetting to zero means the bubble reappears on later screens whenever any
                // upgrade is listed, until it is dragged away again.
                lastIgnoreUpgradeCount = 0
                DataManager.getInstance().preferencesEditor.putInt(LAST_UPGRADE_COUNT, 0).apply()
            }
        }
        updateUpgradeCount()
    }

    private fun setupLoginSession() {
        val session = DataManager.getInstance().loginSession!!
        binding.session = session
        if (session.isLogin) {
            binding.nameView.text = session.userName
            // The avatar is cached as the downloaded data and cropped to a circle without a
            // fade-in.
            Glide.with(this)
                    .load(session.userAvatar)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(CircleTransform.getInstance(activity))
                    .dontAnimate()
                    .into(binding.logoView)
        } else {
            binding.nameView.text = getString(R.string.str_login_require)
        }
    }

    private fun setupUserProfile(userProfile: UserProfile?) {
        // The field and the layout model are updated together, so saved state and the displayed
        // profile match.
        mUserProfile = userProfile
        binding.model = mUserProfile
    }

    private fun setupThemeSwitch() {
        val theme = AppHolder.getAppTheme()
        TintHelper.setTint(binding.switchView, theme.colorAccent, theme.isNightTheme)
        // The initial state is set before the listener is attached, so it does not trigger a theme
        // change.
        binding.switchView.isChecked = theme.isNightTheme
        binding.switchView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
                // A toggle less than 500 ms after the last accepted one is undone by setting the
                // switch back.
                if (System.currentTimeMillis() - mLastSwitchTime < 500) {
                    compoundButton.isChecked = !checked
                    return
                }
                mLastSwitchTime = System.currentTimeMillis()
                val activity = UiUtils.getActivity(activity) as AppCompatActivity
                if (checked) {
                    AppHolder.getAppTheme().setThemeId(activity, "night")
                } else {
                    // Turning night mode off goes back to the theme recorded in lastThemeId.
                    AppHolder.getAppTheme().setThemeId(activity, AppHolder.getAppTheme().lastThemeId)
                }
                ThemeUtils.startThemeChangeRevealAnimation(activity, binding.switchView)
                StatisticHelper.getInstance().recordThemeEvent("切换夜间模式", null)
                // Records the label of the theme that is now current.
                StatisticHelper.getInstance().recordThemeEvent("%s", AppHolder.getAppTheme().getThemItemById(AppHolder.getAppTheme().getCurrentThemeId()).label)
            }
        })
    }

    private fun updateUpgradeCount() {
        // Reads the cached upgrade list (argument false) rather than requesting a new one.
        val mobileAppUpgradeListFast = DataManager.getInstance().getMobileAppUpgradeListFast(false)
        val count = mobileAppUpgradeListFast.size
        binding.updateCountView.visibility = if (count > 0) View.VISIBLE else View.GONE
        val text = requireActivity().getString(R.string.str_setting_updated_count, count)
        setUpgradeBubble(binding.updateCountView, count, text)
    }

    private fun setUpgradeBubble(textView: TextView, count: Int, text: String) {
        val appTheme = AppHolder.getAppTheme()
        val colorAccent = appTheme.colorAccent
        UiUtils.tintBackground(textView, colorAccent)
        textView.text = text
        // The bubble shows only when there is at least one upgrade and showLabel is true. Example:
        // 4 upgrades after a dismissal stays hidden.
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
                        override fun onTargetDrop(bubbleClingTarget: View) {
                            showLabel = false
                            // Stores the count captured for this bubble. Example: dropping it at 4
                            // keeps it hidden until the list exceeds 4.
                            lastIgnoreUpgradeCount = count
                            DataManager.getInstance().preferencesEditor.putInt(LAST_UPGRADE_COUNT, lastIgnoreUpgradeCount).apply()
                            // showLabel is now false, so this refresh hides the bubble and clears
                            // its touch handling.
                            updateUpgradeCount()
                        }
                    })
                    .apply()
        }

    }

    companion object {
        /**
         * Preference key shared by every read and write of the dismissed upgrade count.
         */
        val LAST_UPGRADE_COUNT = "last_upgrade_count"

        /**
         * Exposes the factory as a static method for Java callers.
         */
        @JvmStatic
        fun newInstance(): CenterV8SFragment {
            return CenterV8SFragment()
        }
    }

}
