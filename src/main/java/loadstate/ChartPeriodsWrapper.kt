package loadstate

/** The load state of a chart's periods: not asked for yet, loading, loaded with its data, or failed. */
sealed class ChartPeriodsWrapper<out T> {
    object Idle : ChartPeriodsWrapper<Nothing>()

    object Loading : ChartPeriodsWrapper<Nothing>()

    data class Success<T>(val data: T) : ChartPeriodsWrapper<T>()

    data class Error(val error: Throwable) : ChartPeriodsWrapper<Nothing>()
}
