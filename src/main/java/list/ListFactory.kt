package list

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

/** The list kit's settings of a list page. */
object ListFactory {
    /** Rows `vertical` pixels apart and `horizontal` pixels in from the list's sides. */
    @JvmStatic
    fun create(vertical: Int, horizontal: Int) = ListSpacing(vertical, horizontal)
}

/** The spacing of a list's rows, in pixels. */
data class ListSpacing(val vertical: Int, val horizontal: Int) {
    /** The decoration that lays the rows out with this spacing. */
    fun decoration(): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(horizontal, if (parent.getChildAdapterPosition(view) == 0) vertical else 0, horizontal, vertical)
        }
    }
}

/** What a list page is set up with (its spacing); the page applies it to its list. */
class ListViewModel : ViewModel() {
    val spacing = MutableLiveData<ListSpacing>()

    fun setSpacing(value: ListSpacing) {
        spacing.value = value
    }
}
