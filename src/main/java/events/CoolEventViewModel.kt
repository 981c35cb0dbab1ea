package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** A signal that collectors emit to and a page listens on; an emit never waits for the listener. */
class CoolEventViewModel<T> {
    private val flow = MutableSharedFlow<T>(extraBufferCapacity = 1, onBufferOverflow = kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST)

    val events: SharedFlow<T> get() = flow

    suspend fun emit(value: T) = flow.emit(value)
}
