/*
 * Hosts PrivacyFragment in a FrameLayout built in code. The fragment is added only on a fresh
 * start, because a restored fragment manager brings the fragment back itself. The activity stays
 * registered on the EventBus from onCreate to onDestroy, ignores Back, and finishes only when a
 * PrivacyEvent arrives whose level is not NONE.
 */
package com.braritro.market.view.privacy

import android.os.Bundle
import android.widget.FrameLayout

import com.braritro.market.R

import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import event.PrivacyEvent

import base.BaseActivity


class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentContainer = FrameLayout(this)
        fragmentContainer.id = R.id.activity_content_frame
        setContentView(fragmentContainer)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(fragmentContainer.id, PrivacyFragment.newInstance())
                .commit()
        }

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Runs on the main thread, so finish is called there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivacyEventChanged(privacyEvent: PrivacyEvent) {
        if (privacyEvent.level != PrivacyIntent.NONE) {
            finish()
        }
    }
}
