package com.braritro.market.view.feedv8.multiSubmit

/** One page of the composer's tab row: its title and what it posts. */
data class MultiSubmitItem(val title: String, val type: MultiSubmitType)
