package com.braritro.market.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.braritro.market.view.goods.GoodsExistSearchActivity

/** Pages started for a result: the goods search answers the goods picked as "FEED_GOODS". */
object PageLauncher {
    @JvmStatic
    fun startGoodsSearchForFragment(fragment: Fragment, requestCode: Int) = UserActionHelper.openGoodsPicker(fragment, requestCode)

    @JvmStatic
    fun startGoodsSearch(context: Context, requestCode: Int) {
        (context as? Activity)?.startActivityForResult(
            Intent(context, GoodsExistSearchActivity::class.java).putExtra("extra_source", "feed"), requestCode)
    }
}
