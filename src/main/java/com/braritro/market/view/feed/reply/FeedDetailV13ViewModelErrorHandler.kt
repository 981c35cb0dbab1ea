/*
 * An error callback that ignores the thrown error and just notifies the view model through the
 * default EventBus.
 */
package com.braritro.market.view.feed.reply

import com.braritro.market.extend.notifyViewModel
import org.greenrobot.eventbus.EventBus

internal class FeedDetailV13ViewModelErrorHandler(
        private val viewModel: FeedDetailV13ViewModel
) : Function1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        notifyViewModel(EventBus.getDefault(), viewModel)
    }
}
