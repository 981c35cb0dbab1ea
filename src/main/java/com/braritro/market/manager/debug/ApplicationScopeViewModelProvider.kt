/*
 * Gives ViewModels one store shared across the app, living as long as this singleton.
 */
package com.braritro.market.manager.debug

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object ApplicationScopeViewModelProvider : ViewModelStoreOwner {
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
