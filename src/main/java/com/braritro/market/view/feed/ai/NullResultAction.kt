/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.braritro.market.view.feed.ai

object NullResultAction : (Any?) -> Void? {
    override fun invoke(value: Any?): Void? {
        return null
    }
}
