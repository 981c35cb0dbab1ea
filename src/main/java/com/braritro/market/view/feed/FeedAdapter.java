package com.braritro.market.view.feed;

/**
 * What a feed detail hands to the rows of its feed and replies and to the feed's item dialog;
 * it carries no state of its own.
 */
public class FeedAdapter {
}
