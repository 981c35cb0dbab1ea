package holder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** A list row bound to one item by bind(item); subclasses show it in bindData and take its clicks. */
open class BaseFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /** The row's data binding, made from its view on first use. */
    fun getBinding(): ViewDataBinding? = DataBindingUtil.getBinding(itemView) ?: DataBindingUtil.bind(itemView)

    fun bind(data: Any?) {
        bindData(data)
    }

    open fun bindData(data: Any?) {
    }

    override fun onClick(view: View) {
    }
}
