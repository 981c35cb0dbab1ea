package com.braritro.market.widget

/** A user's name as a link to the user's page (the same span as any in-app link). */
typealias UserClickableSpan = ClickableURLSpan
