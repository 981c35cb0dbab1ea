package com.braritro.market.util

import android.app.Activity
import android.content.Context

/** The activity a context belongs to, or null. */
val Context.activity: Activity? get() = ContextUtils.findActivity(this)
