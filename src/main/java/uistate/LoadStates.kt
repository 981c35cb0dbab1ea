/*
 * True only while the wrapper is in its Loading state.
 */
package uistate

import loadstate.ChartPeriodsWrapper

fun ChartPeriodsWrapper<*>.isLoading(): Boolean = this is ChartPeriodsWrapper.Loading
