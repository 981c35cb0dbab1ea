package com.braritro.market.view.splash

/** Where the splash ad's load stands: loading, loaded (with the ad) or failed (with why). */
sealed class SplashState

class SplashStateLoading : SplashState()

class SplashStateSuccess(val data: Any?) : SplashState()

class SplashStateFailure(val message: String) : SplashState()

/** A finish of the splash asked for while the screen was paused, done on its next resume. */
class PendingFinish(val delayFinish: Boolean)

/** Ends the splash ad screen of the given trace when its fragment can't hand back a result. */
class SplashFinishEvent(val traceId: String?)
