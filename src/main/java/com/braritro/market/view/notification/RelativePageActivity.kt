/*
 * On a fresh start, sends a logged-in user to the notification screen and closes itself; otherwise
 * it fills the whole window with a DataListFragment.
 */
package com.braritro.market.view.notification

import android.os.Bundle
import com.braritro.market.view.main.DataListFragment
import base.BaseActivity
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.ActionManager

class RelativePageActivity : BaseActivity() {

    override fun isSwipeBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on a fresh start, so after recreation the fragment restored by the fragment
        // manager is kept and not replaced.
        if (savedInstanceState == null) {
            if (ApiManager.getInstance().loginSession.isLogin) {
                ActionManager.startNotificationActivity(this, 0)
                this.finish()
            } else {
                val fragment = DataListFragment.newInstance("V11_HOME_TAB_NEWS", "快讯")

                this.supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
            }
        }
    }

}
