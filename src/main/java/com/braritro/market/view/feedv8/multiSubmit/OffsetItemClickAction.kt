/*
 * Binds one entrance to a click callback; calling this object or invokeCallback passes that
 * entrance.
 */
package com.braritro.market.view.feedv8.multiSubmit

internal class OffsetItemClickAction(
    private val onClick: (MultiSubmitEntrance) -> Unit,
    private val item: MultiSubmitEntrance
) : () -> Unit {

    override fun invoke() {
        invokeCallback()
    }

    fun invokeCallback() {
        onClick(item)
    }

}
