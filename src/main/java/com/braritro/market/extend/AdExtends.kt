package com.braritro.market.extend

import android.app.Activity
import android.content.Context
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.util.ContextUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.greenrobot.eventbus.EventBus

/** The ad slot that an ad card of a list names in its extra data ("NAME,appId,posId"), if any. */
fun Entity.adKey(): String? = extraData?.json?.optString("sponsorType")?.takeIf { it.isNotEmpty() }

/** The id that tells an entity apart in its list: its entity id, else its id. */
fun Entity.entityIdOf(): String = entityId ?: id.orEmpty()

/** Dark icons on the status bar, for a light page. */
fun Window.setLightStatusBar() {
    WindowCompat.getInsetsController(this, decorView).isAppearanceLightStatusBars = true
}

/** The activity this context is, or wraps. */
fun Context.getActivity(): Activity? = ContextUtils.findActivity(this)

/** A string kept in the app's preferences under the key. */
fun preference(key: String, default: String): ReadWriteProperty<Any?, String> = object : ReadWriteProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String =
        ApiManager.getInstance().getString(key, default) ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        ApiManager.getInstance().edit().putString(key, value).apply()
    }
}

/** Registers the subscriber on the bus unless it already is. */
fun register(bus: EventBus, subscriber: Any) = bus.registerEventHandler(subscriber)

/** Runs the block each time the lifecycle resumes (when its views are shown). */
fun Lifecycle.observeLifecycle(block: () -> Unit) {
    addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) block() })
}
