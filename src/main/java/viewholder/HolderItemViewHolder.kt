package viewholder

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.braritro.market.R
import com.braritro.market.model.HolderItem
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

/** The row of a HolderItem (a list's title and the like): its string, else its title. */
class HolderItemViewHolder(itemView: View, listener: OnItemClickListener?) :
    GenericBindHolder<ViewDataBinding, HolderItem>(itemView, listener) {

    private val textView: TextView = itemView.findViewById<TextView>(R.id.text_view)!!

    override fun bindData(data: HolderItem) {
        textView.text = data.string ?: data.title
    }
}
