package dpwidget

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidget

/** The short-video widgets of Pangle's content SDK: full-screen (draw), two-column and grid feeds. */
object DpWidgetManager {
    fun createFeedWidget(): IDPWidget = DPSdk.factory().createDraw()

    fun createDoubleFeedWidget(): IDPWidget = DPSdk.factory().createDoubleFeed()

    fun createGridWidget(): IDPWidget = DPSdk.factory().createGrid()

    /** The page of a widget of the type ("doubleFeed", "grid", else the full-screen feed); onWidget gets the widget. */
    fun getFragment(type: String, onWidget: (IDPWidget) -> Unit): Fragment {
        val widget = when (type) {
            "doubleFeed" -> createDoubleFeedWidget()
            "grid" -> createGridWidget()
            else -> createFeedWidget()
        }
        onWidget(widget)
        return widget.fragment
    }

    /** Every view in the group, the group's own children first. */
    fun collectViews(group: ViewGroup): List<View> {
        val views = mutableListOf<View>()
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            views.add(child)
            if (child is ViewGroup) views.addAll(collectViews(child))
        }
        return views
    }
}
