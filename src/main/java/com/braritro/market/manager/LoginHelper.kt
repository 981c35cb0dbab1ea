package com.braritro.market.manager

import android.content.Context

/** Starts the user's login: the account site's login page. */
class LoginHelper {
    fun startLogin(context: Context) {
        ActionManager.startLoginActivity(context)
    }

    /** After a logout: no login is under way here, so nothing is left to drop. */
    fun reset() {}
}
