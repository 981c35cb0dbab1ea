package largecover

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.view.isVisible

/**
 * The composer's large-cover switch in its toolbar: whether the first picture of a feed shows as
 * a large cover over the text.
 */
object LargeCoverHelper {
    private const val TAG = "large_cover_switch"

    private fun switchOf(layout: ViewGroup): CheckBox =
        layout.findViewWithTag(TAG) ?: CheckBox(layout.context).apply {
            tag = TAG
            text = "大图模式"
            layout.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

    /** Shows the switch in the layout, set to isLargeCover; onChanged hears each change. */
    @JvmStatic
    fun setLargeCover(layout: ViewGroup, isLargeCover: Boolean, onChanged: (Boolean) -> Unit) {
        val switch = switchOf(layout)
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = isLargeCover
        switch.setOnCheckedChangeListener { _, checked -> onChanged(checked) }
    }

    @JvmStatic
    fun setVisible(layout: ViewGroup, visible: Boolean) {
        switchOf(layout).isVisible = visible
    }
}
