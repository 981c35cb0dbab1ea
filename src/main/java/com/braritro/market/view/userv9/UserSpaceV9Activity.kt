package com.braritro.market.view.userv9

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.braritro.market.view.base.TabActivity
import com.braritro.market.view.main.ProductAlbumListFragment

/**
 * The newer user page: the user's goods rankings, product albums, goods and goods store, one tab each. Its tab lists
 * attach themselves to tabHelper.
 */
class UserSpaceV9Activity : TabActivity() {

    /** The lists of the page's tabs, as they attach (to scroll the shown one, refresh them...). */
    class TabHelper {
        val fragments = mutableListOf<Fragment>()

        fun attach(fragment: Fragment) {
            if (fragment !in fragments) fragments += fragment
        }

        fun bindFragment(fragment: Fragment) = attach(fragment)
    }

    val tabHelper = TabHelper()

    private val uid: String get() = intent.getStringExtra(EXTRA_UID).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.title = intent.getStringExtra(EXTRA_USER_NAME)
    }

    /** The room the page leaves at the bottom of its lists (it has no bottom bar). */
    fun bottomPadding(): Int = 0

    override fun onCreateTabs(): Array<String> = arrayOf("好物榜", "专辑", "好物", "好物店")

    override fun getFragmentItem(position: Int): Fragment = when (position) {
        0 -> UserGoodsRankingListFragment.newInstance(uid)
        1 -> ProductAlbumListFragment().apply { arguments = Bundle().apply { putString("UID", uid) } }
        2 -> UserGoodsListFragment.newInstance(uid)
        else -> UserGoodsStoreFragment().apply { arguments = Bundle().apply { putString("EXTRA_UID", uid) } }
    }

    override fun getPageTitle(position: Int): String = onCreateTabs()[position]

    companion object {
        const val EXTRA_UID = "uid"
        const val EXTRA_USER_NAME = "userName"

        @JvmStatic
        fun createIntent(context: Context, uid: String, userName: String?): Intent =
            Intent(context, UserSpaceV9Activity::class.java).putExtra(EXTRA_UID, uid).putExtra(EXTRA_USER_NAME, userName)
    }
}
