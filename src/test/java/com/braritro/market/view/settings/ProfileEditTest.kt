/*
 * Logs in, opens the profile editor by the same ActionManager call the app makes, and drives its
 * Compose screen and dialogs through semantics actions. The first test picks a gender in one
 * dialog and types a province and city in another, then checks the server's user record and the
 * place shown on the page. The second checks the text for a gender never set, and that a signature
 * saved in a separately built EditSignatureActivity appears in the editor that is already open.
 * click idles the main looper after each action, and editables gathers every node that accepts
 * text.
 */
package com.braritro.market.view.settings

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.ComposeNodes.clickable
import com.braritro.market.view.ComposeNodes.texts
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.base.SimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {

    /** The profile editor shows the user's profile; a chosen gender and place are saved on the server. */
    @Test
    fun theGenderAndPlaceAreSavedToTheProfile() {
        val server = ApiServer.start()
        val page = openEditor()
        // root is a lambda, so each use reads the current tree after recompositions.
        val root = { ComposeNodes.root(page.window.decorView) }

        click(root(), "性别")
        // The choices sit in the latest dialog, a window of its own, so that dialog's decor view
        // is searched.
        click(ComposeNodes.root(ShadowDialog.getLatestDialog().window!!.decorView), "男")
        // The record only gains gender once the save arrives. The choice "男" is stored as 1.
        waitFor { server.find("users", "uid", "1001")!!.has("gender") }
        assertEquals(1, server.find("users", "uid", "1001")!!["gender"].asInt)

        click(root(), "地区")
        val dialog = ShadowDialog.getLatestDialog()
        // editables keeps tree order, so fields[0] takes the province and fields[1] the city. The
        // saved city and the shown "浙江 杭州" bear this out.
        val fields = editables(ComposeNodes.root(dialog.window!!.decorView))
        fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("浙江"))
        fields[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("杭州"))
        // Idling lets both texts settle into state before the save button reads them.
        idle()
        click(ComposeNodes.root(dialog.window!!.decorView), "保存")
        // The test waits for both the saved city and the dialog closing before it reads the server
        // and the page.
        waitFor { server.find("users", "uid", "1001")!!.has("city") && !dialog.isShowing }
        assertEquals("杭州", server.find("users", "uid", "1001")!!["city"].asString)
        assertTrue("浙江 杭州" in texts(root()))
    }

    /** A user who never set a gender reads it as not given; a signature saved in its editor shows in the open profile editor. */
    @Test
    fun theOpenEditorShowsTheNewSignature() {
        ApiServer.start()
        val page = openEditor()
        val root = { ComposeNodes.root(page.window.decorView) }
        // The full text list is the failure message, which shows what was on screen if "Not given"
        // is missing.
        assertTrue(texts(root()).toString(), "Not given" in texts(root()))

        // The signature editor is built directly with an empty signature while the profile editor
        // stays open.
        val intent = android.content.Intent(page, EditSignatureActivity::class.java).putExtra("signature", "")
        val editor = Robolectric.buildActivity(EditSignatureActivity::class.java, intent).setup().get()
        idle()
        editables(ComposeNodes.root(editor.window.decorView))[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("A new line"))
        idle()
        click(ComposeNodes.root(editor.window.decorView), "确定")
        // The open profile editor must show the new signature without being reopened, and the
        // unset gender still reads "Not given".
        waitFor { "A new line" in texts(root()) }
        assertTrue("A new line" in texts(root()))
        assertTrue("Not given" in texts(root()))
    }

    /** Opens alice's profile editor, as the "me" tab does, once it shows her profile. */
    private fun openEditor(): SimpleActivity {
        // Logging in first makes the editor load the logged-in user's profile.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // ActionManager starts an activity from the host. Its intent, taken from the host's
        // shadow, builds the SimpleActivity it names.
        ActionManager.startUserProfileActivity(host, "编辑资料")
        val page = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The wait lasts until the user's name shows, so callers get a page with its profile
        // loaded.
        waitFor { "alice" in texts(ComposeNodes.root(page.window.decorView)) }
        return page
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(root: SemanticsNode, text: String) {
        // The !! fails the test at once when no clickable node shows the text. The idle that
        // follows lets the click's effects run.
        clickable(root, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Collects every node that supports SetText, each parent before its children, in tree order.
     */
    private fun editables(node: SemanticsNode): List<SemanticsNode> =
        (if (node.config.contains(SemanticsActions.SetText)) listOf(node) else emptyList()) + node.children.flatMap { editables(it) }
}
