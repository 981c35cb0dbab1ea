package gif

/** A page holder that plays a GIF: only the active one plays (ViewPager2GifStatusController sets it). */
interface GifHolder {
    fun setActive(active: Boolean)
}
