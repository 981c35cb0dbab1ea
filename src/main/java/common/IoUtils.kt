package common

import java.io.Closeable
import java.io.IOException

object IoUtils {
    /** Closes the stream, ignoring a failure to close. */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // Nothing more to do with it.
        }
    }
}
