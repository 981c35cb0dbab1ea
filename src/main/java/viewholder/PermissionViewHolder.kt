package viewholder

import android.view.View
import android.widget.TextView
import com.braritro.market.R
import consent.PermissionInfo
import holder.BaseFileViewHolder
import viewmodel.PermissionItemViewModel

/** A row of the privacy screen: a permission's title and what it is used for. */
class PermissionViewHolder(itemView: View, private val viewModel: PermissionItemViewModel) : BaseFileViewHolder(itemView) {

    override fun bindData(data: Any?) {
        viewModel.info = data as PermissionInfo
        itemView.findViewById<TextView>(R.id.title_view)!!.text = viewModel.title
        itemView.findViewById<TextView>(R.id.description_view)!!.text = viewModel.description
    }
}
