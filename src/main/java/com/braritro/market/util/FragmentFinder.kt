package com.braritro.market.util

import androidx.databinding.DataBindingComponent
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.view.cardlist.AnnotatedTextFactory

/** The list page of a row's binding component, when it gives its rows' texts. */
fun findFragment(component: DataBindingComponent?): AnnotatedTextFactory.Host? =
    (component as? FragmentBindingComponent)?.fragment as? AnnotatedTextFactory.Host
