/*
 * Shows the privacy consent screen: a themed header and footer, a RecyclerView of hard-coded
 * permission entries, and a linked agreement text. Agreeing sets PrivacyPolicy to AGREE, requests
 * READ_PHONE_STATE, and posts a PrivacyEvent from the request's callback. Choosing browse-only
 * sets BROWSE_ONLY, logs out any active session, and posts its event at once. PrivacyActivity
 * listens for that event and finishes unless the level is NONE. The permissions list is filled in
 * onCreateView before setupRecycler, and the adapter reads it on every bind.
 */
package com.braritro.market.view.privacy

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braritro.market.R
import com.braritro.market.util.AppLogger
import com.braritro.market.util.HtmlUtils
import com.braritro.market.util.UrlConfig
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.widget.ClickableMovementMethod

import kotlin.jvm.JvmStatic

import com.braritro.market.manager.ApiManager

import com.braritro.market.ThemeManager

import com.braritro.market.extend.DimensionUtils
import helper.PermissionRxHelper

import event.PrivacyEvent

import org.greenrobot.eventbus.EventBus

import viewholder.PermissionViewHolder
import holder.BaseFileViewHolder

import consent.PermissionInfo

import viewmodel.PermissionItemViewModel

import com.braritro.market.databinding.FragmentPrivacyBinding

import permission.ListFactory

class PrivacyFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentPrivacyBinding

    /**
     * Filled only by onCreateView, which appends five entries each time it runs and never clears
     * the list.
     */
    private val permissions = mutableListOf<PermissionInfo>()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_agree_list -> {
                // Scroll to the last permission first while the list can still scroll
                if (binding.permissionList.canScrollVertically(1)) {
                    try {
                        // Targets the last index: with 10 items it scrolls to 9, and with no
                        // adapter the fallback of 1 gives 0. This press only scrolls, so the
                        // request starts on a later press, once the list can no longer scroll
                        // down.
                        binding.permissionList.smoothScrollToPosition(
                            (binding.permissionList.adapter?.itemCount ?: 1) - 1
                        )
                    } catch (e: Exception) {
                        // If scrolling throws, the press falls through to the permission request
                        // as if the list were already at its end.
                        requestPhonePermission()
                    }
                } else {
                    requestPhonePermission()
                }
            }

            R.id.button_browser_only -> {
                setBrowseOnly()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPrivacyBinding.inflate(inflater, container, false)
        binding.clickListener = this

        // HTML with two links whose targets come from UrlConfig, with the theme's primary color
        // passed to HtmlUtils. The text view gets its movement method in onStart.
        val descText = HtmlUtils.fromHtml(
            "以上权限您可随时在系统设置中开启或关闭，我们更新完善了《<a href=\"${UrlConfig.getUserAgreementUrl()}\">用户协议</a>》与《<a href=\"${UrlConfig.getPrivacyPolicyUrl()}\">隐私政策</a>》，进入app前请仔细阅读，如您不同意该协议，您将进入仅浏览模式，该模式下您将无法登录注册。",
            ThemeManager.getInstance().primaryColor,
            null
        )

        binding.titleView.text = "示例应用隐私条款"
        binding.welcomeText.text = "欢迎您使用示例应用，使用之前，请您仔细阅读以下权限说明，为提供某些服务，我们需要向您获取以下权限"
        binding.agreementText.text = descText
        binding.headerBackground.background = ColorDrawable(ThemeManager.getInstance().primaryColor)
        binding.footerBackground.background =
            ColorDrawable(ThemeManager.getInstance().backgroundColor)

        permissions.add(PermissionInfo("STORAGE", "1.读取/修改手机存储权限", "用于保存或上传图片"))
        permissions.add(PermissionInfo("LOCATION", "2.访问用户位置", "用于穿山甲/优量汇/HUAWEI Ads/快手联盟SDK/GroMore/ADmobile/米盟广告个性化广告服务、二手交易功能"))
        permissions.add(PermissionInfo("USE_CAMERA", "3.访问相机", "使用二维码扫一扫功能"))
        permissions.add(PermissionInfo("DEVICE", "4.读取设备识别码，设备MAC地址", "用于确定设备唯一性，用于友盟统计以及穿山甲/优量汇/HUAWEI Ads/快手联盟SDK/GroMore/ADmobile/米盟广告个性化广告服务，腾讯推送及厂商通道推送系统"))
        // The fifth entry has the same id and title either way; only its description depends on
        // the ad config flag.
        if (ThemeManager.getAdConfig().isPersonalizedAdEnabled) {
            permissions.add(PermissionInfo("READ_APPS", "5.读取安装应用列表", "参与穿山甲/广点通个性化广告"))
        } else {
            permissions.add(PermissionInfo("READ_APPS", "5.读取安装应用列表", "用于获取应用更新及应用管理功能，以及参与穿山甲/优量汇/HUAWEI Ads/快手联盟SDK/GroMore/ADmobile/米盟广告个性化广告服务"))
        }

        setupRecycler()

        // Pads the content by the reported insets plus fixed margins: a 24 px top inset gives 24
        // px plus dp(48) above the content.
        binding.insetsLayout.setOnInsetsChangedListener {
            binding.contentContainer.setPadding(
                0,
                it.top + DimensionUtils.dp(48),
                0,
                it.bottom + DimensionUtils.dp(36)
            )
        }

        return binding.root
    }

    /**
     * Sets PrivacyPolicy to AGREE with all five flags true before asking for READ_PHONE_STATE. The
     * event is posted inside the subscribe callback, so the screen stays open until the request
     * observable emits.
     */
    private fun requestPhonePermission() {
        val level = PrivacyIntent.AGREE
        PrivacyPolicy.configure(level, true, true, true, true, true)
        val permission = ListFactory.with(activity)
            .permission(arrayListOf(Manifest.permission.READ_PHONE_STATE))
        PermissionRxHelper.requestObservable(permission).subscribe {
            AppLogger.log("申请权限完成")
            EventBus.getDefault().post(PrivacyEvent(level))
        }
    }

    /**
     * Mirrors requestPhonePermission with every flag false and no permission request, so its event
     * is posted during the click itself.
     */
    private fun setBrowseOnly() {
        val level = PrivacyIntent.BROWSE_ONLY
        PrivacyPolicy.configure(level, false, false, false, false, false)
        val viewModel = ApiManager.getInstance().loginSession
        // A logged-in session is cleared (browse-only mode can't log in), which posts the empty
        // session, and always before the PrivacyEvent that finishes the activity.
        if (viewModel.isLogin) {
            ApiManager.accountManager.logout()
        }
        EventBus.getDefault().post(PrivacyEvent(level))
    }

    private fun setupRecycler() {
        binding.permissionList.layoutManager = LinearLayoutManager(activity)
        // The anonymous adapter reads permissions directly, and no change notifications are sent.
        binding.permissionList.adapter = object : RecyclerView.Adapter<BaseFileViewHolder>() {

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseFileViewHolder {
                // viewType is a layout resource id, so it is inflated as is. Each holder gets its
                // own PermissionItemViewModel.
                val view = LayoutInflater.from(activity).inflate(viewType, parent, false)
                return PermissionViewHolder(
                    view,
                    PermissionItemViewModel(activity)
                )
            }

            override fun getItemViewType(position: Int): Int {
                // Layout resource of the permission item, also used as the view type
                return R.layout.item_privacy_permission
            }

            override fun onBindViewHolder(holder: BaseFileViewHolder, position: Int) {
                val file = permissions[position]
                holder.bind(file)
            }

            override fun getItemCount(): Int {
                return permissions.size
            }
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // Any exception here is printed, and the agreement text is left without this movement
            // method.
            binding.agreementText.movementMethod = ClickableMovementMethod.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): PrivacyFragment {
            // Empty arguments bundle; nothing in the fragment reads arguments.
            return PrivacyFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
