/*
 * Holds a bottom sheet's behavior settings as an immutable value that Compose can treat as stable.
 * Every property is a constructor val with a default, and equals and hashCode both cover all
 * eleven of them, so two instances built from the same arguments are equal and hash alike. State
 * lists three resting positions. MaxDimension and PeekHeight are separate inline types that each
 * wrap an Int, so one can't be passed where the other is expected, and each uses -1 as
 * Unspecified.
 */
package com.braritro.market.widget

import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

@Immutable
class BottomSheetBehaviorProperties(
    val state: State = State.Collapsed,
    val maxWidth: MaxDimension = MaxDimension.Unspecified,
    val maxHeight: MaxDimension = MaxDimension.Unspecified,
    val isDraggable: Boolean = true,
    @IntRange(from = 0)
    val expandedOffset: Int = 0,
    @FloatRange(
        from = 0.0,
        fromInclusive = false,
        to = 1.0,
        toInclusive = false
    )
    val halfExpandedRatio: Float = 0.5f,
    val isHideable: Boolean = true,
    val peekHeight: PeekHeight = PeekHeight.Unspecified,
    val isFitToContents: Boolean = true,
    val skipCollapsed: Boolean = false,
    val isGestureInsetBottomIgnored: Boolean = false,
) {

    @Immutable
    enum class State {
        Expanded,
        HalfExpanded,
        Collapsed
    }

    @JvmInline
    @Immutable
    value class MaxDimension(@Px private val value: Int) {
        companion object {
            val Unspecified = MaxDimension(-1)
        }
    }

    @JvmInline
    @Stable
    value class PeekHeight(private val value: Int) {
        companion object {
            val Unspecified = PeekHeight(-1)
        }
    }

    /**
     * Written by hand because this is a plain class, not a data class. Fields are compared in
     * declaration order, and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BottomSheetBehaviorProperties) return false

        if (state != other.state) return false
        if (maxWidth != other.maxWidth) return false
        if (maxHeight != other.maxHeight) return false
        if (isDraggable != other.isDraggable) return false
        if (expandedOffset != other.expandedOffset) return false
        if (halfExpandedRatio != other.halfExpandedRatio) return false
        if (isHideable != other.isHideable) return false
        if (peekHeight != other.peekHeight) return false
        if (isFitToContents != other.isFitToContents) return false
        if (skipCollapsed != other.skipCollapsed) return false
        if (isGestureInsetBottomIgnored != other.isGestureInsetBottomIgnored) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals compares, multiplying by 31 at each step, so equal
        // instances get equal hashes; two default-built instances, for example, always produce the
        // same result.
        var result = state.hashCode()
        result = 31 * result + maxWidth.hashCode()
        result = 31 * result + maxHeight.hashCode()
        result = 31 * result + isDraggable.hashCode()
        result = 31 * result + expandedOffset.hashCode()
        result = 31 * result + halfExpandedRatio.hashCode()
        result = 31 * result + isHideable.hashCode()
        result = 31 * result + peekHeight.hashCode()
        result = 31 * result + isFitToContents.hashCode()
        result = 31 * result + skipCollapsed.hashCode()
        result = 31 * result + isGestureInsetBottomIgnored.hashCode()
        return result
    }
}
