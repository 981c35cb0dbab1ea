package com.braritro.market.view.feedv8

import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost

/** A comment on a vote, written like a feed. */
class VoteCommentContentHolder(host: MultiSubmitHost) : NormalFeedContentHolder(host)
