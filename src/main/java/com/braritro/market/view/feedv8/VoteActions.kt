package com.braritro.market.view.feedv8

/** What a vote can be bound to: a topic (its title and logo) shown over the vote; empty ones unbind it. */
object VoteActions {
    fun bindTopic(holder: VoteContentHolder, title: String, logo: String) {
        holder.uiConfig = holder.uiConfig.newBuilder().extraViewTitle(title).extraViewLogoUrl(logo).build()
        holder.multiPart = holder.multiPart.newBuilder().extraTitle(title).extraPic(logo).build()
    }
}
