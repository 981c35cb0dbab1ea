/*
 * Registers itself as a scroll listener when built and records the latest scroll state. Tasks are
 * queued, and the whole queue goes to ThemeManager's handler as soon as the state is idle, either
 * when a task is added or when scrolling stops.
 */
package com.braritro.market.view.ad

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.ThemeManager

/**
 * 保存广告绑定相关的任务，在 RecyclerView 处于非滚动状态时再统一 post 执行
 */
@StabilityInferred(parameters = 0)
class SmoothScrollWithADBindHelper(private val recyclerView: RecyclerView) :
    RecyclerView.OnScrollListener() {
    init {
        recyclerView.addOnScrollListener(this)
    }

    /**
     * Seeded from the view's current state, so a task added before any scroll event still runs at
     * once if the list is idle.
     */
    private var scrollState: Int = recyclerView.scrollState
    private val pendingTasks = mutableListOf<() -> Unit>()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        this.scrollState = newState
        runPendingIfIdle()
    }

    private fun runPendingIfIdle() {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            flushPendingTasks()
        }
    }

    fun addPendingTask(task: () -> Unit) {
        pendingTasks.add(task)
        runPendingIfIdle()
    }

    /**
     * Tasks are posted rather than run inline, so each runs in a later handler message. The list
     * is cleared after posting, so each task is posted only once. Callers may also invoke this
     * directly, whatever the scroll state.
     */
    fun flushPendingTasks() {
        if (pendingTasks.isEmpty()) return
        pendingTasks.forEach {
            ThemeManager.getHandler().post {
                it()
            }
        }
        pendingTasks.clear()
    }
}
