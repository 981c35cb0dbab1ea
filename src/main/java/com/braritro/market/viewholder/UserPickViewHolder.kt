/*
 * Provides a row in a user picker whose checkbox adds or removes the row's user in the shared
 * userMap, keyed by userName and capped at maxCount. The fab is shown only while the map is not
 * empty. bind must run before any check change, because onCheckedChanged dereferences currentUser.
 */
package com.braritro.market.viewholder

import android.view.View
import android.widget.CompoundButton
import androidx.databinding.DataBindingComponent
import com.braritro.market.model.User
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.contact.remark.UserNameFormatter
import com.braritro.market.widget.ToastUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

class UserPickViewHolder(
    private val errorText: String, private val maxCount: Int, private val fab: FloatingActionButton,
    private val userMap: MutableMap<String, User>, itemView: View,
    component: DataBindingComponent?, onItemClick: OnItemClickListener?
) : UserViewHolder(itemView, component, onItemClick), CompoundButton.OnCheckedChangeListener {
    private var currentUser: User? = null
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (ContextUtils.isInvalidPosition(adapterPosition)) {
            return
        }
        // The map changes only when the checked state differs from membership, so a repeated event
        // is a no-op.
        val flag = userMap.containsKey(currentUser!!.userName)
        val user = currentUser
        if (isChecked && !flag) {
            // With maxCount 3 and three users already chosen, checking a fourth unchecks the box
            // and shows errorText. That uncheck calls back with isChecked false, which changes
            // nothing because the user is not in the map.
            if (userMap.size >= maxCount) {
                buttonView.isChecked = false
                ToastUtils.showToast(context, errorText)
                return
            }
            userMap[user?.userName!!] = user
        } else if (!isChecked && flag) {
            userMap.remove(user!!.userName)
        }
        fab.visibility = if (userMap.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun bind(data: User) {
        super.bind(data)
        currentUser = data
        val formatNameWithUid =
            UserNameFormatter.format(data.userName, data.uid, true)
        binding.nameView.text = formatNameWithUid
        val checkBox = binding.checkBox
        checkBox.visibility = View.VISIBLE
        // Because the listener is attached before the state is restored, restoring it calls
        // onCheckedChanged. The restored state equals map membership, so only the fab visibility
        // is recomputed.
        checkBox.setOnCheckedChangeListener(this)
        checkBox.isChecked = userMap.containsKey(data.userName)
        ViewUtils.setClickListener(
            binding.container
        ) {
            // Toggling the box fires onCheckedChanged, which updates the map before the fab is
            // recomputed here.
            binding.checkBox.isChecked = !binding.checkBox.isChecked
            fab.visibility =
                if (userMap.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
