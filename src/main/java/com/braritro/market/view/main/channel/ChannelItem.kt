package com.braritro.market.view.main.channel

/** A home channel as the user arranges them: its id, title and whether it is shown. */
data class ChannelItem(val id: String, val title: String, val visible: Boolean)
