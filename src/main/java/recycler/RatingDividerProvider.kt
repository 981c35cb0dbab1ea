package recycler

/**
 * The extra space (dp) under a rating row, from the rows around it; null for none. Implement
 * either name.
 */
interface RatingDividerProvider {
    fun getSpacing(position: Int, previous: Any?, current: Any, next: Any?): Int? = provide(position, previous, current, next)

    fun provide(position: Int, previous: Any?, current: Any, next: Any?): Int? = getSpacing(position, previous, current, next)
}
