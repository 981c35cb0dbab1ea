/*
 * Returns the ViewModelStore of a lazily resolved owner. The owner is created on the first invoke
 * and reused on later calls.
 */
package com.braritro.market.view.goodsRanking

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val viewModelStore = lazy.value.viewModelStore
        return viewModelStore
    }
}
