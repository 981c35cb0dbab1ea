/*
 * Binds a Collection to an item layout and handles taps and long presses on it. bind decides
 * whether the manage views show, from the binding component's fragment container and the current
 * activity, and installs a long-click handler. A long press by the collection's owner, outside
 * CenterV9Fragment, opens a confirm dialog. Confirming calls the delete API, then shows the server
 * message and posts CollectionDeletedEvent, or shows the error.
 */
package com.braritro.market.view.collectionList

import android.text.TextUtils
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent

import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemCollectionBinding
import com.braritro.market.util.ContextUtils
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Collection
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.center.CenterV9Fragment
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.view.userv9.UserSpaceV9Activity
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.widget.ToastUtils2

import org.greenrobot.eventbus.EventBus

import event.CollectionDeletedEvent

@StabilityInferred(parameters = 0)
class CollectionItemViewHolder(
    itemView: View,
    component: DataBindingComponent,
    onItemClickListener: OnItemClickListener?
) : GenericBindHolder<ItemCollectionBinding, Collection>(itemView, component, onItemClickListener) {
    /**
     * Runs the base handler first, then opens the collection detail only for cover-image taps; the
     * !! calls throw if view is null or no collection has been bound yet.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if (view!!.id == R.id.item_iv_cover) {
            UserActionHelper.startCollectionDetail(this.context, binding.collection!!.id)
        }
    }

    override fun bind(entity: Collection) {
        binding.setCollection(entity)
        binding.setViewHolder(this)
        // The manage views are only shown inside the collection list or a user's space
        var manage = false
        // Without a current activity, manage stays false and both manage views are hidden.
        val activity = ThemeManager.getCurrentActivity()
        if (activity != null) {
            try {
                // container is read only when the component is a FragmentBindingComponent;
                // otherwise fragment is null and only the activity check can enable management.
                val fragment = (bindingComponent as? FragmentBindingComponent)?.container
                manage = fragment is CollectionListFragment || activity is UserSpaceV9Activity
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.manageView.visibility = if (manage) View.VISIBLE else View.GONE
        binding.manageIconView.visibility = if (manage) View.VISIBLE else View.GONE
        // Applies the pending binding changes at once, so the item shows the new collection right
        // away instead of on a later frame.
        binding.executePendingBindings()
        // Set again on every bind, so the listener captures the current entity rather than one
        // from an earlier bind.
        binding.cardView.setOnLongClickListener { v: View? ->
            showDeleteDialog(
                this, entity, v
            )
        }
    }

    companion object {
        /**
         * Returns true, consuming the long press, only when the dialog is shown; for other users'
         * collections or items inside CenterV9Fragment it returns false.
         */
        private fun showDeleteDialog(viewHolder: CollectionItemViewHolder, collection: Collection, v: View?): Boolean {
            val fragment = (viewHolder.bindingComponent as? FragmentBindingComponent)?.container
            val v9Fragment = fragment as? CenterV9Fragment
            // TextUtils.equals treats two nulls as equal, so a null uid on both sides also passes
            // this check.
            if (TextUtils.equals(ApiManager.getInstance().loginSession.uid, collection.getUid())
                && v9Fragment == null
            ) {
                val alertDialog = ConfirmDialog.newInstance(
                    "", "确定要删除此收藏单么？删除后会取消收藏内部所有的内容", "确定", "取消"
                )
                alertDialog.setOnOkRunnable { deleteCollection(collection,viewHolder) }
                alertDialog.show(
                    ContextUtils.getActivity(viewHolder.context).supportFragmentManager, null
                )
                return true
            }
            return false
        }

        private fun deleteCollection(collection: Collection, viewHolder: CollectionItemViewHolder) {
            // The result goes to onDeleteSuccess with the server's message string, or to
            // onDeleteError.
            ApiManager.getInstance().deleteCollection(collection.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ s: String -> onDeleteSuccess(viewHolder, collection, s) }, { e: Throwable ->
                    onDeleteError(viewHolder, e)
                })
        }

        private fun onDeleteSuccess(viewHolder: CollectionItemViewHolder, collection: Collection, s: String) {
            // An empty message means neither a toast nor a CollectionDeletedEvent is produced.
            if (!TextUtils.isEmpty(s)) {
                ToastUtils2.show(viewHolder.context, s)
                EventBus.getDefault().post(CollectionDeletedEvent(collection.getId()))
            }
        }

        private fun onDeleteError(viewHolder: CollectionItemViewHolder, e: Throwable) {
            ToastUtils2.showError(viewHolder.context, e)
        }
    }
}
