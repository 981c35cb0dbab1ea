package channel

/** A channel of signals (a rebuild of a list, a refresh). */
typealias EventChannel<T> = kotlinx.coroutines.channels.Channel<T>
