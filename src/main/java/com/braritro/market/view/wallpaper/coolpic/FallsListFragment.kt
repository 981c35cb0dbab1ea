package com.braritro.market.view.wallpaper.coolpic

import android.os.Bundle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.braritro.market.view.main.DataListFragment

/** The list of a page's url (the URL argument) laid out as a waterfall of two columns. */
open class FallsListFragment : DataListFragment() {

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }
}
