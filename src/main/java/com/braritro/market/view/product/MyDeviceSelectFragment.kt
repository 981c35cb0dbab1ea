/*
 * Adds a search action to the options menu of a data list screen. Tapping it opens a search URL
 * that carries the category from this fragment's CATEGORY argument. The menu provider is
 * registered in onViewCreated with the view lifecycle owner, so it goes away when the view is
 * destroyed.
 */
package com.braritro.market.view.product

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.view.main.DataListFragment

class MyDeviceSelectFragment : DataListFragment(), MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Removing any existing item with the same id first keeps the menu from showing two search
        // entries when one was already added.
        if (menu.findItem(R.id.action_search) != null) {
            menu.removeItem(R.id.action_search)
        }
        val menuItem = menu.add(0, R.id.action_search, 0, "搜索")
        menuItem.setIcon(R.drawable.ic_search_white_24dp)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            // A missing CATEGORY argument puts the text "null" after category= in the URL.
            val searchUrl = "searchSpot://product?title=数码吧&showMode=1&category=" + arguments?.getString("CATEGORY")
            ActionManagerCompat.startActivityByUrl(requireActivity(), searchUrl)
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
    }

    companion object
}
