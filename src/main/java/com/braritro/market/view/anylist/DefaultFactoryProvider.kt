/*
 * Supplies the activity's default ViewModelProvider.Factory as a no-argument function, read each
 * time it is invoked.
 */
package com.braritro.market.view.anylist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {

    override operator fun invoke() = activity.defaultViewModelProviderFactory
}
