/*
 * Binds a blocked user's name and avatar into a row and wires its button to an unblock request;
 * success makes the hosting UserBlackListFragment drop the user, failure shows an error toast.
 */
package viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.User
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.user.block.UserBlackListFragment
import com.braritro.market.widget.ToastUtils2
import com.bumptech.glide.Glide

/** A row of the black list: the user, and a button that takes the user off the list. */
class UserBlackListViewHolder(itemView: View, adapter: RecyclerView.Adapter<*>?, component: DataBindingComponent?) :
    BindingViewHolder(itemView, component) {

    override fun bindTo(data: Any?) {
        // Rows whose data is not a User are left unbound.
        val user = data as? User ?: return
        itemView.findViewById<TextView>(R.id.title_view)!!.text = user.userName
        Glide.with(itemView).load(user.userAvatar).into(itemView.findViewById<ImageView>(R.id.icon_view)!!)
        // Replaced on every bind, so a recycled row's button acts on the user it now shows.
        itemView.findViewById<View>(R.id.action_button)!!.setOnClickListener {
            ApiManager.getInstance().removeFromBlackList(user.uid)
                .compose(RxSchedulers.ioToMain())
                .subscribe({ itemView.findFragment<UserBlackListFragment>().removeUser(user) }) {
                    ToastUtils2.showError(itemView.context, it)
                }
        }
    }
}
