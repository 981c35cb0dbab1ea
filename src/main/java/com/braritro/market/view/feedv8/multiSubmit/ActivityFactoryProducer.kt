/*
 * Returns the host activity's default ViewModel factory on each call, so a fragment can build
 * ViewModels at activity scope.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
