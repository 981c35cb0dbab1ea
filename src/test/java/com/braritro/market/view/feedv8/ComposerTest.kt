/*
 * Robolectric tests for the composer screens, run against a stub ApiServer with alice logged in
 * and privacy consent set before each test. Screens are opened the way the app does it:
 * UserActionHelper.startMultiSubmit or ActionManager.startSubmitFeedActivity starts an intent from
 * a plain starter activity, and that intent is taken from the starter's shadow and built into
 * MultiSubmitActivity or SubmitFeedV8Activity. page waits for the resumed, visible
 * SubmitFeedV8Fragment, and post submits it, waits for the activity to finish, then reads the
 * stored feed and checks that the main index lists it. Compose dialogs and sheets are tapped
 * through their semantics by click, with settle advancing the main looper's clock while it polls.
 */
package com.braritro.market.view.feedv8

import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.R
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.stub.ApiServer
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.feedv8.entrance.FeedEntranceV16Activity
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitActivity
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType
import com.braritro.market.view.feedv8.multiSubmit.SubmitFeedV8Fragment
import com.braritro.market.view.feedv8.ratingv14.RatingV4ContentHolder
import com.braritro.market.view.feedv8.ratingv14.RatingV4ViewModel
import com.braritro.market.view.privacy.PrivacyIntent
import com.braritro.market.view.privacy.PrivacyPolicy
import com.google.gson.JsonObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The newer composer: each kind (a text feed, a feed with a picture, an article, a rating, a goods
 * feed) is posted to the API replacement and listed, a goods feed without its category gets the
 * composer's own message first; a video link goes with the posted feed; a composer left with
 * content keeps a draft that opens again; the post-type sheet opens the composer of the type picked.
 */
@RunWith(RobolectricTestRunner::class)
class ComposerTest {
    /**
     * Assigned anew in each setUp, so every test sees a freshly started server.
     */
    private lateinit var server: ApiServer
    /**
     * Lazily built on first use within a test; open and submitFeed both read the intent it started
     * from its shadow.
     */
    private val starter by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        // Consent is configured before any composer is opened.
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true)
    }

    /**
     * A composer activity can hold several of these fragments, so only one that is resumed and
     * whose view is shown counts; null while none is.
     */
    private fun shown(activity: FragmentActivity): SubmitFeedV8Fragment? = activity.supportFragmentManager.fragments
        .filterIsInstance<SubmitFeedV8Fragment>().firstOrNull { it.isResumed && it.view?.isShown == true }

    /**
     * Waits for a shown page and then queries again, returning that fragment.
     */
    private fun page(activity: FragmentActivity): SubmitFeedV8Fragment {
        waitFor { shown(activity) != null }
        return shown(activity)!!
    }

    private fun open(type: MultiSubmitType): MultiSubmitActivity {
        // The third argument is true for every type except Draft.
        UserActionHelper.startMultiSubmit(starter, type, type != MultiSubmitType.Draft)
        return Robolectric.buildActivity(MultiSubmitActivity::class.java, shadowOf(starter).nextStartedActivity).setup().get()
    }

    private fun multiSubmit(type: MultiSubmitType): Pair<FragmentActivity, SubmitFeedV8Fragment> =
        open(type).let { it to page(it) }

    /**
     * Collects the Compose roots under the given views on every pass, so a dialog that appears
     * later is still found; if nothing matches within settle's limit, the !! below fails the test.
     */
    private fun click(text: String, roots: () -> List<android.view.View>) {
        var node: SemanticsNode? = null
        settle {
            // A list's rows are laid out on the next layout pass, which the test runs itself.
            node = roots().flatMap { ComposeNodes.roots(it) }.onEach { it.measureAndLayoutForTest() }
                .firstNotNullOfOrNull { ComposeNodes.clickable(it.semanticsOwner.unmergedRootSemanticsNode, text) }
            node != null
        }
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Runs the main looper's clock on (animations, frames) until the condition holds, for at most five seconds. */
    private fun settle(condition: () -> Boolean) {
        // Up to 100 passes, each sleeping 10 ms of real time and moving the looper clock by 50 ms:
        // about 1 s of wall time and 5 s of looper time. It returns quietly if the condition never
        // holds, so the caller's next step fails instead.
        for (i in 0 until 100) {
            if (condition()) return
            // The real sleep gives other threads time to work, while idleFor moves Robolectric's
            // looper clock forward, which animations and delayed posts depend on.
            Thread.sleep(10)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
    }

    private fun submitFeed(config: FeedUIConfig, part: FeedMultiPart): Pair<FragmentActivity, SubmitFeedV8Fragment> {
        ActionManager.startSubmitFeedActivity(starter, config, part)
        val activity = Robolectric.buildActivity(SubmitFeedV8Activity::class.java, shadowOf(starter).nextStartedActivity).setup().get()
        return activity to page(activity)
    }

    /**
     * Looks the stored feed up by one field's value after the submit, checks that page 1 of the
     * main index contains its id, and returns it for further checks.
     */
    private fun post(screen: Pair<FragmentActivity, SubmitFeedV8Fragment>, field: String, value: String): JsonObject {
        screen.second.requireView().findViewById<android.view.View>(R.id.submitButton)!!.performClick()
        // The composer finishing marks the end of the submission; reading the server before that
        // could miss the feed.
        waitFor { screen.first.isFinishing }
        val stored = server.find("feeds", field, value)
        val listed = ApiManager.getInstance().getMainIndex(1, null, null).toBlocking().single()
        assertTrue(listed.any { it.id == stored["id"].asString })
        return stored
    }

    @Test
    fun eachKindIsPostedAndListed() {
        // A text feed.
        val text = multiSubmit(MultiSubmitType.Feed)
        text.second.requireView().findViewById<EditText>(R.id.editText)!!.setText("Hello from the newer composer #composing#")
        assertEquals("feed", post(text, "message", "Hello from the newer composer #composing#")["feedType"].asString)

        // A feed with a picture: the picture is uploaded first.
        val photos = multiSubmit(MultiSubmitType.Feed)
        // Writes an 8 by 8 PNG into the cache directory so the upload has a real file to send.
        val picture = File(starter.cacheDir, "lake.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The picked image is handed straight to the content holder, bypassing any picker screen.
        photos.second.contentHolder.onImagesPicked(listOf(ImageUrl.create(UrlUtils.wrap(picture.path), picture.path)))
        photos.second.requireView().findViewById<EditText>(R.id.editText)!!.setText("A picture of the lake")
        val withPicture = post(photos, "message", "A picture of the lake")
        assertEquals(1, withPicture["picArray"].asJsonArray.size())
        // The stored picture URL begins with the stub server's URL, so the local file was uploaded
        // and its server address stored in its place.
        assertTrue(withPicture["picArray"].asJsonArray[0].asString.startsWith(server.url()))

        // An article: the title row, then the first paragraph.
        val article = multiSubmit(MultiSubmitType.Article)
        // Both the title row and the first paragraph row use the et_title id, so rows are told
        // apart by position, 0 and 1.
        val rows = (article.second.contentHolder as ArticleFeedContentHolder2).recyclerView
        waitFor { rows.childCount >= 2 }
        rows.getChildAt(0).findViewById<EditText>(R.id.et_title)!!.setText("An article's title")
        rows.getChildAt(1).findViewById<EditText>(R.id.et_title)!!.setText("The first paragraph of the article.")
        val storedArticle = post(article, "messageTitle", "An article's title")
        assertEquals(1, storedArticle["isHtmlArticle"].asInt)
        assertEquals("The first paragraph of the article.", storedArticle["message"].asString)

        // A rating of a product, in the rating editor: four stars and a comment.
        val rating = submitFeed(FeedConfigFactory.feedBuilder(starter).isRatingBarVisible(true).build(),
            FeedMultiPart.builder().type("rating").targetType("product_phone").targetId("1").uploadDir("feed").build())
        // ViewModelProvider on the activity returns the activity-scoped RatingV4ViewModel, and the
        // stars are set on it directly.
        ViewModelProvider(rating.first)[RatingV4ViewModel::class.java].setMainRating(4)
        (rating.second.contentHolder as RatingV4ContentHolder).binding.editText.setText("Fast and light")
        // The editor takes the stars after a short pause (debounced on the main looper).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        // canSubmit is checked only after the looper has been advanced.
        assertTrue(rating.second.contentHolder.canSubmit())
        val storedRating = post(rating, "message", "Fast and light")
        assertEquals("4", storedRating["ratingScore"].asString)
        assertEquals("1", storedRating["targetId"].asString)

        // Goods shared for the first time (as fetched from their link): the composer asks for a category.
        val goods = ApiManager.getInstance().fetchGoodsInfo("https://item.example.com/g1").toBlocking().single().data!!
        val uncategorized = submitFeed(FeedConfigFactory.createShareText(goods), FeedConfigFactory.createPart(goods))
        val holder = uncategorized.second.contentHolder as GoodsContentHolder
        holder.binding.ratingBar.rating = 5f
        holder.binding.commentEdit.setText("Quiet and comfortable")
        // Submit is clicked only once the holder accepts the rating and comment.
        waitFor { holder.canSubmit() }
        uncategorized.second.requireView().findViewById<android.view.View>(R.id.submitButton)!!.performClick()
        // With no category chosen, the first submit shows this toast instead of posting.
        assertEquals("该好物首次被分享，需选择分类", ShadowToast.getTextOfLatestToast())
        // 生活 is picked in the category selector; then it is shared (the dialog's 分享).
        val found = ArrayList<android.view.View>()
        // findViewsWithText appends matches from every shown dialog into found; settle repeats
        // until at least one view matches.
        settle {
            ShadowDialog.getShownDialogs().forEach { it.window!!.decorView.findViewsWithText(found, "生活", android.view.View.FIND_VIEWS_WITH_TEXT) }
            found.isNotEmpty()
        }
        (found.first().parent as android.view.View).performClick()
        // Once a category is picked, submit again; the dialog that follows is confirmed through
        // its 分享 node.
        uncategorized.second.requireView().findViewById<android.view.View>(R.id.submitButton)!!.performClick()
        click("分享") { ShadowDialog.getShownDialogs().map { it.window!!.decorView } }
        waitFor { uncategorized.first.isFinishing }
        val storedGoods = server.find("feeds", "message", "Quiet and comfortable")
        assertEquals("goods", storedGoods["feedType"].asString)
        assertEquals("g1", storedGoods["extraKey"].asString)
        // The category picked in the selector is stored as the feed's categoryId.
        assertEquals("2", storedGoods["categoryId"].asString)
        assertTrue(ApiManager.getInstance().getMainIndex(1, null, null).toBlocking().single().any { it.id == storedGoods["id"].asString })
    }

    @Test
    fun aVideoLinkIsPostedWithTheFeed() {
        // The link on the clipboard fills the video link dialog ("添加视频链接" in the add-more panel).
        val link = "https://www.bilibili.com/video/BV1xx411c7mD"
        // The link is put on the clipboard before the composer opens, for the video link dialog to
        // take it from there.
        starter.getSystemService(android.content.ClipboardManager::class.java)!!.setPrimaryClip(android.content.ClipData.newPlainText("link", link))
        val screen = multiSubmit(MultiSubmitType.Feed)
        val view = screen.second.requireView()
        view.findViewById<EditText>(R.id.editText)!!.setText("A clip from bilibili")
        view.findViewById<android.view.View>(R.id.addMore)!!.performClick()
        view.findViewById<android.view.View>(R.id.addVideoLink)!!.performClick()
        click("确认添加") { ShadowDialog.getShownDialogs().map { it.window!!.decorView } }
        // The multipart's mediaUrl is filled after the dialog closes, so the test waits for it
        // before posting.
        waitFor { screen.second.contentHolder.multiPart.mediaUrl() == link }
        val stored = post(screen, "message", "A clip from bilibili")
        assertEquals(link, stored["mediaUrl"].asString)
        // The stored mediaInfo is only checked to mention bilibili.
        assertTrue(stored["mediaInfo"].asString.contains("bilibili"))
    }

    @Test
    fun aParsedWebLinkGoesIntoThePost() {
        val link = "https://news.example.com/today"
        starter.getSystemService(android.content.ClipboardManager::class.java)!!.setPrimaryClip(android.content.ClipData.newPlainText("link", link))
        val screen = multiSubmit(MultiSubmitType.Feed)
        screen.second.requireView().findViewById<android.view.View>(R.id.addMore)!!.performClick()
        screen.second.requireView().findViewById<android.view.View>(R.id.addWeblink)!!.performClick()
        click("确认") { ShadowDialog.getShownDialogs().map { it.window!!.decorView } }
        // The web link dialog fills the multipart's extraUrl once 确认 is tapped.
        waitFor { screen.second.contentHolder.multiPart.extraUrl() == link }
        assertEquals(link, screen.second.contentHolder.multiPart.extraUrl())
    }

    @Test
    fun aSubmitThatFailsAtOnceCanBeTriedAgain() {
        val (_, fragment) = multiSubmit(MultiSubmitType.Feed)
        // An anonymous holder whose prepareMultiFeed fails at once, so submitFeed goes straight to
        // its error path.
        val holder = object : BaseFeedContentHolder(fragment) {
            override fun prepareMultiFeed(): rx.Observable<FeedMultiPart> = rx.Observable.error(RuntimeException("not ready"))
        }
        val toasts = ShadowToast.shownToastCount()
        holder.submitFeed()
        holder.submitFeed()
        // Two calls give two toasts, so the failed first attempt does not block a second one.
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
    }

    @Test
    fun aLeftComposerKeepsADraftThatOpensAgain() {
        // Written, then closed: the composer asks, and 保存 keeps the draft.
        val (composer, fragment) = multiSubmit(MultiSubmitType.Feed)
        fragment.requireView().findViewById<EditText>(R.id.editText)!!.setText("A draft to finish later")
        // Closing a composer that holds text brings up a dialog, which is answered with 保存.
        fragment.requireView().findViewById<android.view.View>(R.id.closeBtn)!!.performClick()
        click("保存") { ShadowDialog.getShownDialogs().map { it.window!!.decorView } }
        waitFor { composer.isFinishing }
        assertTrue(composer.isFinishing)
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast())

        // The draft page lists it; a tap opens it in its editor with its text.
        val drafts = open(MultiSubmitType.Draft)
        click("A draft to finish later") { listOf(drafts.window.decorView) }
        // Null while the draft editor has not appeared yet, so the wait below simply keeps
        // polling.
        val text = { shown(drafts)?.view?.findViewById<EditText>(R.id.editText)?.text?.toString() }
        waitFor { text() == "A draft to finish later" }
        assertEquals("A draft to finish later", text())
    }

    @Test
    fun aClosedRatingComposerOpensNoPicturePicker() {
        ActionManager.startSubmitFeedActivity(starter, FeedConfigFactory.feedBuilder(starter).isRatingBarVisible(true).build(),
            FeedMultiPart.builder().type("rating").targetType("product_phone").targetId("1").uploadDir("feed").build())
        val controller = Robolectric.buildActivity(SubmitFeedV8Activity::class.java, shadowOf(starter).nextStartedActivity).setup()
        // With the rating bar shown and a "rating" part, the screen uses RatingV4ContentHolder.
        assertTrue(page(controller.get()).contentHolder is RatingV4ContentHolder)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        // The user leaves the rating without writing anything.
        controller.get().finish()
        // The lifecycle is driven through to destroy after finish, and the looper is then run
        // briefly so any delayed start would happen.
        controller.pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // No activity at all is started by the closed rating composer.
        assertEquals(null, shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun theSheetOpensTheComposerOfThePickedType() {
        val sheet = Robolectric.buildActivity(FeedEntranceV16Activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FeedEntranceV16Activity::class.java)).setup().get()
        // The sheet slides in, then its items are shown.
        click("图文") { listOf(sheet.window.decorView) }
        // The sheet starts the composer for the picked type rather than opening it itself.
        val started = shadowOf(sheet).nextStartedActivity
        assertEquals(MultiSubmitActivity::class.java.name, started.component!!.className)
        assertEquals(MultiSubmitType.Article, started.getSerializableExtra("SUBMIT_TYPE"))
        // The sheet finishes itself once a type is picked.
        assertTrue(sheet.isFinishing)

        val composer = Robolectric.buildActivity(MultiSubmitActivity::class.java, started).setup().get()
        // The composer built from the sheet's intent shows the article content holder.
        assertTrue(page(composer).contentHolder is ArticleFeedContentHolder2)
    }
}
