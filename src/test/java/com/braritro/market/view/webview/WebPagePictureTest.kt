/*
 * Covers three parts of web-page sharing: a full-page snapshot that is written as an image and
 * offered through a share chooser, the cookies synced for pages, and the Compose picture share
 * sheet. The snapshot test overrides evaluateJavascript so that the page height comes from the
 * test. The sheet test finds buttons in the semantics tree by their text or by a child's content
 * description.
 */
package com.braritro.market.view.webview

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import com.braritro.market.view.webview.share.WebViewToPicUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPagePictureTest {

    /** FileProvider keeps the folders of the first test's app; each test's app has its own. */
    @org.junit.Before
    fun forgetFileProviderRoots() {
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun theWholePageIsSharedAsOnePicture() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The page's script answers a document 1200 CSS pixels high.
        val page = object : WebView(activity) {
            // The callback runs at once on the calling thread, so the snapshot code gets the
            // height without a real page.
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
                resultCallback?.onReceiveValue("1200")
            }
        }
        var finished = false
        WebViewToPicUtils(page).takeSnapShotAndShare { finished = true }

        // Checked straight after the call with no looper idle, so the completion must already have
        // run.
        assertTrue(finished)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val picture = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared Uri's last path segment is taken as the file's name inside the cache folder.
        val file = java.io.File(activity.cacheDir, picture.lastPathSegment!!)
        // With inJustDecodeBounds set, decoding fills in only the image size, not the pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        val density = activity.resources.displayMetrics.density
        assertTrue(file.length() > 0)
        // The height in device pixels is the CSS height times the density, rounded: at density 1.5
        // the file must be 1800 pixels high.
        assertEquals(Math.round(1200 * density), bounds.outHeight)
    }

    @Test
    fun thePagesCookiesTellTheThemeAndThePrivacyChoice() {
        CookieHelper.syncCookies()
        // The idle lets anything the sync posted to the main looper run before the cookies are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val cookies = CookieManager.getInstance().getCookie(".braritro.com").orEmpty()
        // The cookie string is the assertion message, so a failure shows what was actually set:
        // the theme flag darkMode=0 and the privacy flag disagree=1.
        assertTrue(cookies, cookies.contains("darkMode=0") && cookies.contains("disagree=1"))
        CookieHelper.clearCookies()
        assertTrue(CookieManager.getInstance().getCookie(".braritro.com").isNullOrEmpty())
    }

    @Test
    fun thePictureSheetSavesThePictureAndQqRefuses() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A real 4 by 4 JPEG at quality 90 gives the sheet a file to copy and compare by size.
        val picture = java.io.File(app.cacheDir, "page.jpg").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The sheet reads the picture's path from the key_file_path extra.
        val sheet = Robolectric.buildActivity(SharePicActivity::class.java,
            Intent(app, SharePicActivity::class.java).putExtra("key_file_path", picture.path)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = com.braritro.market.view.ComposeNodes.root(sheet.window.decorView)
        assertTrue(com.braritro.market.view.ComposeNodes.texts(root).containsAll(listOf("保存图片", "微信", "QQ", "取消")))

        click(root, "QQ")
        // This share target refuses with a toast, and the sheet stays usable for the next tap.
        assertEquals("QQ 分享不可用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The root is fetched again before the next tap because recomposition can replace the
        // semantics nodes.
        click(com.braritro.market.view.ComposeNodes.root(sheet.window.decorView), "保存图片")
        assertEquals("已保存到相册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The copy lands in a market folder under the public pictures directory and must have the
        // same byte count as the source.
        val saved = java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "market/page.jpg")
        assertTrue(saved.length() == picture.length())
        // The sheet may start finishing after the save returns, so the test waits for it instead
        // of checking at once.
        com.braritro.market.view.TestWaits.waitFor { sheet.isFinishing }
        assertTrue(sheet.isFinishing)
    }

    /** Taps the sheet's button that shows the label. */
    private fun click(root: androidx.compose.ui.semantics.SemanticsNode, label: String) {
        // Searches depth first, so a matching descendant wins over its parent and the innermost
        // clickable node carrying the label is the one tapped.
        fun find(node: androidx.compose.ui.semantics.SemanticsNode): androidx.compose.ui.semantics.SemanticsNode? =
            node.children.firstNotNullOfOrNull { find(it) } ?: node.takeIf {
                // A node matches when it has an OnClick action and either shows the label as text
                // or has a direct child whose content description lists the label.
                it.config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) &&
                    (label in com.braritro.market.view.ComposeNodes.texts(it) || it.children.any { c ->
                        c.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription) { emptyList() }.contains(label) })
            }
        // Throws when nothing matches; the idle afterwards lets the click's effects, such as
        // toasts, land before the assertions.
        find(root)!!.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
