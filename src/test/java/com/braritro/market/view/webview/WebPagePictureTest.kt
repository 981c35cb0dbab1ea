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

    @Test
    fun theWholePageIsSharedAsOnePicture() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The page's script answers a document 1200 CSS pixels high.
        val page = object : WebView(activity) {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
                resultCallback?.onReceiveValue("1200")
            }
        }
        var finished = false
        WebViewToPicUtils(page).takeSnapShotAndShare { finished = true }

        assertTrue(finished)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val picture = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val file = java.io.File(activity.cacheDir, picture.lastPathSegment!!)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        val density = activity.resources.displayMetrics.density
        assertTrue(file.length() > 0)
        assertEquals(Math.round(1200 * density), bounds.outHeight)
    }

    @Test
    fun thePagesCookiesTellTheThemeAndThePrivacyChoice() {
        CookieHelper.syncCookies()
        shadowOf(Looper.getMainLooper()).idle()
        val cookies = CookieManager.getInstance().getCookie(".braritro.com").orEmpty()
        assertTrue(cookies, cookies.contains("darkMode=0") && cookies.contains("disagree=1"))
        CookieHelper.clearCookies()
        assertTrue(CookieManager.getInstance().getCookie(".braritro.com").isNullOrEmpty())
    }
}
