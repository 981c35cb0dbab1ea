package com.braritro.market.util

import androidx.databinding.DataBindingComponent
import com.braritro.market.view.cardlist.EntityListFragment

/** The entity list page of a row's binding component, if it is one. */
fun findFragment(component: DataBindingComponent?): EntityListFragment? = ScoreFormatter.findEntityListFragment(component)
