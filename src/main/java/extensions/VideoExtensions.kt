package extensions

import com.braritro.market.extend.MediaInfoBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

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
