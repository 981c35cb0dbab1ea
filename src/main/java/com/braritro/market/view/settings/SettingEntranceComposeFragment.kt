/*
 * Builds and renders a grouped settings entrance screen. initData, run from onCreate, fills the
 * sections field with ordered groups of EntranceItem entries. Each entry holds a title, an icon
 * resource, a subtitle and an action that takes an Activity. Content renders each group as a
 * rounded card in a LazyColumn, and a row tap passes the Activity from LocalActivity to the item's
 * action, which mostly opens another screen or web page through ActionManager. Login state and the
 * teen-mode flag are read only while initData runs, and an iconRes of 0 marks an entry that is
 * drawn as centered text instead of an icon row.
 */
package com.braritro.market.view.settings

import android.app.Activity
import android.os.Bundle

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braritro.market.AppHolder
import com.braritro.market.FlavorConfig
import com.braritro.market.R
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.privacy.PrivacyPolicy
import com.braritro.market.view.settings.components.ComposeFragment
import com.braritro.market.view.settings.settingsynch.SettingSynchronized

import org.greenrobot.eventbus.EventBus

import com.braritro.market.local.LoginSession

import java.util.ArrayList

/**
 * The fragment owns both the item data and the composables that draw it, so any change to the
 * entries has to happen through initData before Content reads sections.
 */
class SettingEntranceComposeFragment : ComposeFragment() {

    /**
     * The outer list is the card order on screen, and each inner list becomes one card. It is a
     * plain ArrayList, not Compose state, so edits made after composition are not observed by
     * Compose on their own.
     */
    private val sections = ArrayList<List<EntranceItem>>()

    private fun LazyListScope.buildLazyColumn() {
        // Each group is one lazy item: its card followed by a 16dp gap. The gap is also added
        // after the last card.
        items(sections) { section ->
            ListData(section)
            Spacer(Modifier.height(16.dp))
        }
    }

    // 添加下载安装项
    private fun addDownloadInstallItem(items: MutableList<EntranceItem>): Boolean {
        // The item is appended to the end of the given list, so its position depends on when the
        // caller runs this. The Boolean returned by add is ignored by the only caller.
        return items.add(EntranceItem(
            title = "下载安装",
            iconRes = R.drawable.ic_drawable_download,
            subtitle = "",
            action = { openDownloadInstall(it) }
        ))
    }

    private fun openProfileSettings(ctx: Activity) {
        ActionManager.startProfileSettingsActivity(ctx, "头像与个人信息")
    }

    private fun openAccountBinding(ctx: Activity) {
        ActionManager.startAccountWebPage(ctx, UrlUtils.getAccountBindingUrl(ctx), "", true)
    }

    private fun clearCache(ctx: Activity) {
        ActionManager.startCacheCleanActivity(ctx)
    }

    private fun openHelpAndFeedback(ctx: Activity) {
        ActionManager.startWebPage(ctx, UrlUtils.getHelpUrl(), "帮助与反馈")
    }

    private fun openUserAgreement(ctx: Activity) {
        ActionManager.startWebPage(ctx, UrlUtils.getUserAgreementUrl(), "用户协议")
    }

    private fun openPrivacyList(ctx: Activity) {
        // Unlike the other legal entries, this one opens PrivacyUrlFragment inside a
        // SimpleActivity host instead of a single web page.
        SimpleActivity.with(ctx)
            .fragment(PrivacyUrlFragment::class.java)
            .title("隐私政策与个人信息清单")
            .start()
    }

    private fun openSecurityTerms(ctx: Activity) {
        ActionManager.startWebPage(ctx, UrlUtils.getSecurityTermsUrl(), "安全条款")
    }

    private fun openAbout(ctx: Activity) {
        ActionManager.startAboutActivity(ctx)
    }

    private fun confirmLogout(ctx: Activity) {
        // The dialog has an empty title, and logout only runs from the confirm listener, so
        // cancelling leaves the session untouched.
        val confirmDialog = ConfirmDialog.newInstance("", "你确定要退出登录吗?")
        confirmDialog.setOnConfirmListener { logout(ctx) }
        // Showing it through childFragmentManager ties the dialog to this fragment rather than to
        // the activity.
        confirmDialog.show(childFragmentManager, null)
    }

    /**
     * The order matters: the session is cleared first, so the object posted on the bus already
     * carries the logged-out state, and only then is the hosting activity finished.
     */
    private fun logout(activity: Activity) {
        val session: LoginSession = DataManager.getInstance().getUserSession() // 获取当前用户的状态信息对象
        session.clear() // 清空当前用户状态
        EventBus.getDefault().post(session) // 通过事件总线将用户状态变更事件发布给监听者
        // The login helper is reset only when the privacy policy has been agreed to; otherwise
        // this step is skipped and logout still completes.
        if (PrivacyPolicy.isAgreed()) AppHolder.getLoginHelper().reset()
        activity.finish()
    }

    private fun openDisplaySettings(ctx: Activity) {
        ActionManager.startDisplaySettingsActivity(ctx)
    }

    private fun openDownloadInstall(ctx: Activity) {
        ActionManager.startDownloadSettingsActivity(ctx)
    }

    private fun openImageSettings(ctx: Activity) {
        ActionManager.startImageSettingsActivity(ctx)
    }

    private fun openMessageReminder(ctx: Activity) {
        ActionManager.startSubscriptionReminderActivity(ctx)
    }

    private fun openPrivacySettings(ctx: Activity) {
        ActionManager.startPrivacySettingsActivity(ctx)
    }

    private fun openLab(ctx: Activity) {
        ActionManager.startLabActivity(ctx)
    }

    private fun openTeenMode(ctx: Activity) {
        ActionManager.startTeenModeActivity(ctx)
    }

    // 构建分组数据源
    fun initData() {
        val loginEntranceList = ArrayList<EntranceItem>()
        // When the user is not logged in, the profile entry is omitted, but this group still keeps
        // the account binding entry and is never empty.
        if (DataManager.getInstance().getUserSession().isLogin) { // 检查用户是否已登录
            // 头像与个人信息
            loginEntranceList.add(
                EntranceItem(
                    title = "头像与个人信息",
                    iconRes = R.drawable.ic_drawable_service,
                    subtitle = "",
                    action = { ctx ->
                        openProfileSettings(ctx)
                    }
                )
            )
        }
        // 账号与绑定
        loginEntranceList.add(EntranceItem(
            title = "账号与绑定",
            iconRes = R.drawable.ic_drawable_finance,
            subtitle = "",
            action = { ctx ->
                openAccountBinding(ctx)
            }
        ))

        // The download entry lands between display and image settings only if FlavorConfig.setup
        // calls downloadAction during the setup call. The ignoreServiceAction callback passed
        // there does nothing.
        val commonList = ArrayList<EntranceItem>()
        // 界面显示
        commonList.add(EntranceItem(
            title = "界面显示",
            iconRes = R.drawable.ic_drawable_personalize,
            subtitle = "",
            action = { ctx ->
                openDisplaySettings(ctx)
            }
        ))
        // 可选插入“下载安装”入口
        FlavorConfig.setup(
            this,
            ignoreServiceAction = { },
            downloadAction = {
                addDownloadInstallItem(commonList)
            },
        )
        // 图片设置
        commonList.add(EntranceItem(
            title = "图片设置",
            iconRes = R.drawable.ic_drawable_permission,
            subtitle = "",
            action = { ctx ->
                openImageSettings(ctx)
            }
        ))

        // This group always holds the message reminder and privacy settings entries, in that
        // order.
        val sectionList = ArrayList<EntranceItem>()
        // 订阅消息提醒
        sectionList.add(EntranceItem(
            title = "订阅消息提醒",
            iconRes = R.drawable.ic_drawable_notifications_none,
            subtitle = "",
            action = { ctx ->
                openMessageReminder(ctx)
            }
        ))
        // 隐私设置
        sectionList.add(EntranceItem(
            title = "隐私设置",
            iconRes = R.drawable.ic_drawable_qai_safe,
            subtitle = "",
            action = { ctx ->
                openPrivacySettings(ctx)
            }
        ))

        // The lab entry is the only member of this group, so it appears as a card of its own.
        val featuredList = ArrayList<EntranceItem>()
        // 实验室
        featuredList.add(EntranceItem(
            title = "实验室",
            iconRes = R.drawable.ic_drawable_post,
            subtitle = "",
            action = { ctx ->
                openLab(ctx)
            }
        ))

        // The teen-mode subtitle is computed once here. If the mode is toggled on the teen-mode
        // screen, this row keeps its old text until initData runs again.
        val generalList = ArrayList<EntranceItem>()
        // 青少年模式
        generalList.add(EntranceItem(
            title = "青少年模式",
            iconRes = R.drawable.ic_drawable_verified_user,
            subtitle = if (AppHolder.getTeenModeManager().isTeenModeOn) "已开启" else "未开启",
            action = { ctx ->
                openTeenMode(ctx)
            }
        ))
        // 缓存清理
        generalList.add(EntranceItem(
            title = "缓存清理",
            iconRes = R.drawable.ic_drawable_brush,
            subtitle = "",
            action = { ctx ->
                clearCache(ctx)
            }
        ))
        // This entry and the rest of this group have empty subtitles, so only the caret appears to
        // the right of their titles.
        generalList.add(EntranceItem(
            title = "帮助与反馈",
            iconRes = R.drawable.ic_drawable_featured_icon,
            subtitle = "",
            action = { ctx ->
                openHelpAndFeedback(ctx)
            }
        ))
        generalList.add(EntranceItem(
            title = "用户协议",
            iconRes = R.drawable.ic_drawable_savings,
            subtitle = "",
            action = { ctx ->
                openUserAgreement(ctx)
            }
        ))
        generalList.add(EntranceItem(
            title = "隐私政策与个人信息清单",
            iconRes = R.drawable.ic_drawable_qai_pictures,
            subtitle = "",
            action = { ctx ->
                openPrivacyList(ctx)
            }
        ))
        generalList.add(EntranceItem(
            title = "安全条款",
            iconRes = R.drawable.ic_drawable_privacy_tip_fill,
            subtitle = "",
            action = { ctx ->
                openSecurityTerms(ctx)
            }
        ))
        generalList.add(EntranceItem(
            title = "关于",
            iconRes = R.drawable.ic_drawable_ac_unit,
            subtitle = "",
            action = { ctx ->
                openAbout(ctx)
            }
        ))

        // The logout entry uses iconRes 0, and ListData checks that value to draw it with
        // UnLoginUI as centered text.
        val loginList = ArrayList<EntranceItem>()
        // 未登录不显示退出
        if (DataManager.getInstance().getUserSession().isLogin) { // 检查用户是否已登录
            // 退出登录
            loginList.add(EntranceItem(
                title = "退出登录",
                iconRes = 0,
                subtitle = "",
                action = { ctx ->
                    confirmLogout(ctx)
                }
            ))
        }

        // Clearing first lets initData be called again without duplicating cards.
        sections.clear()
        // Only the logout group can actually be empty, because every other list gets at least one
        // unconditional add. A logged-out user therefore sees 5 cards, and a logged-in user sees
        // 6.
        if (loginEntranceList.isNotEmpty()) sections.add(loginEntranceList)
        if (commonList.isNotEmpty()) sections.add(commonList)
        if (sectionList.isNotEmpty()) sections.add(sectionList)
        if (featuredList.isNotEmpty()) sections.add(featuredList)
        if (generalList.isNotEmpty()) sections.add(generalList)
        if (loginList.isNotEmpty()) sections.add(loginList)
    }

    /**
     * initData runs once per fragment creation, after super.onCreate. Login state and the
     * teen-mode subtitle reflect that moment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        // SettingSynchronized.start is called after the entries are built.
        SettingSynchronized.start()
    }

    /**
     * The returned lambda calls Content each time it is composed, and Content reads the sections
     * list built during onCreate.
     */
    override fun getComposeContent(): @Composable () -> Unit {
        return { Content() }
    }

    @Composable
    fun Content() {
        // The list fills the screen, and the 12dp content padding keeps the cards off every edge.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(12.dp)
        ) {
            buildLazyColumn()
        }
    }

    /**
     * 通用的设置项 UI 组件，依次为图标、标题、辅助文本与箭头
     * 整行可点击，点击事件、辅助文本、图标与标题均来自数据源
     */
    @Composable
    fun EntranceItemUI(item: EntranceItem) {
        val current = LocalThemeColors.current
        // The cast Activity is the value each item's action receives, so all navigation starts
        // from the hosting activity.
        val activity = LocalActivity.current as Activity
        // clickable comes before padding, so the tappable area includes the 16dp padding around
        // the row. For an iconRes of 0 the row falls back to the account-circle drawable.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { item.action(activity) }
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左侧图标（空资源时使用默认图标）
            Image(
                painterResource(
                    id = if (item.iconRes != 0) item.iconRes else R.drawable.ic_drawable_account_circle
                ),
                contentDescription = "",
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(current.primaryText)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // A weight of 1 lets the title take all leftover width, which pushes the subtitle and
            // caret to the right edge.
            Text(
                text = item.title,
                modifier = Modifier.weight(1.0f),
                color = current.primaryText,
                fontSize = 15.sp
            )
            Spacer(modifier = Modifier.width(12.dp))
            // A null subtitle is shown as empty text, so the row layout does not change.
            Text(
                text = item.subtitle ?: "",
                color = current.secondaryText,
                fontSize = 15.sp
            )
            // FillBounds stretches the caret drawable to exactly 18dp, and it is tinted with the
            // same secondary color as the subtitle.
            Image(
                painterResource(id = R.drawable.ic_drawable_caret),
                contentDescription = "",
                modifier = Modifier.size(18.dp),
                contentScale = ContentScale.FillBounds,
                colorFilter = ColorFilter.tint(current.secondaryText)
            )
        }
    }

    /**
     * 分组列表容器，绘制分组卡片与分割线
     */
    @Composable
    fun ListData(list: List<EntranceItem>) {
        val current = LocalThemeColors.current
        // Clipping before background gives the card's fill the 12dp rounded corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(current.cardBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start   // 水平靠左
        ) {
            list.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart,
                ) {
                    // An iconRes of 0 selects the centered UnLoginUI row. Every other value gets
                    // the icon row.
                    if (item.iconRes == 0) {
                        UnLoginUI(item)
                    } else {
                        EntranceItemUI(item)
                    }
                    // The divider is overlaid on the bottom edge of the item's Box and is inset
                    // 46dp from the start and 16dp from the end. For a three-item card, dividers
                    // are drawn under indices 0 and 1 only.
                    if (index != list.lastIndex) {
                        // 分割线，最后一项不绘制
                        Spacer(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .padding(start = 46.dp, end = 16.dp)
                                .height(1.dp)
                                .background(current.divider)
                        )
                    }
                }
            }
        }
    }

    /**
     * 无图标的入口（如“退出登录”），文字居中显示
     */
    @Composable
    fun UnLoginUI(item: EntranceItem) {
        val current = LocalThemeColors.current
        val activity = LocalActivity.current as Activity
        // The whole full-width box is clickable, including its padding. The title is centered and
        // drawn in the accent color, and no icon, subtitle or caret is shown.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { item.action(activity) }
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = item.title,
                color = current.accentText,
                fontSize = 15.sp
            )
        }
    }
}
