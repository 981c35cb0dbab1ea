package com.braritro.market.view.feed.reply.viewModel

import androidx.lifecycle.ViewModel

/** What the reply rows of a screen's reply pages share (held by the screen, handed to each row). */
class ReplyV13ViewModel : ViewModel()
