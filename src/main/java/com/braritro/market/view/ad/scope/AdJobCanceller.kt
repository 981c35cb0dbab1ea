package com.braritro.market.view.ad.scope

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job

/** Ends ad loaders, and holds the manager of the ads that no screen owns (bound to the process). */
object AdJobCanceller {
    private val manager by lazy { ScopeAdManager(ProcessLifecycleOwner.get().lifecycleScope, null) }

    fun cancel(job: Job) {
        job.cancel()
    }

    fun getDefaultManager(): ScopeAdManager = manager
}
