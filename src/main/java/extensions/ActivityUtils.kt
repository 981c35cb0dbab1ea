package extensions

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/** The activity of a context. */
object ActivityUtils {
    @JvmStatic
    fun getAppCompatActivity(context: Context): AppCompatActivity = context.requireAppCompatActivity()
}
