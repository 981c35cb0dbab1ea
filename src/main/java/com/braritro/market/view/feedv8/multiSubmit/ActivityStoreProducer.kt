/*
 * Returns the host activity's ViewModelStore on each call, so a fragment can share activity-scoped
 * ViewModels.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
