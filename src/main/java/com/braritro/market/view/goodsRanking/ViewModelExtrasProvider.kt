/*
 * Builds ViewModel creation extras: a non-null result from the explicit producer wins; otherwise
 * the owner's default extras are used if it has them, else empty extras.
 */
package com.braritro.market.view.goodsRanking

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }

        // The owner is read only here, so a producer that returns non-null never forces ownerLazy
        // to initialize.
        val owner = ownerLazy.value
        return when (owner) {
            is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
            else -> CreationExtras.Empty
        }
    }
}
