package com.braritro.market.view.search

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel

/**
 * The search page's state that its cards share: the goods filters, the platform (jd, taobao, pdd)
 * and the order (0: sales, 1: overall, 2: price down, 3: price up). The cards listen to their
 * property changes.
 */
class SuperSearchViewModel : ViewModel(), Observable {
    private val callbacks = PropertyChangeRegistry()

    var goodsPlatform = "jd"
        private set

    var goodsSortType = "0"
        private set

    fun updateGoodsPlatform(value: String) {
        if (value == goodsPlatform) return
        goodsPlatform = value
        callbacks.notifyChange(this, PROPERTY_GOODS_PLATFORM)
    }

    fun updateGoodsSortType(value: String) {
        if (value == goodsSortType) return
        goodsSortType = value
        callbacks.notifyChange(this, PROPERTY_GOODS_SORT_TYPE)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) = callbacks.add(callback)

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) = callbacks.remove(callback)

    companion object {
        // The property ids that the filter cards listen to.
        const val PROPERTY_GOODS_PLATFORM = 147
        const val PROPERTY_GOODS_SORT_TYPE = 150
    }
}
