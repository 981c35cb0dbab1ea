/*
 * Supplies a ProductViewModel and a ProductPresenter to code that holds a provider.
 */
package com.braritro.market.view.product

interface ProductToolsProvider {
    fun getViewModel(): ProductViewModel
    fun getPresenter(): ProductPresenter
}
