package extensions

import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import com.braritro.market.ThemeManager
import com.braritro.market.extend.MediaInfoBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

/** The toolbar in the theme's colours: its title and navigation icon. */
object LayoutUtils {
    @JvmStatic
    fun setupToolbar(toolbar: Toolbar) {
        val color = ThemeManager.getInstance().textColorPrimary
        toolbar.setTitleTextColor(color)
        toolbar.navigationIcon?.let { DrawableCompat.setTint(DrawableCompat.wrap(it).mutate(), color) }
    }
}

/** The media info of an uploaded video (MediaInfoBuilder's) with its title. */
object VideoHelper {
    @JvmStatic
    fun buildMediaInfo(url: String?, title: String, cover: String?, duration: Long): String =
        JSONObject(MediaInfoBuilder.build(url.orEmpty(), cover.orEmpty(), duration, 0)).put("title", title).toString()
}

/** Runs the action on the values of the type, and passes every value on. */
fun <T, R> Flow<T>.onEachOf(type: Class<R>, action: suspend (R) -> Unit): Flow<T> = onEach {
    if (type.isInstance(it)) action(type.cast(it)!!)
}
