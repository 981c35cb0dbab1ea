package com.braritro.market.util

import androidx.databinding.DataBindingComponent
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.view.cardlist.EntityListFragment

/** What a holder's binding component tells of its page. */
object ComponentUtils {
    /** The entity list that the component binds for, if it binds for one. */
    @JvmStatic
    fun getEntityListFragment(component: DataBindingComponent?): EntityListFragment? =
        (component as? FragmentBindingComponent)?.fragment as? EntityListFragment
}
