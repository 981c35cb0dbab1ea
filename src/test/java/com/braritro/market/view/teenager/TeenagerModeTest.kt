/*
 * Opens the teenager-mode page through ActionManager.startTeenModeActivity and types passwords
 * into its Compose field, pressing the on or off button each time. The mode's state is read from
 * ThemeManager's app setting. It turns on with one password, stays on after a wrong one while an
 * error text shows, and turns off only with the first password. enter idles the main looper around
 * each step, so the field, the button and the result each see an updated tree.
 */
package com.braritro.market.view.teenager

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.InitializationProvider
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManager
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.ComposeNodes.clickable
import com.braritro.market.view.ComposeNodes.texts
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.base.SimpleActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeenagerModeTest {

    /** The teenager mode is turned on with a password, and off only with the same one. */
    @Test
    fun theTeenagerModeIsTurnedOnAndOffWithItsPassword() {
        // The system creates the manifest's providers at start; WorkManager is set up there.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.braritro.market.androidx-startup")
        // The page is started from a BaseActivity, and the intent it started builds the
        // SimpleActivity.
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        ActionManager.startTeenModeActivity(host)
        val page = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // root is a lambda, so every step reads the tree after the last recomposition.
        val root = { ComposeNodes.root(page.window.decorView) }

        enter(root, "1234", "开启青少年模式")
        assertTrue(ThemeManager.getAppSetting().isTeenagerModeEnabled())
        // The wrong password "0000" must leave the mode on and show "密码错误".
        enter(root, "0000", "关闭青少年模式")
        assertTrue("密码错误" in texts(root()))
        assertTrue(ThemeManager.getAppSetting().isTeenagerModeEnabled())
        enter(root, "1234", "关闭青少年模式")
        assertFalse(ThemeManager.getAppSetting().isTeenagerModeEnabled())
        assertTrue("青少年模式未开启" in texts(root()))
    }

    private fun enter(root: () -> SemanticsNode, password: String, button: String) {
        // The first idle makes the field exist, the second settles the typed text into state, and
        // the third lets the button's result show.
        shadowOf(Looper.getMainLooper()).idle()
        editable(root())!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(password))
        shadowOf(Looper.getMainLooper()).idle()
        clickable(root(), button)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The search is depth-first in tree order. It returns the first node that supports SetText, or
     * null.
     */
    private fun editable(node: SemanticsNode): SemanticsNode? =
        if (node.config.contains(SemanticsActions.SetText)) node else node.children.firstNotNullOfOrNull { editable(it) }
}
