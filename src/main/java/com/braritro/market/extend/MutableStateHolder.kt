package com.braritro.market.extend

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A value that can be read, set and collected as it changes.
 */
class MutableStateHolder<T : Any>(initValue: T) : MutableStateFlow<T> by MutableStateFlow(initValue)
