/*
 * Hosts the signed-in user's four contact-list tabs in a pager, each tab a ContactListFragment
 * built for one list type. The tab position is also the list type. So the titles from
 * onCreateTabs, the branches in getFragmentItem and the fragment's constants must stay in the same
 * order. The starting tab comes from an intent extra.
 */
package com.braritro.market.view.contact

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.braritro.market.manager.ApiManager
import com.braritro.market.network.ClientException
import com.braritro.market.view.base.TabActivity
import com.braritro.market.view.contact.ContactListFragment.Companion.FANS_LIST
import com.braritro.market.view.contact.ContactListFragment.Companion.FOLLOW_LIST
import com.braritro.market.view.contact.ContactListFragment.Companion.MUTUAL_FOLLOW_LIST
import com.braritro.market.view.contact.ContactListFragment.Companion.SPECIAL_FOLLOW_LIST

@StabilityInferred(parameters = 0)
class ContactListActivity : TabActivity() {

    private var initialPage: Int = FOLLOW_LIST

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.title = "酷友列表"
        // A missing extra falls back to the follow tab; any other value goes to the pager
        // unchecked.
        initialPage = intent.getIntExtra(EXTRA_CONTACTS_TAB, FOLLOW_LIST)
        viewPager.currentItem = initialPage
    }

    override fun getFragmentItem(position: Int): Fragment {
        // The uid is read from the login session each time a page is built.
        val uid = ApiManager.getInstance().loginSession.uid
        return when (position) {
            FOLLOW_LIST -> ContactListFragment.newInstance(uid, FOLLOW_LIST)
            SPECIAL_FOLLOW_LIST -> ContactListFragment.newInstance(uid, SPECIAL_FOLLOW_LIST)
            MUTUAL_FOLLOW_LIST -> ContactListFragment.newInstance(uid, MUTUAL_FOLLOW_LIST)
            FANS_LIST -> ContactListFragment.newInstance(uid, FANS_LIST)
            else -> throw ClientException(-1, "页面加载错误,请重试")
        }
    }

    override fun getPageTitle(position: Int): String = tabTitles[position]

    override fun onCreateTabs(): Array<String> =
        arrayOf<String>("关注", "特别关注", "互相关注", "粉丝")

    companion object {
        const val EXTRA_CONTACTS_TAB = "PAGE_KEY"
    }

}
