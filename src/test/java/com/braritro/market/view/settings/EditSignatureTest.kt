/*
 * Logs in through ApiManager against the ApiServer and opens EditSignatureActivity with an old
 * signature in its extra. A new text is set through the Compose SetText action, and the confirm
 * button is pressed. The test then checks that the activity finishes and that both the server's
 * users record for uid 1001 and the profile fetched back through ApiManager hold the new text.
 */
package com.braritro.market.view.settings

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditSignatureTest {

    /** A new signature is saved to the user's profile on the server, and the editor closes. */
    @Test
    fun theSignatureIsSavedToTheProfile() {
        val server = ApiServer.start()
        // The login comes first, so the save is made in a logged-in session.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val intent = Intent(RuntimeEnvironment.getApplication(), EditSignatureActivity::class.java).putExtra("signature", "old")
        val editor = Robolectric.buildActivity(EditSignatureActivity::class.java, intent).setup().get()
        // Idling lets the first composition run before the semantics root is read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = ComposeNodes.root(editor.window.decorView)
        editable(root)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("A new line"))
        // This idle lets the typed text settle into the editor's state before the button reads it.
        shadowOf(Looper.getMainLooper()).idle()
        ComposeNodes.clickable(ComposeNodes.root(editor.window.decorView), "确定")!!.config[SemanticsActions.OnClick].action!!.invoke()

        // The test waits for finishing before reading the server, so the saved record is checked
        // only after the editor closes.
        waitFor { editor.isFinishing }
        assertEquals("A new line", server.find("users", "uid", "1001")!!.get("signature").asString)
        assertEquals("A new line", ApiManager.getInstance().getUserProfile("1001").toBlocking().single().signature)
    }

    /**
     * The search is depth-first in tree order. It returns the first node that supports SetText, or
     * null.
     */
    private fun editable(node: SemanticsNode): SemanticsNode? =
        if (node.config.contains(SemanticsActions.SetText)) node else node.children.firstNotNullOfOrNull { editable(it) }
}
