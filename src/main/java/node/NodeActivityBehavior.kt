package node

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.braritro.market.model.ConfigPage

/** A node page's host: the page puts its header background, its toolbar content and its tabs in it. */
interface NodeActivityBehavior {
    fun installBackgroundView(view: View)

    fun installToolbarContentView(view: View)

    /** The tabs (pages) of the node, the one at selected shown first; factory makes a tab's page. */
    fun installTabPages(pages: List<ConfigPage>, selected: Int, factory: (ConfigPage) -> Fragment,
                        listener: ViewPager.OnPageChangeListener?)
}
