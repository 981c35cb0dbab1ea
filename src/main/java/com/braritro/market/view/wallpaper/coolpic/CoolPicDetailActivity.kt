/*
 * Hosts the picture list fragment for one feed id and keeps an in-memory set of picture URLs
 * marked as collected, which its pages query and toggle.
 */
package com.braritro.market.view.wallpaper.coolpic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.braritro.market.view.base.BaseActivity

/** A picture feed's pictures on the whole screen (CoolPicListFragment); keeps the pictures collected here. */
class CoolPicDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, feedId: String) {
            context.startActivity(Intent(context, CoolPicDetailActivity::class.java).putExtra(CoolPicListFragment.KEY_FEED_ID, feedId))
        }
    }

    private val collectedPics = HashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; after a recreation the fragment manager restores the
        // fragment, so adding one here would stack a second.
        if (savedInstanceState == null) {
            val fragment = CoolPicListFragment()
            fragment.arguments = bundleOf(CoolPicListFragment.KEY_FEED_ID to intent.getStringExtra(CoolPicListFragment.KEY_FEED_ID))
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
    }

    fun isPicCollected(url: String) = url in collectedPics

    fun togglePicCollected(url: String) {
        // remove returns false when the URL was absent, so one call flips the state either way.
        if (!collectedPics.remove(url)) collectedPics.add(url)
    }
}
