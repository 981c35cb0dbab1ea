package com.github.panpf.zoomimage.zoom

/** Stand-in for zoomimage's blank space around the content, in pixels, inside the container (no registry serves the library). */
data class ContainerWhitespace(val left: Float = 0f, val top: Float = 0f, val right: Float = 0f, val bottom: Float = 0f)
