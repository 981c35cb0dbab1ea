package com.braritro.market.view.feedv8

import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost

/** A post to a subscription channel ("dyh"), written like a feed. */
class DyhContentHolder(host: MultiSubmitHost) : NormalFeedContentHolder(host)
