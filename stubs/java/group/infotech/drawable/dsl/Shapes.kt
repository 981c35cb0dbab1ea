package group.infotech.drawable.dsl

import android.graphics.drawable.GradientDrawable

/*
 * Replacement for the shape part of infotech-group's android-drawable-dsl (served only from
 * JitPack, which the build does not use): the members the app calls.
 */

/** The shape's fill colour (GradientDrawable.setColor); it is set only. */
var GradientDrawable.solidColor: Int
    @Deprecated("The fill colour is set only", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("solidColor is set only")
    set(value) = setColor(value)
