package extensions

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity

/** The AppCompatActivity that this context is or wraps; throws when there is none. */
fun Context.requireAppCompatActivity(): AppCompatActivity {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) return context
        context = context.baseContext
    }
    throw IllegalStateException("$this is not an AppCompatActivity")
}
