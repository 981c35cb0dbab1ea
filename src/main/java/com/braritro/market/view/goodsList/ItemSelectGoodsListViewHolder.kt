/*
 * Row with a checkbox for picking lists. It edits two maps keyed by id that are shared with
 * whoever builds the holder. map collects newly chosen entries that are not yet added, and
 * cancelMap collects already-added entries (isAdded == 1) that the user unchecks. A tap on the row
 * toggles the checkbox, and every checked change goes through onCheckedChanged. That method
 * updates both maps, keeps map at three entries at most, and enables doneView only while either
 * map holds a pending change.
 */
package com.braritro.market.view.goodsList

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemAddToGoodsListBinding
import com.braritro.market.model.FunThings
import com.braritro.market.util.UiUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.widget.ToastUtils2

class ItemSelectGoodsListViewHolder(
        private val doneView: TextView?,
        private val map: LinkedHashMap<String, FunThings>?,
        private val cancelMap: LinkedHashMap<String, FunThings>?,
        itemView: View,
        component: DataBindingComponent?,
        onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemAddToGoodsListBinding, FunThings>(itemView, component, onItemClick), CompoundButton.OnCheckedChangeListener {
    private lateinit var goodsList: FunThings

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Changes that arrive while the holder has no valid adapter position are ignored.
        if (UiUtils.isInvalidPosition(adapterPosition)) {
            return
        }

        val isInSelect = map!!.containsKey(goodsList.id)
        val isInCancel = cancelMap!!.containsKey(goodsList.id)

        if (isChecked && !isInSelect) {
            // With three entries already chosen, the new check is reverted and a toast is shown.
            if (map.size >= 3) {
                buttonView.isChecked = false
                ToastUtils2.showToast(context, "最多可以选择三个好物榜")
                return
            } else if (!isInCancel) {
                // Entries that are already added never go into map. Checking them again only
                // removes them from cancelMap below.
                if (goodsList.isAdded != 1) {
                    map[goodsList.id!!] = goodsList
                }
            }
        } else if (!isChecked && isInSelect) {
            map.remove(goodsList.id)
        }

        // Unchecking an added entry records it as a cancellation. Unchecking a new one only
        // removes it from map above.
        if (!isChecked && !isInCancel) {
            if (goodsList.isAdded == 1) {
                cancelMap[goodsList.id!!] = goodsList
            }
        } else if (isChecked && isInCancel) {
            cancelMap.remove(goodsList.id)
        }
        // For example, an added entry that is unchecked fills cancelMap and enables done. Checking
        // it again empties cancelMap, which disables done if map is empty too.
        if (map.isEmpty() && cancelMap.isEmpty()) {
            doneView!!.setTextColor(ThemeManager.getInstance().getTextColorHint())
            doneView.isEnabled = false
        } else {
            doneView!!.setTextColor(ThemeManager.getInstance().getAccentColor())
            doneView.isEnabled = true
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view!!.id) {
            // Flipping the checkbox fires onCheckedChanged, so a row tap and a checkbox tap share
            // one path.
            R.id.item_container -> binding.checkBox.isChecked = !binding.checkBox.isChecked
        }
    }

    override fun bind(entity: FunThings) {
        // goodsList is assigned before the listener is attached and isChecked is set, so any
        // callback fired here sees this entry.
        goodsList = entity
        binding.setFunThings(entity)
        binding.setOnClickListener(this)
        binding.checkBox.setOnCheckedChangeListener(this)
        // The box starts checked if the entry is newly chosen, or if it is already added and not
        // marked for cancellation.
        binding.checkBox.isChecked = map!!.containsKey(entity.id) || (entity.isAdded == 1 && !cancelMap!!.containsKey(entity.id))
        binding.executePendingBindings()
    }

    companion object
}
