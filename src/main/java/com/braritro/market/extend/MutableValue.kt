package com.braritro.market.extend

/** A value that one side reads and writes through the getter and setter that another side owns. */
class MutableValue<T>(private val getter: () -> T, private val setter: (T) -> Unit) {
    var value: T
        get() = getter()
        set(value) = setter(value)
}
