package com.braritro.market.extend

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** Helpers on contexts. */
object ContextUtils {
    /** The screen (or other lifecycle owner) that the context belongs to, else the app's process. */
    @JvmStatic
    fun lifecycleOwner(context: Context): LifecycleOwner {
        var c: Context? = context
        while (c != null) {
            if (c is LifecycleOwner) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return ProcessLifecycleOwner.get()
    }

    /** Where a fragment's rows keep the view models that the screen's pages share: its activity. */
    @JvmStatic
    fun getViewModelStoreOwner(fragment: Fragment): ViewModelStoreOwner = fragment.activity ?: fragment
}

/** The intent of the account site's login page (ActionManager.LOGIN_URL at the site's address). */
fun loginIntent(context: android.content.Context): android.content.Intent =
    com.braritro.market.view.webview.WebViewActivity.createIntent(context,
        com.braritro.market.manager.ActionManager.accountSiteUrl(com.braritro.market.manager.ActionManager.LOGIN_URL))
