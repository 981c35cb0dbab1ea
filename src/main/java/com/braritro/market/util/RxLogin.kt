package com.braritro.market.util

import android.content.Context
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import rx.Observable

/**
 * An action that needs the login: requestLogin answers at once when the user is logged in;
 * else it opens the login page and answers nothing, so the action is not done.
 */
class RxLogin private constructor(private val context: Context) {

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = RxLogin(context)
    }

    fun requestLogin(): Observable<Boolean> {
        if (DataManager.getInstance().isLogin) return Observable.just(true)
        ActionManager.startLoginActivity(context)
        return Observable.empty()
    }
}
