package com.braritro.market.view.goodsList

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import com.braritro.market.model.GoodsListItem

/**
 * Explicitly set fields override the item's values. Each setter notifies the binding ids of the
 * getters it affects.
 */
class GoodsListItemViewModel : BaseObservable() {

    @Bindable
    private var item: GoodsListItem? = null

    @Bindable
    private var productGoodsTitle: String? = null

    @Bindable
    private var productGoodsLogo: String? = null

    @Bindable
    private var note: String? = null

    fun getItem(): GoodsListItem? {
        return item
    }

    // An explicitly set value wins over the one from the item
    @Bindable
    fun getNote(): String {
        // Throws NullPointerException when neither the note nor item.note is set.
        return note ?: item?.note!!
    }

    @Bindable
    fun getProductGoodsLogo(): String {
        return productGoodsLogo ?: item?.productGoodsLogo!!
    }

    @Bindable
    fun getProductGoodsTitle(): String {
        return productGoodsTitle ?: item?.productGoodsTitle!!
    }

    fun setProductGoodsLogo(logo: String?) {
        productGoodsLogo = logo
        notifyPropertyChanged(237)
    }

    fun setProductGoodsTitle(title: String?) {
        productGoodsTitle = title
        notifyPropertyChanged(238)
    }

    fun setItem(goodsListItem: GoodsListItem?) {
        item = goodsListItem
        // Every getter falls back to item, so replacing it notifies all dependent ids (item,
        // productGoodsTitle, note, productGoodsLogo as ItemEditGoodsBinding names them).
        notifyPropertyChanged(143)
        notifyPropertyChanged(238)
        notifyPropertyChanged(144)
        notifyPropertyChanged(237)
    }

    fun setNote(note: String?) {
        this.note = note
        notifyPropertyChanged(144)
    }
}
