/*
 * Shows a DyhModel as a list row that works in one of two modes: a plain link that opens the
 * model's page, or a checkbox row when a done view or selection map is passed in. In checkbox mode
 * every row shares one insertion-ordered map of selected models keyed by id, capped at three
 * entries. bind puts a new DyhViewModel in place and sets the checkbox from the map. A click on
 * the root view flips the checkbox, which calls onCheckedChanged; that updates the map and turns
 * the done view on or off.
 */
package com.braritro.market.view.dyhv8.viewholder

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemDyhIncludBinding
import com.braritro.market.extend.dp
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.DyhModel
import com.braritro.market.util.RoundedTransformation
import com.braritro.market.view.dyhv8.DyhViewModel
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.ItemClickHandler
import com.braritro.market.widget.ToastUtils
import androidx.recyclerview.widget.RecyclerView

class DyhIncludeViewHolder(
    private val doneView: TextView?,
    private val selectedModels: LinkedHashMap<String, DyhModel>?,
    bindingComponent: FragmentBindingComponent?,
    itemView: View,
    onItemClick: ItemClickHandler?
) : GenericBindHolder<ItemDyhIncludBinding, DyhModel>(itemView, bindingComponent, onItemClick), CompoundButton.OnCheckedChangeListener {

    private var viewModel: DyhViewModel? = null
    /**
     * Fixed at construction and never changed, so a holder stays in the same mode across rebinds.
     */
    private var selectable: Boolean = false

    init {
        selectable = doneView != null || selectedModels != null
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Skips rows no longer tied to an adapter position.
        if (absoluteAdapterPosition == RecyclerView.NO_POSITION || !selectable) {
            return
        }
        val selectedModels = selectedModels!!
        val contains = selectedModels.containsKey(viewModel!!.dyhModel.id)
        val model = viewModel!!.dyhModel
        // With three ids stored and a fourth checked, 3 >= 3 unchecks the box. That re-enters here
        // with isChecked false and contains false, so the map is left alone.
        if (isChecked && !contains) {
            // At most three can be selected
            if (selectedModels.size >= 3) {
                buttonView.isChecked = false
                ToastUtils.show(context, "最多可以选择三个看看号")
                return
            }
            selectedModels[model.id!!] = model
        } else if (!isChecked && contains) {
            selectedModels.remove(model.id)
        }
        // The done view is enabled exactly when at least one model is selected.
        if (!selectedModels.isEmpty()) {
            doneView!!.setTextColor(ThemeManager.getInstance().accentColor)
            doneView.isEnabled = true
        } else {
            doneView!!.setTextColor(ThemeManager.getInstance().disabledColor)
            doneView.isEnabled = false
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.rootView -> {
                if (selectable) {
                    binding.checkBox.isChecked = !binding.checkBox.isChecked
                } else {
                    ActionManager.openDyhPage(context, viewModel!!.dyhModel)
                }
            }
        }
    }

    override fun bind(dyhModel: DyhModel) {
        // A new view model each bind, because a recycled holder must not keep the previous row's
        // model.
        viewModel = DyhViewModel()
        viewModel!!.dyhModel = dyhModel
        binding.viewModel = viewModel
        binding.clickListener = this
        val checkBox = binding.checkBox
        binding.transformation = RoundedTransformation(8.dp, false)
        if (selectable) {
            checkBox.visibility = View.VISIBLE
            checkBox.setOnCheckedChangeListener(this)
            val selectedModels = selectedModels!!
            // The listener is already attached, so a change here runs onCheckedChanged against the
            // new model. The state matches the map, so only the done view is refreshed.
            checkBox.isChecked = selectedModels.containsKey(dyhModel.id)
        } else {
            checkBox.visibility = View.GONE
        }

        binding.executePendingBindings()
    }

    companion object
}
