/*
 * Declares a public class with no members beyond the implicit default constructor.
 */
package com.braritro.market.view.feed;

public class FeedReplyEventProcessor {

}
