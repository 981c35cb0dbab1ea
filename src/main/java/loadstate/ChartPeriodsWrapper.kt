package loadstate

/** The load state of a chart's periods: not asked for yet, loading, loaded with its data, or failed. */
sealed class ChartPeriodsWrapper<out T> {
    object Idle : ChartPeriodsWrapper<Nothing>()

    object Loading : ChartPeriodsWrapper<Nothing>()

    /** Loaded with its value (the name the topic pages read it by). */
    sealed class Loaded<T>(val value: T) : ChartPeriodsWrapper<T>()

    data class Success<T>(val data: T) : Loaded<T>(data)

    data class Error(val error: Throwable) : ChartPeriodsWrapper<Nothing>()
}
