/*
 * Shows a fixed list of entities, passed in at creation, as a card list instead of loading them
 * from elsewhere. newInstance puts the list into the fragment's arguments, and onCreateRequest
 * reads it back once for the first load.
 */
package com.braritro.market.view.userv9

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.braritro.market.model.Entity
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable

@StabilityInferred(parameters = 0)
class UserSpaceHomeTabFragment: EntityListFragment() {

    private fun getTabEntities(): List<Entity> {
        // The double-bang throws if the fragment was built without newInstance, since the argument
        // would then be missing.
        return requireArguments().getParcelableArrayList<Entity>(UID)!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (getActivity() is UserSpaceV9Activity) {
            // The list gets extra bottom padding only when the host is UserSpaceV9Activity.
            recyclerView.setPadding(0, 0, 0, (getActivity() as UserSpaceV9Activity).bottomPadding())
        }
    }

    // The list comes from the arguments in one go; once loaded, further pages are empty.
    override fun onCreateRequest(
        isRefresh: Boolean,
        page: Int
    ): Observable<List<Entity>> {
        // A non-empty dataList means the arguments were already loaded.
        if (!dataList.isEmpty()) {
            return Observable.just<List<Entity>>(emptyList())
        } else {
            return Observable.just<List<Entity>>(this.getTabEntities())
        }
    }

    companion object {
        private const val UID = "UID"

        @JvmStatic
        fun newInstance(dataList: ArrayList<Entity>): UserSpaceHomeTabFragment {
            val userSpaceTabFragment = UserSpaceHomeTabFragment()
            val args = Bundle()
            // This key must match the one getTabEntities reads.
            args.putParcelableArrayList(UID, dataList)
            userSpaceTabFragment.arguments = args
            return userSpaceTabFragment
        }
    }
}
