/*
 * Binds one row of the editable goods list, creating a fresh GoodsListItemViewModel for each bound
 * item. The row's checkbox mirrors membership in delList, a set shared with the holder's owner,
 * and each click or checkbox change asks the hosting GoodGoodsEditListFragment to reload. Touches
 * on the cover image pass down and up events to the DragCallback. The drag start and end hooks
 * scale and raise the row, then report its final position through the callback. Tapping the
 * product logo opens AddGoodsDialogFragment prefilled from the item.
 */
package com.braritro.market.view.goodsList

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemEditGoodsBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.requireFragmentActivity
import com.braritro.market.model.GoodsListItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.center.DragCallback
import com.braritro.market.viewholder.GenericBindHolder
import drag.ItemDragListener

class GoodsListEditViewHolder(
    itemView: View,
    component: DataBindingComponent,
    val callBack: DragCallback,
    private val delList: HashSet<GoodsListItem>
) : GenericBindHolder<ItemEditGoodsBinding, GoodsListItem>(
    itemView,
    component,
    null
), ItemDragListener, CompoundButton.OnCheckedChangeListener {
    private var item: GoodsListItem? = null
    private lateinit var viewModel: GoodsListItemViewModel

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(data: GoodsListItem) {
        this.viewModel = GoodsListItemViewModel()
        viewModel.setItem(data)
        this.item = this.viewModel.getItem()
        binding.setViewModel(this.viewModel)
        binding.setClickListener(this)
        // Holders are reused across items, so the checkbox is restored from delList on every bind.
        binding.checkBox.setChecked(this.delList.contains(data))
        binding.checkBox.setOnCheckedChangeListener(this)
        // A new touch listener is attached on each bind and replaces the one from the previous
        // item.
        binding.imageCover.setOnTouchListener(DragTouchListener(this))
        binding.executePendingBindings()
    }

    private inner class DragTouchListener(private val holder: RecyclerView.ViewHolder) :
        View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    callBack.onDragDown(v, holder)
                }

                MotionEvent.ACTION_UP -> {
                    callBack.onDragUp(v, holder)
                }
            }
            // Returning false leaves the touch unconsumed, so other handling of the view still
            // runs after the drag callbacks.
            return false
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        val id: Int? = view?.id
        if (id != null && id == R.id.product_goods_logo) {
            val activity = ContextUtils.getActivity(this.context)
            // Each !! throws if the item or that field is null.
            AddGoodsDialogFragment.newInstance(
                item?.feedId!!,
                item?.productGoodsId!!,
                item?.productGoodsLogo!!,
                item?.productGoodsTitle!!,
                item?.note!!, true
            )
                .also {
                    it.setViewModel(this.viewModel)
                }
                .show(activity!!.requireFragmentActivity().supportFragmentManager, null)
        } else if (id != null && id == R.id.check_box) {
            toggleSelected()
        }
    }

    private fun toggleSelected() {
        // Setting isChecked also fires onCheckedChanged, which brings delList into line with the
        // checkbox, so either branch leaves the set and checkbox matching, and reloadData can run
        // from both methods.
        if ((delList.contains(item))) {
            binding.checkBox.isChecked = false
            delList.remove(item)
        } else {
            delList.add(item!!)
            binding.checkBox.isChecked = true
        }
        ((component as? FragmentBindingComponent)?.fragment as? GoodGoodsEditListFragment)?.reloadData()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A change is ignored while adapterPosition is not a valid position as ContextUtils judges
        // it.
        if (!ContextUtils.isValidPosition(adapterPosition)) {
            return
        }
        // The contains checks make repeated calls with the same state leave delList unchanged,
        // though reloadData still runs each time.
        if (isChecked) {
            if (!delList.contains(item)) {
                delList.add(item!!)
            }
        } else {
            if (delList.contains(item)) {
                delList.remove(item)
            }
        }
        ((component as? FragmentBindingComponent)?.fragment as? GoodGoodsEditListFragment)?.reloadData()
    }

    override fun onDragStart() {
        binding.contentLayout.setBackgroundColor(ThemeManager.getInstance().cardBackground)
        // Scales to 1.1 and raises by 8dp; clearing the listener stops an end listener left by an
        // earlier drag from removing the background when this animation ends.
        binding.contentLayout.animate().scaleX(1.1f).scaleY(1.1f).z(8.dp.toFloat()).setListener(null).start()
    }

    override fun onDragEnd(position: Int) {
        // The callback gets the final position both before the settle animation starts and again
        // through onItemDrop after it has been started.
        this.callBack.onItemMoveEnd(position, this)
        binding.contentLayout.animate().scaleX(1.0f).scaleY(1.0f).z(0.dp.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The background set at drag start is removed only after the row has shrunk
                    // back to normal size.
                    binding.contentLayout.background = null
                }
            })
            .start()

        this.callBack.onItemDrop(position, this)
    }

    companion object
}
