package com.braritro.market.view.ad

/**
 * The outcome of a delayed SDK initialization: null while it has not finished.
 */
data class InitState(val value: Boolean?)
