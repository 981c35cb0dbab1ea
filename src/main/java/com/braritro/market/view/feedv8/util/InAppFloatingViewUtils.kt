/*
 * Keeps one floating view on screen across activities by moving it into the content frame of each
 * BaseActivity as that activity resumes. showFloatView wraps the caller's view, attaches it to the
 * current activity at once, then collects a callbackFlow of resumed activities in the process
 * lifecycle scope and re-attaches the view on each emission. removeFloatView cancels that
 * collection, which unregisters the lifecycle callback, and detaches the view. The floatingView
 * and showJob fields carry this state between the two calls.
 */
package com.braritro.market.view.feedv8.util

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.braritro.market.ThemeManager
import com.braritro.market.extend.removeFromParent
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.widget.ActivityLifecycleAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/**
 * The object holds a View in a static field, which this annotation silences lint about.
 */
@SuppressLint("StaticFieldLeak")
object InAppFloatingViewUtils {
    private val application = ThemeManager.getApplication()
    private val processLifecycleOwner = ProcessLifecycleOwner.get()
    /**
     * The one wrapper currently shown, or null when nothing is shown.
     */
    private var floatingView: View? = null
    /**
     * Collector of the resumed-activity flow; cancelling it closes the flow and runs its
     * awaitClose block.
     */
    private var showJob: Job? = null

    // Emits every BaseActivity as it is resumed, so the floating view can follow it.
    private fun createStartedActivityFlow(): Flow<BaseActivity> = callbackFlow {
        val callback = object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                if (activity is BaseActivity) trySendBlocking(activity)
            }
        }
        application.registerActivityLifecycleCallbacks(callback)
        // Keeps the flow open until the collector is cancelled, so the callback stays registered
        // exactly as long as showJob runs.
        awaitClose {
            application.unregisterActivityLifecycleCallbacks(callback)
        }
    }


    private fun attachFloatView(activity: BaseActivity) {
        floatingView?.let {
            // A view can have only one parent, so it is detached from the previous activity before
            // addView, which would otherwise throw.
            it.removeFromParent()
            ContextUtils.getContentFrameLayout(activity).addView(it)
        }
    }

    fun removeFloatView() {
        // Cancelled first so no later resume re-attaches the view being removed.
        showJob?.cancel()
        floatingView?.removeFromParent()
        floatingView = null
        showJob = null
    }

    fun showFloatView(view: View) {
        // Clears any earlier view and job so only one floating view and one collector exist.
        removeFloatView()
        // Built with the application context so the wrapper is not tied to any single activity.
        floatingView = FloatingMagnetView(application).apply {
            addView(view)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
            }
        }
        (ThemeManager.getCurrentActivity() as? BaseActivity)?.let {
            // Attached right away because the flow reports only later resumes, not the activity
            // already in front.
            if (!it.isFinishing) attachFloatView(it)
        }
        // This scope lives as long as the process, so the job runs until removeFloatView cancels
        // it.
        showJob = processLifecycleOwner.lifecycleScope.launch {
            createStartedActivityFlow().collect {
                attachFloatView(it)
            }
        }
    }

}
