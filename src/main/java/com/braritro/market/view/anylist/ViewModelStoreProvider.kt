/*
 * Supplies the activity's ViewModelStore as a no-argument function, read each time it is invoked.
 */
package com.braritro.market.view.anylist

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {

    override operator fun invoke() = activity.viewModelStore
}
