/*
 * Suspend callback that ignores the list it is given and emits Unit on signal each time it is
 * called.
 */
package com.braritro.market.view.goodsRanking

import events.CoolEventViewModel

internal class UnitSignal(
    private val signal: CoolEventViewModel<Unit>
): suspend (List<Any>) -> Unit {
    override suspend fun invoke(valueList:List<Any>) {
        signal.emit(Unit)
    }
}
