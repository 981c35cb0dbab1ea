/*
 * Binds one entrance to a click callback, so calling this object calls the callback with that
 * entrance.
 */
package com.braritro.market.view.feedv8.multiSubmit

internal class ItemClickAction(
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
