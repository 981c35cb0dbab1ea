package com.braritro.market.view.user

import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import android.view.View
import com.braritro.market.R
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.User
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.user.block.UserBlackListFragment
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.contact.remark.AddRemarkDialog
import com.braritro.market.view.feed.ConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserActionsTest {

    /** A remark name for a contact is kept on the server for the user who set it. */
    @Test
    fun aRemarkOnAContactIsSaved() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Gives the host a plain FrameLayout content view. The content container found in the next
        // line is passed to the remark dialog.
        host.setContentView(FrameLayout(host))
        // The last two arguments name the contact the remark is for, uid "1002" and name "bob".
        AddRemarkDialog.showRemarkDialog(host, host.findViewById<ViewGroup>(android.R.id.content)!!, "1002", "bob")
        idle()
        // This is a lambda so that each call reads the root of the latest dialog's Compose tree
        // again after recomposition.
        val form = { ComposeNodes.root(ShadowDialog.getLatestDialog().window!!.decorView) }
        // editable() finds the first node that accepts SetText, and invoking that action stands in
        // for typing "Bobby".
        editable(form())!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Bobby"))
        // Idles so the typed text reaches the form's state before the node labelled 保存 reads it on
        // click.
        idle()
        ComposeNodes.clickable(form(), "保存")!!.config[SemanticsActions.OnClick].action!!.invoke()

        val dialog = ShadowDialog.getLatestDialog()
        // The saved dialog closing is the sign that the save finished, so the server collection is
        // read only after this.
        waitFor { !dialog.isShowing }
        val remark = server.collection("remarks")[0].asJsonObject
        // The record pairs the logged-in user's uid "1001" with the target uid "1002" and the name
        // that was typed.
        assertEquals(listOf("1001", "1002", "Bobby"), listOf("uid", "remark_uid", "remark_name").map { remark[it].asString })
    }

    /** An admin's command on a user, confirmed, reaches the server and says so; a user who is no admin is told of the refusal. */
    @Test
    fun anAdminStopsAUserFromPosting() {
        val server = ApiServer.start()
        // Alice's server record gets adminType 1 before she logs in.
        server.find("users", "uid", "1001")!!.addProperty("adminType", 1)
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val bob = ApiManager.getInstance().getUserProfile("1002").toBlocking().single()
        stopPosting(host, bob)
        waitFor { ShadowToast.getTextOfLatestToast() == "已处理 bob" }
        // The confirmed command leaves blockStatus "disallow_post" on bob's server record.
        assertEquals("disallow_post", server.find("users", "uid", "1002")!!["blockStatus"].asString)

        // Bob has no adminType, so the same command against alice must be refused with the 没有权限
        // toast, and alice's record must gain no blockStatus.
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        stopPosting(host, ApiManager.getInstance().getUserProfile("1001").toBlocking().single())
        waitFor { ShadowToast.getTextOfLatestToast() == "没有权限" }
        assertEquals(false, server.find("users", "uid", "1001")!!.has("blockStatus"))
        // The deleteAvatar call made as bob is expected to return status -1.
        assertEquals(-1, com.braritro.market.manager.DataManager.getInstance().deleteAvatar("1001", 0).toBlocking().single().status)
    }

    /** The permission dialog's "禁止发言" on the user, confirmed. */
    private fun stopPosting(host: BaseActivity, user: com.braritro.market.model.UserProfile) {
        // Builds the dialog with the target user's profile, then shows it on the host's fragment
        // manager.
        val dialog = UserPermissionDialog.newInstance().setUserProfile(user)
        dialog.show(host.supportFragmentManager, null)
        // Idles so the shown DialogFragment creates its AlertDialog. Until then its dialog
        // property cannot be cast and clicked.
        idle()
        (dialog.dialog as AlertDialog).listView.performItemClick(null, 1, 1)
        // Item 1, the second row of the list, is expected to open exactly one ConfirmDialog.
        // single() throws if there is none or more than one.
        idle()
        val confirm = host.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single()
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles so the positive button's handler runs and the request is sent before the caller
        // starts waiting for its toast.
        idle()
    }

    /** The permission dialog, recreated with its screen, still acts on its user. */
    @Test
    fun thePermissionDialogKeepsItsUserWhenRecreated() {
        ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val bob = ApiManager.getInstance().getUserProfile("1002").toBlocking().single()
        UserPermissionDialog.newInstance().setUserProfile(bob).show(controller.get().supportFragmentManager, null)
        idle()
        // recreate() destroys the activity and builds a new one. The fragment manager restores the
        // dialog from saved state, so the user profile has to come back with it.
        controller.recreate()
        idle()
        // controller.get() now returns the recreated activity, so the fragments come from its
        // manager and not the old one.
        val fragments = controller.get().supportFragmentManager
        (fragments.fragments.filterIsInstance<UserPermissionDialog>().single().dialog as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
        // The confirm message, read from the "message" argument, carries bob's name. This shows
        // the restored dialog still acts on bob.
        assertEquals("确定对 bob 进行处理", fragments.fragments.filterIsInstance<ConfirmDialog>().single().requireArguments().getString("message"))
    }

    /** The user page's "add to black list" puts the user on the list, which opens; a row's button takes the user off. */
    @Test
    fun aUserIsPutOnTheBlackListAndTakenOff() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        ActionManager.startBlackListSettingActivity(host, ApiManager.getInstance().getUserProfile("1002").toBlocking().single())
        var started: android.content.Intent? = null
        // nextStartedActivity consumes the recorded intent, so it is stored inside the poll when
        // it first appears. A second read would return null.
        waitFor { shadowOf(host).nextStartedActivity?.also { started = it } != null }
        // By the time the list activity is started, the server holds a black-list record whose
        // blockUid is bob's "1002".
        assertEquals("1002", server.collection("blackLists")[0].asJsonObject["blockUid"].asString)

        val page = Robolectric.buildActivity(SimpleActivity::class.java, started).setup().get()
        // The started intent is expected to open UserBlackListFragment as the SimpleActivity's
        // content fragment.
        val list = page.contentFragment as UserBlackListFragment
        waitFor { list.dataList.isNotEmpty() }
        assertEquals("bob", (list.dataList[0] as User).userName)
        // A RecyclerView creates its child rows only when measured and laid out. Without this,
        // getChildAt(0) below would return null.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.recyclerView.layout(0, 0, 480, 800)
        list.recyclerView.getChildAt(0).findViewById<View>(R.id.action_button)!!.performClick()
        // Removal is checked twice: the row's data leaves the list, and the server's blackLists
        // collection ends up empty.
        waitFor { list.dataList.isEmpty() }
        assertEquals(0, server.collection("blackLists").size())
    }

    /**
     * Runs every task queued on the main looper, including tasks posted by the ones it runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search that returns the node itself if it accepts SetText, otherwise the first
     * match among its children in order, or null if there is none.
     */
    private fun editable(node: SemanticsNode): SemanticsNode? =
        if (node.config.contains(SemanticsActions.SetText)) node else node.children.firstNotNullOfOrNull { editable(it) }
}
