package loadstate

/** The load state of a chart's periods: loading, loaded with its data, or failed. */
sealed class ChartPeriodsWrapper<out T> {
    object Loading : ChartPeriodsWrapper<Nothing>()

    data class Success<T>(val data: T) : ChartPeriodsWrapper<T>()

    data class Error(val error: Throwable) : ChartPeriodsWrapper<Nothing>()
}
