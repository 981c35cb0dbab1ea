/*
 * Tracks which list items a user has seen and sends their keys to UserActionHelper.recordStat as
 * comma-joined batches. init registers an attach listener that, while the RecyclerView is
 * attached, forwards its scroll callbacks to a weakly held StatUtils. Each scroll callback
 * collects visible, unreported items into pendingKeys. That set is flushed when scrolling goes
 * idle, or at once on the first zero-dy callback. reportedKeys remembers every item already
 * collected, so each entity is counted once per instance, and reportClicked checks and fills the
 * same set.
 */
package com.braritro.market.util

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.getEntityKey
import com.braritro.market.extend.getUriKey
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.ServiceApp
import java.lang.ref.WeakReference

class StatUtils(
    private val context: Context,
    private val tagName: String
) {
    private val reportedKeys = hashSetOf<String>()     // 已上报记录
    private val pendingKeys = hashSetOf<String>()      // 待上报批次
    private var firstReport = true                     // 首次上报控制
    companion object {
        /** 在 recyclerView 附着到窗口时绑定滚动监听 */
        fun init(recyclerView: RecyclerView, getStatUtils: () -> StatUtils) {
            recyclerView.addOnAttachStateChangeListener(AttachStateListener(getStatUtils, recyclerView))
        }
    }

    private class AttachStateListener(
        private val getStatUtils: () -> StatUtils,
        private val recyclerView: RecyclerView
    ) : View.OnAttachStateChangeListener {
        /**
         * Held weakly so this listener, which lives as long as the RecyclerView, does not keep the
         * StatUtils alive; it is fetched again from getStatUtils on each attach.
         */
        private var utilsRef: WeakReference<StatUtils>? = null
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                utilsRef?.get()?.handleScrollState(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                utilsRef?.get()?.handleScrolled(recyclerView, dx, dy)
            }
        }

        override fun onViewAttachedToWindow(v: View) {
            utilsRef = WeakReference(getStatUtils())
            utilsRef?.get()?.logMessage("onViewAttachedToWindow")
            // Added here and removed on detach, so attach and detach cycles do not stack copies of
            // the scroll listener.
            recyclerView.addOnScrollListener(scrollListener)
        }
        override fun onViewDetachedFromWindow(v: View) {
            utilsRef?.get()?.logMessage("onViewDetachedFromWindow")
            recyclerView.removeOnScrollListener(scrollListener)
            utilsRef = null // 显式清空引用  并且在下次attach使用lambda创建新的引用
        }
    }

    /** 暂时没用 */
    private fun logMessage(message: String) {
    }

    /** 从recyclerView收集  */
    private fun collectVisibleEntities(recyclerView: RecyclerView): List<String> {
        // Only LinearLayoutManager provides the first and last visible positions used here; any
        // other layout manager yields no keys.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return emptyList()
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        val newEntitiesList = mutableListOf<Entity?>().apply {
            // Holders that are not CardEventTarget, null entities, and entities whose recordKey is
            // already in reportedKeys are skipped.
            for (position in firstPos..lastPos) {
                (recyclerView.findViewHolderForLayoutPosition(position) as? CardEventTarget)
                    ?.getEntity()
                    // 过滤已记录的实体
                    ?.takeIf { !isReported(it) }
                    ?.let(::add)
            }
        }
        // Entities are marked before their report keys are computed, so an entity with a null
        // report key is still recorded and is never collected again.
        markAllReported(entities = newEntitiesList.filterNotNull())

        return newEntitiesList.map { entity ->
            return@map getReportKey(entity as Entity).also {
                if (it != null) {
                    logMessage("收集->${entity.title}")
                }
            }
        }.filterNotNull()
    }

    /**
     * A ServiceApp uses its extraTpgaData; any other entity uses getUriKey of its parsed url, or
     * null when the url is null or empty.
     */
    private fun getReportKey(entity: Entity): String? {
        return when (entity) {
            is ServiceApp -> entity.extraTpgaData
            else -> entity.url.takeIf { it?.isNotEmpty() == true }?.let { Uri.parse(it) }?.getUriKey()
        }
    }

    private val Entity.recordKey
        get() = getEntityKey()

    /**
     * Example: a 200x100 view whose visible rect is 200x60 gives 12000 >= 20000/2, so it counts as
     * half visible.
     */
    private val View.isHalfVisible
        get() = walkViewRect {
            val (rect, width, height) = it
            return@walkViewRect rect.width() * rect.height() >= width * height / 2
        }

    private fun View.walkViewRect(walk: (Triple<Rect, Int, Int>) -> Boolean): Boolean {
        val width = getWidth()
        val height = getHeight()
        // A view with no size, a view that is not shown, or a view whose getLocalVisibleRect
        // returns false counts as not visible.
        if (width == 0 || height == 0) return false
        if (!isShown) return false
        val rect = Rect()
        if(!getLocalVisibleRect(rect)) return false
        return walk(Triple(rect, width, height))
    }
    /** 是否已被上报 */
    private fun isReported(entity: Entity): Boolean = reportedKeys.contains(entity.recordKey)

    /** 批量记录已上报 */
    private fun markAllReported(entities: List<Entity>) {
        entities.forEach {
            reportedKeys.add(it.recordKey)
        }
    }
    /**
     * 单条记录已上报
     */
    private fun markReported(entity: Entity) {
        reportedKeys.add(entity.recordKey)
    }

    /**
     * 处理滚动状态回调
     */
    private fun handleScrollState(recyclerView: RecyclerView, newState: Int) {
        // Only the idle state flushes, so keys gathered during dragging and settling go out
        // together as one batch.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        logMessage("用户滚动暂停")
        if (pendingKeys.isNotEmpty()) {
            logMessage("上报${pendingKeys.size}个数据")
            reportBatch(pendingKeys.toList())
            pendingKeys.clear()
        }
    }

    /** 处理滚动回调 */
    private fun handleScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // 第一条数据 先上报用户立即需要看的数据
        val unTrackKeys = collectVisibleEntities(recyclerView)
        if (unTrackKeys.isNotEmpty()) {
            logMessage("收集到${unTrackKeys.size}个数据")
            pendingKeys.addAll(unTrackKeys)
            // dy == 0 matches the onScrolled call RecyclerView makes after a layout pass, so items
            // visible on first display are sent without waiting for a scroll. Once any reportBatch
            // runs, firstReport stays false.
            if (firstReport && (dy == 0)) {
                logMessage("第一次上报${pendingKeys.size}个数据")
                reportBatch(pendingKeys.toList())
                pendingKeys.clear()
            }
        }
    }
    /**
     * 上报数据
     */
    private fun reportBatch(batch: List<String>) {
        firstReport = false
        val queryParamKeys = batch.joinToString(",")
        UserActionHelper.recordStat(context, queryParamKeys)
    }

    /**
     * 手动上报方法（供外部调用）
     */
    fun reportClicked(view: View, entity: Entity) {
        // Shares reportedKeys with scroll collection, so an item already collected while scrolling
        // is not sent again, and markReported blocks a later scroll collection of this item.
        if (isReported(entity)) return
        getReportKey(entity)?.let { queryParamKey ->
            view.isHalfVisible.takeIf { it }?.let {
                logMessage("主动上报: ${entity.title}")
                markReported(entity)
                // Sent alone and immediately, bypassing pendingKeys; this also ends first-report
                // mode.
                reportBatch(listOf(queryParamKey))
            }
        }
    }
}
