/*
 * Hosts a full-screen video feed in one of two ways, chosen from the launching intent: a positive
 * SOURCE_POS_ID loads a KsContentPage from KsAdSDK, and otherwise a fragment comes from
 * DpWidgetManager. Each path first initializes its SDK asynchronously, then places the resulting
 * fragment into R.id.container, or finishes the activity if initialization fails. The on-screen
 * back button and the system back key share onBackPressed, which consults the content page or the
 * widget before closing. contentPage and widget are each assigned only by their own path, so
 * normally at most one of them is set.
 */
package com.braritro.market.view.ad.dpsdk

import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.dp.IDPWidget
import com.braritro.market.R
import com.braritro.market.app.StatusBarProvider
import com.braritro.market.util.SuspendRunner
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import kotlinx.coroutines.launch
import settings.DpSettings
import adsdk.AdSdkHolder
import dimen.DimenUtils
import dpwidget.DpWidgetManager
import com.braritro.market.databinding.ActivityVideoFullScreenBinding

open class DrawVideoFullScreenActivity : FeedBaseActivity(), StatusBarProvider {

    private var contentPage: KsContentPage? = null
    /**
     * -1 marks that no press has been recorded, so the first press always counts as more than 3
     * seconds after the last one.
     */
    private var lastBackPressTime = -1L
    /**
     * Read once per activity instance, on the first back press; only mode 1 enables the custom
     * handling in onBackPressed.
     */
    private val dpEnabledLazy = lazy { (DpSettings.get().mode == 1) }
    private val isDpEnabled: Boolean get() = dpEnabledLazy.value

    private var widget: IDPWidget? = null

    private lateinit var binding: ActivityVideoFullScreenBinding

    private fun loadContentPage(posId: Long) {
        val ksScene = KsScene.Builder(posId).build()
        contentPage = KsAdSDK.getLoadManager().loadContentPage(ksScene)
    }

    /**
     * commitAllowingStateLoss lets the commit run from the asynchronous init callbacks even if
     * state has already been saved.
     */
    private fun commitFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // With the mode off, the press closes the activity without consulting either the content
        // page or the widget.
        if (!isDpEnabled) {
            super.onBackPressed()
            return
        }
        // A widget that refuses the press swallows it; a null widget gives null here and falls
        // through.
        if (widget?.canBackPress() == false) {
            return
        }
        // The content page returning true means it consumed the press; returning false closes the
        // activity.
        contentPage?.let {
            if (!it.onBackPressed()) {
                super.onBackPressed()
            }
            return
        }
        // With neither a content page nor a widget yet, for example while SDK init is still
        // running, the press is ignored.
        if (widget == null) return
        // The first press refreshes the feed; a second one within 3 seconds leaves.
        val currentTimeMillis = SystemClock.elapsedRealtime()
        // Example: a press at 10000 ms refreshes and records 10000; a press at 12000 (gap 2000)
        // closes; a press at 14000 instead (gap 4000) refreshes again.
        if (currentTimeMillis - lastBackPressTime > 3000) {
            lastBackPressTime = currentTimeMillis
            widget?.backRefresh()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_full_screen, null)

        val type = intent.getStringExtra("TYPE") ?: ""
        val title = intent.getStringExtra("TITLE") ?: ""
        // A missing extra gives 0, which selects the DpWidgetManager path.
        val posId = intent.getLongExtra("SOURCE_POS_ID", 0L)
        binding.title.text = title
        if (posId > 0L) {
            lifecycleScope.launch {
                val initSuccess = AdSdkHolder.instance.init(activity.applicationContext)
                if (initSuccess) {
                    loadContentPage(posId)
                    initContentPageListeners()
                    // loadContentPage assigned contentPage synchronously just above, so the !!
                    // holds, and the listeners are attached before the fragment is committed.
                    commitFragment(contentPage!!.fragment)
                } else {
                    finish()
                }
            }
        } else {
            SuspendRunner.runSuspend {
                val initSuccess = DpAdManagerHolder.init(activity.applicationContext)
                if (initSuccess) {
                    // The widget reaches this activity only through this callback, which is what
                    // enables the refresh-then-exit back behavior.
                    commitFragment(DpWidgetManager.getFragment(type = type) { widget = it })
                } else {
                    finish()
                }
            }
        }
        // Top padding follows the system inset so the feed clears the transparent status bar; the
        // right and bottom edges get a fixed 12dp.
        binding.insetsLayout.setOnInsetsChangedListener { insets ->
            binding.container.setPadding(
                0,
                insets.top,
                DimenUtils.dp(12),
                DimenUtils.dp(12)
            )
        }
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the widget is destroyed explicitly; the content page reference is simply dropped.
        widget?.destroy()
        contentPage = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the saved fragment state keeps the old fragment from being restored on
        // recreation; onCreate always commits a fresh one instead.
        outState.putParcelable("android:support:fragments", null)
    }

    override fun shouldShowToolbar(): Boolean = false

    /**
     * Open so subclasses can supply real listeners; the ones here are empty. It requires
     * contentPage to be loaded and is called only from the SOURCE_POS_ID path, after
     * loadContentPage.
     */
    protected open fun initContentPageListeners() {
        contentPage!!.setPageListener(object : KsContentPage.PageListener {
            override fun onPageEnter(item: KsContentPage.ContentItem) {
            }

            override fun onPageResume(item: KsContentPage.ContentItem) {
            }

            override fun onPagePause(item: KsContentPage.ContentItem) {
            }

            override fun onPageLeave(item: KsContentPage.ContentItem) {
            }
        })
        contentPage!!.setVideoListener(object : KsContentPage.VideoListener {
            override fun onVideoPlayStart(item: KsContentPage.ContentItem) {
            }

            override fun onVideoPlayResume(item: KsContentPage.ContentItem) {
            }

            override fun onVideoPlayPaused(item: KsContentPage.ContentItem) {
            }

            override fun onVideoPlayError(
                item: KsContentPage.ContentItem,
                what: Int,
                extra: Int
            ) {
            }

            override fun onVideoPlayCompleted(item: KsContentPage.ContentItem) {
            }
        })
        contentPage!!.setShareListener { }
        contentPage!!.setExternalViewControlListener(object :
            KsContentPage.ExternalViewControlListener {
            override fun addView(rootView: ViewGroup) {
            }

            override fun removeView(rootView: ViewGroup) {
            }
        })
    }

    companion object
}
