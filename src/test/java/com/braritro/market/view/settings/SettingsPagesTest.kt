/*
 * Opens settings pages inside a SimpleActivity, built from an intent that names the fragment
 * class, and checks what they show and what they start. Compose pages are read and clicked through
 * their semantics tree, and each click idles the main looper so posted work runs. The tests cover
 * the entrance and privacy list, account pages fetched over HTTP, the consent-withdrawal
 * countdown, pages that show server answers, the system version and the ping dialog. The h2000dp
 * qualifier gives a 2000dp-tall screen, room for the rows of the longer pages.
 */
package com.braritro.market.view.settings

import android.os.Looper
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.Fragment
import com.braritro.market.stub.ApiServer
import com.braritro.market.util.RomUtils2
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.ComposeNodes.clickable
import com.braritro.market.view.ComposeNodes.texts
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.webview.WebViewActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SettingsPagesTest {

    /** The settings entrance (logged out: no logout row) opens the Compose privacy list, whose policy row opens the policy's page. */
    @Test
    fun theEntranceOpensThePrivacyListAndThePolicy() {
        // No login precedes this call, so the logout row "退出登录" must be absent.
        val entrance = open(SettingEntranceComposeFragment::class.java)
        val root = { ComposeNodes.root(entrance.window.decorView) }
        assertTrue(texts(root()).containsAll(listOf("青少年模式", "未开启", "缓存清理")))
        assertFalse("退出登录" in texts(root()))

        click(root(), "隐私政策与个人信息清单")
        // The intent the entrance started builds the SimpleActivity that hosts the privacy list.
        val list = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(entrance).nextStartedActivity).setup().get()
        idle()
        assertTrue(list.contentFragment is PrivacyUrlFragment)
        val rows = ComposeNodes.root(list.window.decorView)
        assertTrue(texts(rows).containsAll(listOf("示例市场隐私保护政策", "第三方SDK信息共享清单", "个人信息收集清单")))
        click(rows, "示例市场隐私保护政策")
        // The policy row must start WebViewActivity and pass the policy page's address as
        // EXTRA_URL.
        val web = shadowOf(list).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://m.appmarket.example/mp/user/privacy", web.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    /** The "账号与绑定" row and the one-pass login's buttons open the account site's pages: the user's accounts, a refused outside sign-in. */
    @Test
    fun theAccountSitePagesOpenOnTheSite() {
        val server = ApiServer.start()
        // The login creates a session record on the server, and its token is read back below.
        com.braritro.market.manager.ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val entrance = open(SettingEntranceComposeFragment::class.java)
        click(ComposeNodes.root(entrance.window.decorView), "账号与绑定")
        val bind = shadowOf(entrance).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_URL)!!
        // The expected URL is the value of the system property named by ACCOUNT_BASE_PROPERTY
        // followed by "/auth/bind".
        assertEquals(System.getProperty(com.braritro.market.manager.ActionManager.ACCOUNT_BASE_PROPERTY) + "/auth/bind", bind)
        // last() takes the newest session, the one the login above created.
        val token = server.collection("sessions").last().asJsonObject["token"].asString
        // The bind page is fetched over HTTP with the session token as a cookie. It must name the
        // user and show an account as not bound.
        val page = java.net.URL(bind).openConnection().apply { setRequestProperty("Cookie", "token=$token") }.getInputStream().readBytes().decodeToString()
        assertTrue(page, "alice" in page && "微信：未绑定" in page)

        // openUrl with an account-site address must start WebViewActivity. The EXTRA_URL it gets
        // is fetched below without a cookie and must say this sign-in type is unavailable.
        com.braritro.market.manager.UserActionHelper.openUrl(entrance, "https://account.appmarket.example/auth/loginByOpenId?type=qq")
        val qq = shadowOf(entrance).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_URL)!!
        assertTrue(java.net.URL(qq).readText().contains("qq 登录暂不可用"))
        // An empty LoginSession is set so that later tests start logged out.
        com.braritro.market.manager.AccountManager.getInstance().setLoginSession(com.braritro.market.local.LoginSession())
    }

    /** Withdrawing the privacy consent asks first; its confirm button counts down ten seconds; cancel closes it. */
    @Test
    fun thePrivacyResetCountsDownBeforeItMayClearTheData() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        click(ComposeNodes.root(settings.window.decorView), "撤回隐私政策同意")
        val dialog = { ComposeNodes.root(ShadowDialog.getLatestDialog().window!!.decorView) }
        // The confirm button's label carries the count and starts at 10.
        assertTrue("确定(10)" in texts(dialog()))
        // The countdown reads the (test) clock after each one-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // After ten one-second steps the label is the plain "确定" with no count.
        waitFor { "确定" in texts(dialog()) }
        assertTrue("确定" in texts(dialog()))
        click(dialog(), "取消")
        // Cancel must dismiss the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** The HTTP info page shows, indented, what the server saw of its request. */
    @Test
    fun theHttpInfoPageShowsWhatTheServerSaw() {
        ApiServer.start()
        val page = open(HttpInfoFragment::class.java)
        // HttpInfoFragment's view is a ScrollView whose first child is the TextView holding the
        // answer.
        val text = ((page.contentFragment!!.view as ScrollView).getChildAt(0) as TextView)
        // The text starts with "{" once the JSON answer has arrived.
        waitFor { text.text.startsWith("{") }
        assertEquals("/v6/debug/httpInfo", JSONObject(text.text.toString()).getString("path"))
        // Two spaces of indent put the method field on its own line after a newline.
        assertTrue(text.text.contains("\n  \"method\": \"GET\""))
    }

    /** The service page shows the server's answer to the app's start request. */
    @Test
    fun theServicePageShowsTheStartAnswer() {
        ApiServer.start()
        val page = open(CoolapkServiceFragment::class.java)
        // The start answer's JSON holds a serverTime key. The assertion then checks for the key
        // with its quotes.
        waitFor { texts(ComposeNodes.root(page.window.decorView)).any { "serverTime" in it } }
        assertTrue(texts(ComposeNodes.root(page.window.decorView)).any { "\"serverTime\"" in it })
    }

    /** The system information page shows the system's version as the ROM detection reads it. */
    @Test
    fun theSystemInfoPageShowsTheVersion() {
        val page = open(UIOSInfoFragment::class.java)
        val shown = texts(ComposeNodes.root(page.window.decorView))
        // The expected version is whatever RomUtils2 reports, so the check holds on the ROM
        // Robolectric presents.
        assertTrue(shown.containsAll(listOf("当前系统版本", RomUtils2.getRomVersionInfo().getVersionName())))
    }

    /** The ping dialog, shown as a dialog, pings the address typed and shows the answer under its host. */
    @Test
    fun thePingDialogPingsTheAddress() {
        // A plain FragmentActivity hosts the dialog fragment, which show() displays as a dialog.
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val ping = PingUrlPostDialog.newInstance().also { it.show(host.supportFragmentManager, null) }
        idle()
        val dialog = ping.dialog!!
        assertEquals("网络诊断", dialog.findViewById<TextView>(com.braritro.market.R.id.title)!!.text.toString())
        dialog.findViewById<TextView>(com.braritro.market.R.id.url_input)!!.text = "127.0.0.1"
        dialog.findViewById<android.view.View>(com.braritro.market.R.id.ok_button)!!.performClick()
        // Each of the three waits lasts until a dialog other than the input dialog is the latest
        // one.
        repeat(3) { waitFor { ShadowDialog.getLatestDialog() !== dialog } }
        val answer = ShadowDialog.getLatestDialog()
        // The answer dialog is titled with the pinged host in alertTitle.
        assertEquals("127.0.0.1", answer.findViewById<TextView>(com.braritro.market.R.id.alertTitle)!!.text.toString())
    }

    private fun open(fragment: Class<out Fragment>): SimpleActivity {
        // The builder puts the fragment class into the intent. open idles once after setup so the
        // page's first work has run.
        val intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).fragmentClass(fragment).intent()
        return Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(root: SemanticsNode, text: String) {
        clickable(root, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
