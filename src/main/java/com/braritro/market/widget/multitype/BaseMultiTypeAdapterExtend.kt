/*
 * Picks a view holder factory for each list item and hands holder creation and binding to it, on
 * top of BaseQuickAdapter. register files each factor twice: by its item view type, which
 * onCreateDefViewHolder and convert use, and by a key that packs its priority into the top two
 * bits of its hash code. getDefItemViewType walks the key-sorted SparseArray and returns the type
 * of the first factor that accepts the item. That order means high-priority factors are asked
 * first, then normal ones, then low ones.
 */
package com.braritro.market.widget.multitype

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseMultiTypeAdapterExtend<T, K : BaseViewHolder> : BaseQuickAdapter<T, K>(null) {

    companion object {
        const val PRIORITY_HIGH = -1
        const val PRIORITY_NORMAL = 0
        const val PRIORITY_LOW = 1

        const val MODE_MASK: Int = 0xC0000000.toInt()
        const val MODE_SHIFT = 30
    }

    private val factorByHashCode = SparseArray<ViewHolderFactor<K>>()
    private val factorByItemType = SparseArray<ViewHolderFactor<K>>()

    fun register(factor: ViewHolderFactor<K>) {
        register(factor, PRIORITY_NORMAL)
    }

    fun register(factor: ViewHolderFactor<K>, priority: Int) {
        val newPriority = toValidPriority(priority)
        val oldFactor = factorByItemType.get(factor.getItemViewType())
        if (oldFactor != null) {
            // need check priority
            val hashCode = factorByHashCode.keyAt(factorByHashCode.indexOfValue(oldFactor))
            // Arithmetic shr decodes a normal key to 0 and a low key to 1; for such an old key, a
            // new factor of equal or higher priority replaces it and a lower one is dropped.
            val oldPriority = (hashCode and MODE_MASK) shr MODE_SHIFT
            if (newPriority > oldPriority) {
                // ignore current factor
                return
            }
            // Both arrays lose the old factor, so it no longer takes part in item matching.
            factorByHashCode.remove(hashCode)
            factorByItemType.remove(oldFactor.getItemViewType())
        }
        val hashCode = generatePriorityHashCode(factor, newPriority)

        factorByItemType.put(factor.getItemViewType(), factor)
        factorByHashCode.put(hashCode, factor)
    }

    // The two top bits of the key hold the priority mode, the rest holds the factor's hash code
    private fun generatePriorityHashCode(factor: ViewHolderFactor<*>, priority: Int): Int {
        var mode: Int
        when {
            priority == PRIORITY_NORMAL -> {
                // [00...]
                mode = 0x00000000
            }
            // Setting the sign bit makes high-priority keys negative, so SparseArray's ascending
            // key order puts them before normal (00) and low (01) keys.
            priority < PRIORITY_NORMAL -> {
                // [10...]
                mode = 0x80000000.toInt()
            }
            else -> {
                // [01...]
                mode = 0x40000000
            }
        }

        val hashCode = factor.hashCode()
        return (hashCode and MODE_MASK.inv()) or (mode and MODE_MASK)
    }

    private fun toValidPriority(priority: Int): Int {
        return if (priority == PRIORITY_NORMAL) {
            PRIORITY_NORMAL
        } else if (priority < PRIORITY_NORMAL) {
            PRIORITY_HIGH
        } else {
            PRIORITY_LOW
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): K {
        return factorByItemType.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.context), parent) as K
    }

    override fun convert(holder: K, item: T) {
        factorByItemType.get(holder.itemViewType).onBindViewHolder(holder, item!!)
    }

    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)
        val size = factorByHashCode.size()
        for (i in 0 until size) {
            val factor = factorByHashCode.valueAt(i)
            if (factor.isSuitedToViewHolder(item)) {
                return factor.getItemViewType()
            }
        }
        // Reached when no registered factor accepts the item, so every item needs a matching
        // factor.
        throw RuntimeException("Can't find the view type for $item")
    }

}
