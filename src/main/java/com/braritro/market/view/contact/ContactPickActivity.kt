/*
 * Lets the user pick followed users to mention and returns them to the caller. createIntent puts
 * the maximum count and the message for reaching it into the intent, and PickFragment reads both
 * back. Each contact row's holder gets those two values, the activity's fab and its shared
 * userMap. A click on the fab turns that map into the result list and closes the page.
 */
package com.braritro.market.view.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Contacts
import com.braritro.market.model.Entity
import com.braritro.market.model.User
import com.braritro.market.view.base.ToolbarActivity
import com.braritro.market.view.cardlist.EntityListFragment
import adapter.EntityItemFactory
import rx.Observable

/**
 * Picks users to mention among the ones the user follows, at most EXTRA_MAX_COUNT; the button
 * answers them as the ParcelableArrayList "USERS" of model.User.
 */
class ContactPickActivity : ToolbarActivity<ContactPickActivity.PickFragment>() {

    companion object {
        const val EXTRA_MAX_COUNT = "maxCount"
        const val EXTRA_REACH_MAX_MESSAGE = "reachMaxMessage"
        const val RESULT_USERS = "USERS"

        @JvmStatic
        fun createIntent(context: Context, maxCount: Int, reachMaxMessage: String?): Intent =
            Intent(context, ContactPickActivity::class.java)
                .putExtra(EXTRA_MAX_COUNT, maxCount)
                .putExtra(EXTRA_REACH_MAX_MESSAGE, reachMaxMessage)
    }

    /**
     * Picked users keyed by a string, kept in the order they were added, so the answer lists them
     * in that order; the row holders get this same map.
     */
    private val userMap = LinkedHashMap<String, User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_pick_user)
        fab.setImageResource(R.drawable.ic_done_white_24dp)
        // The done button starts hidden; each row holder gets a reference to it.
        fab.visibility = View.GONE
        fab.setOnClickListener {
            // The answer is a new ArrayList of the map's values in insertion order; with nothing
            // picked it is an empty list.
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(RESULT_USERS, ArrayList(userMap.values)))
            finish()
        }
    }

    override fun onCreateFragment(): PickFragment = PickFragment()

    /** The users the logged-in user follows, each a row with a check box. */
    class PickFragment : EntityListFragment() {

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val host = requireActivity() as ContactPickActivity
            // Without the extra the limit is Int.MAX_VALUE, so there is no practical cap.
            val maxCount = host.intent.getIntExtra(EXTRA_MAX_COUNT, Int.MAX_VALUE)
            // A missing message becomes an empty string.
            val reachMax = host.intent.getStringExtra(EXTRA_REACH_MAX_MESSAGE).orEmpty()
            getEntityAdapter().register(
                EntityItemFactory.newBuilder(R.layout.item_contact).filter { it is Contacts }
                    .holder { ContactPickViewHolder(reachMax, maxCount, host.fab, host.userMap, it, getComponent(), null) }
                    .build()
            )
        }

        // Pages the follow list of the logged-in uid and passes the followUid of the first and
        // last shown rows; when the list is empty or those rows are not Contacts, both are null.
        override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> =
            ApiManager.getInstance().getFollowList(ApiManager.getInstance().loginSession.uid, page,
                (findFirstEntity() as? Contacts)?.followUid, (findLastEntity() as? Contacts)?.followUid)
    }
}
