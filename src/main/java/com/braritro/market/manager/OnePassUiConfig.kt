/*
 * Builds the themed settings for the QuickLogin one-tap phone-number login screen and adds the
 * app's own views to it: a row of social-login icons near the bottom, and SMS and password links
 * placed under the login button. Each buildUiConfig call creates one CheckBoxViewModel. The SDK
 * click listener writes the privacy checkbox state into it, and the icon adapter reads that state
 * before it opens a login page. When the box is unchecked, a privacy dialog is shown first;
 * confirming it sets the SDK privacy state and carries on with the login. Those dialogs call
 * buildUiConfig again, so each dialog gets a fresh config and its own view model. The Huawei
 * setting removes the WeChat and QQ icons and the disclaimer above the icon row.
 */
package com.braritro.market.manager

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.BaseObservable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemSocialLoginSimpleBinding
import com.braritro.market.databinding.LoadingViewBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.util.ColorUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DialogUtil
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.UrlConfig
import com.braritro.market.viewholder.BindingViewHolder
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.LoginListener

object OnePassUiConfig {

    /**
     * Shows the icon of one SocialItem. The casts of getBinding() assume the
     * item_social_login_simple layout was inflated, which onCreateViewHolder does.
     */
    private class SocialViewHolder(itemView: View) : BindingViewHolder(itemView, null, null) {

        private var binding: ItemSocialLoginSimpleBinding? = null
        private var socialItem: SocialItem? = null

        /**
         * Set once per holder, so every icon is drawn at its own size and centered, not scaled to
         * fit the image view.
         */
        init {
            (getBinding() as ItemSocialLoginSimpleBinding).avatarImage.scaleType = ImageView.ScaleType.CENTER
        }

        /**
         * The data must be a SocialItem or the cast throws. executePendingBindings applies the
         * change at once, so a recycled holder never shows the previous item's icon for a frame.
         */
        override fun bind(data: Any?) {
            socialItem = data as SocialItem
            binding = (getBinding() as ItemSocialLoginSimpleBinding)
            binding?.run {
                avatarImage.setImageResource(socialItem!!.iconRes)
            }
            binding?.executePendingBindings()
        }

    }

    /**
     * type selects the login route in the click handler. Because this is a data class, equality is
     * by value, so dataList.remove(SocialItem(...)) finds an item built elsewhere that has the
     * same type and icon.
     */
    data class SocialItem(val type: String, val iconRes: Int)

    /**
     * Mirrors the SDK's privacy checkbox. Only onCheckBoxClick writes to it after buildUiConfig
     * sets it to false.
     */
    class CheckBoxViewModel : BaseObservable() {

        val checked = ObservableField<Boolean>()
    }

    fun buildUiConfig(context: Context?): UnifyUiConfig {
        val checkBoxViewModel = CheckBoxViewModel().apply {
            checked.set(false)
        }

        val dySocialItem = SocialItem("douYin", R.drawable.ic_login_douyin)
        val wbSocialItem = SocialItem("weibo", R.drawable.ic_login_weibo)

        // The order of this list is the order of the icons. Huawei mode gives douYin and weibo (2
        // icons); any other setting appends wechat and qq (4 icons).
        val dataList = mutableListOf(dySocialItem, wbSocialItem)
        val isHuawei = ThemeManager.getSettings().isHuawei
        if (!isHuawei) {
            val wxSocialItem = SocialItem("wechat", R.drawable.ic_login_weixin)
            val qqSocialItem = SocialItem("qq", R.drawable.ic_login_qq)
            dataList += wxSocialItem
            dataList += qqSocialItem
        }

        val mainColor = ThemeManager.getColors().primaryColor()
        // The checked box is tinted with the accent color and the unchecked box with the secondary
        // text color, so both follow the current theme.
        val checkBoxCheck = ResourceUtils.getDrawable(context, R.drawable.ic_check_box_checked)
        checkBoxCheck.setTintList(ColorStateList.valueOf(ThemeManager.getColors().accentColor()))
        val checkBoxNoCheck = ResourceUtils.getDrawable(context, R.drawable.ic_check_box_normal).also {
            it.setTintList(ColorStateList.valueOf(ThemeManager.getColors().secondaryTextColor()))
        }

        // The vertical offsets 60, 148, 200, 240 and 344 stack the logo, slogan, masked number,
        // 48-high login button and privacy text in that order. The custom options row below uses a
        // dp(304) top margin to fit into this stack, so moving one offset may mean moving the
        // others. setPrivacyState(false) starts the box unchecked, which matches the view model's
        // initial false.
        val uiConfig = UnifyUiConfig.Builder()
                .setStatusBarColor(mainColor)
                .setStatusBarDarkColor(!ThemeManager.getColors().isLightMode)
                .setNavigationTitle(" ")
                .setBackgroundImageDrawable(ColorDrawable(mainColor))
                .setNavigationBackgroundColor(mainColor)
                .setNavigationBackIconWidth(24)
                .setNavigationBackIconHeight(24)
                .setNavigationIconDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_navigate_back_default))
                .setHideNavigation(false)
                .setLogoIconName("coolapk_logo_round")
                .setLogoWidth(72)
                .setLogoHeight(72)
                .setLogoXOffset(0)
                .setLogoTopYOffset(60)
                .setHideLogo(false)
                .setMaskNumberColor(ThemeManager.getColors().maskNumberColor())
                .setMaskNumberSize(22)
                .setMaskNumberXOffset(0)
                .setMaskNumberTopYOffset(200)
                .setMaskNumberBottomYOffset(0)
                .setSloganSize(12)
                .setSloganColor(ThemeManager.getColors().secondaryTextColor())
                .setSloganXOffset(0)
                .setSloganTopYOffset(148)
                .setSloganBottomYOffset(0)
                .setLoginBtnText("一键登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundDrawable(DrawableUtils.getRoundedBackground(context, ThemeManager.getColors().accentColor(), DimensionUtils.dp(16)))
                .setLoginBtnWidth(300)
                .setLoginBtnHeight(48)
                .setLoginBtnTextSize(18)
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(240)
                .setActivityTranslateAnimation("right_in", "right_out")
                .setLoginBtnBottomYOffset(0)
                .setPrivacyTextStart("我已阅读且同意")
                .setProtocolText("《用户协议》")
                .setProtocolLink(UrlConfig.getUserAgreementUrl())
                .setProtocol2Text("《隐私条款》")
                .setProtocol2Link(UrlConfig.getPrivacyPolicyUrl())
                .setPrivacyTextEnd("且授权示例市场一键登录服务使用本机号码")
                .setPrivacyTextColor(ThemeManager.getColors().secondaryTextColor())
                .setPrivacyState(false)
                .setPrivacyProtocolColor(ThemeManager.getColors().accentColor())
                .setPrivacyMarginLeft(30)
                .setPrivacyMarginRight(30)
                .setPrivacySize(12)
                .setPrivacyTopYOffset(344)
                .setPrivacyBottomYOffset(0)
                .setPrivacyTextGravityCenter(false)
                .setCheckedImageDrawable(checkBoxCheck)
                .setUnCheckedImageDrawable(checkBoxNoCheck)
                .setPrivacyLineSpacing(1f, 1f)
                .setPrivacyCheckBoxWidth(36)
                .setPrivacyCheckBoxHeight(36)
                .setPrivacyDialogAuto(true)
                .setCheckBoxGravity(Gravity.TOP)
                .setBackPressedAvailable(false)
                .setProtocolPageNavTitle("易盾一键登录SDK服务条款", "", "")

        // The SDK holds on to this view, so its layout params must be set before addCustomView.
        val socialView = createSocialLoginLayout(context!!, dataList, checkBoxViewModel, isHuawei)
        // The row spans the width and is pinned to the bottom.
        val socialParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        socialParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        socialParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        socialParams.setMargins(0, 0, 0, DimensionUtils.dp(32))
        socialView.layoutParams = socialParams
        // The two custom views are registered under different names, "text" and "login_text".
        uiConfig.addCustomView(socialView, "text", 0, null)

        val loginOptionsLayout = createLoginOptionsLayout(context)
        val loginOptionsParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        loginOptionsParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // The 304dp top margin places the SMS/password row between the login button and the
        // privacy text.
        loginOptionsParams.setMargins(0, DimensionUtils.dp(304), 0, 0)
        loginOptionsLayout.layoutParams = loginOptionsParams
        uiConfig.addCustomView(loginOptionsLayout, "login_text", 0, null)
        // Every path returns true. With no Activity behind the button, no dialog is shown.
        // Otherwise the dialog shows the SDK's privacy text. Confirming it marks privacy as
        // accepted in the SDK and clicks the login button again, so the one-tap login continues
        // without a second tap.
        uiConfig.setLoginListener(object : LoginListener {
            override fun onDisagreePrivacy(privacyTv: TextView?, btnLogin: Button?): Boolean {
                val activity = if (btnLogin?.context == null) null else ContextUtils.getActivityNullable(btnLogin.context)
                activity ?: return true
                DialogUtil.showPrivacyDialog(activity, "用户权限和隐私条款", SpannableString(privacyTv?.text), uiConfig = buildUiConfig(activity)) {
                    QuickLogin.getInstance().setPrivacyState(true)
                    btnLogin?.performClick()
                }
                return true
            }
        }).setClickEventListener { code, result ->
            onCheckBoxClick(checkBoxViewModel, code, result)
        }

        // A full-screen overlay in the primary color at 0.6 alpha, centered in its parent. If
        // binding fails, null is passed as the loading view.
        val binding = DataBindingUtil.bind<LoadingViewBinding>(LayoutInflater.from(context).inflate(R.layout.loading_view, null, false))
        binding?.rootLayout?.run {
            background = ColorDrawable(ColorUtils.adjustAlpha(ThemeManager.getColors().primaryColor(), 0.6f))
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        uiConfig.setLoadingView(binding?.rootLayout)

        return uiConfig.build(context)
    }

    // Code 2 reports the privacy checkbox state, code 4 with result 1 the one-tap login click
    private fun onCheckBoxClick(checkBoxViewModel: CheckBoxViewModel, code: Int, result: Int) {
        // Codes other than 2 and 4 are ignored. For code 2, result 1 means checked and any other
        // result means unchecked; for example, result 0 sets false.
        when (code) {
            2 -> {
                checkBoxViewModel.checked.set(result == 1)
            }
            4 -> if (result == 1) {
                StatisticHelper.instance.trackEvent("点【一键登录】")
            }
        }
    }

    /**
     * Stacks the optional disclaimer above the icon list. createSocialList runs its callback
     * before it builds the RecyclerView, so the disclaimer is added at index 0 first and the list
     * is appended after it.
     */
    private fun createSocialLoginLayout(context: Context, dataList: MutableList<SocialItem>, checkBoxViewModel: CheckBoxViewModel, isHuawei: Boolean): LinearLayout {
        return LinearLayout(context).apply {
            val self = this
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }

            fun addDisclaimerIfNeeded() {
                if (!isHuawei) {
                    self.addView(createDisclaimerText(context), 0)
                }
            }

            removeAllViews()

            val activity = ContextUtils.getActivityNullable(context)
            val socialList = createSocialList(activity, dataList, checkBoxViewModel) { addDisclaimerIfNeeded() }
            addView(socialList)
        }
    }

    /**
     * A horizontal, centered RecyclerView. The adapter reads dataList live, so any change to the
     * list followed by notifyDataSetChanged shows up in the row.
     */
    private fun createSocialList(activity: Activity, dataList: MutableList<SocialItem>, checkBoxViewModel: CheckBoxViewModel, callback: () -> Unit): RecyclerView {
        callback()
        return RecyclerView(activity).apply {
            val self = this
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = object : RecyclerView.Adapter<SocialViewHolder>() {
                override fun getItemCount(): Int {
                    return dataList.size
                }

                override fun onBindViewHolder(holder: SocialViewHolder, position: Int) {
                    val item = dataList[position]
                    holder.bind(item)
                    holder.itemView.setOnClickListener {
                        // Only an explicit false opens the privacy dialog. A null value, which can
                        // only happen if the field was never set, goes straight to the login
                        // route.
                        if (checkBoxViewModel.checked.get() == false) {
                            val currentActivity = ThemeManager.getCurrentActivity()
                            if (currentActivity != null) {
                                // A fresh config is built here only to read its privacy strings.
                                // The dialog text is start + protocol + "和" + protocol2, for
                                // example "我已阅读且同意《用户协议》和《隐私条款》".
                                val uiConfig = buildUiConfig(currentActivity)
                                DialogUtil.showPrivacyDialog(currentActivity, "用户权限和隐私条款", uiConfig.run {
                                    SpannableString(this.privacyTextStart + this.protocolText + "和" + this.protocol2Text)
                                }, 1, uiConfig) {
                                    // Confirming updates only the SDK's privacy state;
                                    // checkBoxViewModel changes only through onCheckBoxClick.
                                    QuickLogin.getInstance().setPrivacyState(true)
                                    // Each type opens its own account auth URL and records a
                                    // matching tracking event. The else branch below repeats this
                                    // table, so a change to one route must be made in both places.
                                    when (item.type) {
                                        "weibo" -> {
                                            UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=weibo")
                                            StatisticHelper.instance.trackEvent("点【微博登录】")
                                        }
                                        "mobile" -> {
                                            UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/login?type=mobile")
                                            StatisticHelper.instance.trackEvent("点【短信验证码登录】")
                                        }
                                        "douYin" -> {
                                            UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=douyin")
                                            StatisticHelper.instance.trackEvent("点【抖音登录】")
                                        }
                                        "wechat" -> {
                                            UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=weixin")
                                            StatisticHelper.instance.trackEvent("点【微信登录】")
                                        }
                                        "password" -> {
                                            UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/login?type=coolapk")
                                            StatisticHelper.instance.trackEvent("点【账号密码登录】")
                                        }
                                        "qq" -> {
                                            UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=qq")
                                            StatisticHelper.instance.trackEvent("点【QQ登录】")
                                        }
                                        "more" -> {
                                            dataList.remove(SocialItem("more", R.drawable.ic_login_gengduo))
                                            dataList.add(SocialItem("qq", R.drawable.ic_login_qq))
                                            dataList.add(SocialItem("wechat", R.drawable.ic_login_weixin))
                                            notifyDataSetChanged()
                                        }
                                    }
                                    // "more" only widens the list and opens no login page, so it
                                    // does not count as a login click.
                                    if (item.type != "more") {
                                        ThemeManager.getInstance().onLoginClicked()
                                    }
                                }
                            }
                        } else {
                            // Privacy is already accepted here, so the same dispatch runs without
                            // the dialog.
                            when (item.type) {
                                "weibo" -> {
                                    UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=weibo")
                                    StatisticHelper.instance.trackEvent("点【微博登录】")
                                }
                                "mobile" -> {
                                    UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/login?type=mobile")
                                    StatisticHelper.instance.trackEvent("点【短信验证码登录】")
                                }
                                "douYin" -> {
                                    UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=douyin")
                                    StatisticHelper.instance.trackEvent("点【抖音登录】")
                                }
                                "wechat" -> {
                                    UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=weixin")
                                    StatisticHelper.instance.trackEvent("点【微信登录】")
                                }
                                "password" -> {
                                    UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/login?type=coolapk")
                                    StatisticHelper.instance.trackEvent("点【账号密码登录】")
                                }
                                "qq" -> {
                                    UserActionHelper.openUrl(self.context, "https://account.appmarket.example/auth/loginByOpenId?type=qq")
                                    StatisticHelper.instance.trackEvent("点【QQ登录】")
                                }
                                "more" -> {
                                    dataList.remove(SocialItem("more", R.drawable.ic_login_gengduo))
                                    dataList.add(SocialItem("qq", R.drawable.ic_login_qq))
                                    dataList.add(SocialItem("wechat", R.drawable.ic_login_weixin))
                                    notifyDataSetChanged()
                                }
                            }
                            if (item.type != "more") {
                                ThemeManager.getInstance().onLoginClicked()
                            }
                        }
                    }
                }

                // The item is inflated against the parent without attaching it, so the
                // RecyclerView supplies proper layout params.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialViewHolder {
                    return SocialViewHolder(LayoutInflater.from(self.context).inflate(R.layout.item_social_login_simple, parent, false))
                }
            }
        }
    }

    /**
     * A horizontal row, the LinearLayout default, holding the SMS link, the divider and the
     * password link at fixed indices 0, 1 and 2.
     */
    private fun createLoginOptionsLayout(context: Context): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, 0, DimensionUtils.dp(0), 0)
            }
            removeAllViews()
            addView(createSmsLoginView(context), 0)
            addView(createDividerView(context), 1)
            addView(createPasswordLoginView(context), 2)
        }
    }

    private fun createDividerView(context: Context): View {
        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(DimensionUtils.dp(1), DimensionUtils.dp(10)).also {
                it.gravity = Gravity.CENTER_VERTICAL
                it.setMargins(0, 0, DimensionUtils.dp(24), DimensionUtils.dp(0))
            }
            background = ColorDrawable(ThemeManager.getColors().secondaryTextColor())
        }
    }

    /**
     * Opens the same URL and logs the same event as the "mobile" social type, then reports the
     * login click. It shares R.id.login_text with the disclaimer and password views.
     */
    private fun createSmsLoginView(context: Context): TextView {
        return TextView(context).apply {
            id = R.id.login_text
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
                it.setMargins(0, 0, DimensionUtils.dp(24), DimensionUtils.dp(0))
            }
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(ThemeManager.getColors().primaryTextColor())
            text = "验证码登录"
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            background = DrawableUtils.getDefaultBackground(context)
            setOnClickListener {
                UserActionHelper.openUrl(context, "https://account.appmarket.example/auth/login?type=mobile")
                StatisticHelper.instance.trackEvent("点【短信验证码登录】")
                ThemeManager.getInstance().onLoginClicked()
            }
        }
    }

    /**
     * Shown only when not in Huawei mode, above the icons, and it cannot be clicked. The text has
     * an explicit newline, so it fills both of its two allowed lines, and any overflow is cut with
     * an ellipsis.
     */
    private fun createDisclaimerText(context: Context): TextView {
        return TextView(context).apply {
            id = R.id.login_text
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0, 0, 0, DimensionUtils.dp(8))
            }
            gravity = Gravity.CENTER
            textSize = 10f
            setTextColor(ThemeManager.getColors().secondaryTextColor())
            text = "因合作方单方面取消授权\n使用微信/QQ注册登录时有较大概率失败"
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 2
        }
    }

    /**
     * Mirrors the "password" social type: same URL and same event, followed by the login-click
     * report.
     */
    private fun createPasswordLoginView(context: Context): TextView {
        return TextView(context).apply {
            id = R.id.login_text
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
                it.setMargins(0, 0, 0, DimensionUtils.dp(0))
            }
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(ThemeManager.getColors().primaryTextColor())
            text = "密码登录"
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            background = DrawableUtils.getDefaultBackground(context)
            setOnClickListener {
                UserActionHelper.openUrl(context, "https://account.appmarket.example/auth/login?type=coolapk")
                StatisticHelper.instance.trackEvent("点【账号密码登录】")
                ThemeManager.getInstance().onLoginClicked()
            }
        }
    }

}
