package imageload

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import imagecache.ImageCacheStrategy

/** Loads a picture into an image view: ImageLoader.with(view).load(url).placeholder(res).cacheStrategy(s).into(view). */
class ImageLoader private constructor(private val glide: RequestManager) {
    private var url: String? = null
    private var options = RequestOptions()

    fun load(url: String?) = apply { this.url = url }

    fun placeholder(res: Int) = apply { options = options.placeholder(res) }

    fun cacheStrategy(strategy: ImageCacheStrategy) = apply { options = options.diskCacheStrategy(strategy.glide) }

    fun into(view: ImageView) {
        glide.load(url).apply(options).into(view)
    }

    companion object {
        @JvmStatic
        fun with(view: View) = ImageLoader(Glide.with(view))

        @JvmStatic
        fun with(fragment: Fragment) = ImageLoader(Glide.with(fragment))
    }
}
