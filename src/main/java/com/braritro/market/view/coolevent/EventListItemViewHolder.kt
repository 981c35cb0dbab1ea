/*
 * Binds an Event into an event card layout and opens that event when the action button or the
 * subtitle is tapped. bind writes the entity into the view model's event value and into a local
 * field, and onClick reads that field. The card's subtitle background comes from the view model's
 * textColor.
 */
package com.braritro.market.view.coolevent

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemEventCardBinding
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Event
import com.braritro.market.util.ContextUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class EventListItemViewHolder(
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemEventCardBinding, Event>(
    itemView,
    component,
    onItemClick
) {

    /**
     * Created on first access, which is the first bind. Every later bind writes into this same
     * instance.
     */
    private val viewModel: CoolEventViewModel by lazy { createViewModel(this) }

    private var event: Event? = null

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view!!.id) {
            R.id.action_btn -> {
                // Before any bind, event is null and an empty id is passed instead.
                UserActionHelper.openEvent(context, event?.id ?: "")
            }
            R.id.subtitle_text -> {
                UserActionHelper.openEvent(context, event?.id ?: "")
            }
        }
    }

    override fun bind(entity: Event) {

        viewModel.event.value = entity
        event = entity

        binding.setViewModel(viewModel)
        // textColor must already hold a value when bind runs, or the !! throws.
        binding.subtitleText.background = ColorDrawable(viewModel.textColor.value!!)
        binding.setClickListener(this)
        // Forces the bindings to apply now, so the reused row shows the new event straight away.
        binding.executePendingBindings()

    }


    companion object {
        // The view model is shared with the hosting activity
        private fun createViewModel(eventPageItemViewHolder: EventListItemViewHolder): CoolEventViewModel {
            val activity = ContextUtils.findActivity(eventPageItemViewHolder.context)
            return CoolEventViewModel.of(activity as AppCompatActivity)
        }
    }
}
