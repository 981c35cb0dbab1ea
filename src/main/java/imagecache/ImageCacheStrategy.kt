package imagecache

import com.bumptech.glide.load.engine.DiskCacheStrategy

/** How a loaded picture is kept on the disk. */
enum class ImageCacheStrategy(val glide: DiskCacheStrategy) {
    DEFAULT(DiskCacheStrategy.AUTOMATIC),
    NONE(DiskCacheStrategy.NONE),
}
