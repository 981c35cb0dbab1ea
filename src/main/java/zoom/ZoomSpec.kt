package zoom

/** How far a preview picture zooms: at most maxZoomScale, a double tap to minZoomScale. */
data class ZoomSpec(val maxZoomScale: Int, val params: ZoomSpecParams = ZoomSpecParams()) {
    data class ZoomSpecParams(val minZoomScale: Float = 1f)
}
