package com.braritro.market.extend

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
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

/** A value of the entity's extra data: a string, an int (or the default), an array of strings. */
fun Entity.getStringExtra(key: String): String? = extraData?.json?.optString(key)?.takeIf { extraData?.json?.has(key) == true }

fun Entity.getStringArrayExtra(key: String): Array<String>? = extraData?.json?.optJSONArray(key)?.let { array ->
    Array(array.length()) { array.optString(it) }
}

fun Entity.extraString(key: String): String? = getStringExtra(key)

fun Entity.extraString(key: String, default: String): String = getStringExtra(key) ?: default

/** Clips the view to a rounded rectangle of the radius (px), or stops clipping it. */
fun View.clipToRoundRect(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
    clipToOutline = true
}

fun View.clearClip() {
    clipToOutline = false
    outlineProvider = ViewOutlineProvider.BACKGROUND
}

fun Entity.extraInt(key: String, default: Int): Int = getIntExtra(key, default)

/** A short line of what the entity is, for the logs. */
fun Entity.toDebugString(): String = "$entityType/$entityTemplate#${entityIdOf()} $title"

/** The AppCompatActivity this context is, or wraps; it must have one. */
fun Context.requireAppCompatActivity(): AppCompatActivity =
    ContextUtils.getActivity(this) ?: throw IllegalStateException("$this is not in an AppCompatActivity")

/** The id of an entity (its entity id, else its id). */
fun getEntityId(entity: Entity): String = entity.entityIdOf()

/** An int of the entity's extra data, or the default. */
fun getIntValue(entity: Entity, key: String, default: Int): Int = entity.getIntExtra(key, default)
