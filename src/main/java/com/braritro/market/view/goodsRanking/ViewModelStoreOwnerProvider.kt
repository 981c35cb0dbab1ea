/*
 * Calls the wrapped provider on every invoke and casts the result to ViewModelStoreOwner, so a
 * null or other result throws.
 */
package com.braritro.market.view.goodsRanking

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return provider() as ViewModelStoreOwner
    }
}
