package status

/** A step of a long job (compress, then upload): its progress, its outcome, or its failure. */
sealed class Result

/** How far the step is, from 0 to 1. */
data class Progress(val progress: Float) : Result()

data class Success<T>(val data: T) : Result()

/** A failure with its message, or the error that made it. */
data class Error(val message: String? = null, val throwable: Throwable? = null) : Result()
