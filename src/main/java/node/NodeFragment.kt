package node

import android.graphics.Rect
import com.braritro.market.model.Entity

/** The fragment of a node page: it is told the window insets and the header's translation. */
interface NodeFragment {
    fun applyInsets(inset: Rect)

    fun onTranslationChanged(translationY: Float)

    /** The node shown. */
    fun getData(): Entity
}
