/*
 * Tracks how long each reading segment has been on screen and counts how many were seen for at
 * least minStayTime. addRecords credits time on an IO coroutine, and query either counts straight
 * away or, while a batch is still being added, defers the count until that batch finishes. The
 * adding flag, pendingCallback and stayTimes are shared between the two paths.
 */
package com.braritro.market.view.feedv8.statis

import android.util.SparseLongArray
import com.braritro.market.ThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadingProgress(
    private val interval: Float = 0.01f,
    private val minStayTime: Long = 1000L,
) {

    private var pendingCallback: (() -> Unit)? = null
    private var adding: Boolean = false
    private val stayTimes = SparseLongArray()

    fun getMinStayTime(): Long {
        return minStayTime
    }

    fun addRecords(recordList: List<ReadingSample>) {
        adding = true
        ThemeManager.getAppScope().launch {
            withContext(Dispatchers.IO) {
                // reduce hands back each record as the next acc, so every sample's segments get
                // the time until the following sample, and the last sample gets none. For example,
                // samples at 1000, 1600 and 2500 credit 600 and 900. An empty list makes reduce
                // throw.
                recordList.reduce { acc, record ->
                    val duration = record.timestamp - acc.timestamp
                    val segments = ReadingSegments.segmentsOf(acc.segments)
                    for (segment in segments) {
                        val exist = stayTimes.get(segment, 0L)
                        // A segment stops accumulating once it reaches minStayTime, so 800 plus
                        // 600 stores 1400 and nothing more is added after that.
                        if (exist < minStayTime) {
                            stayTimes.put(segment, exist + duration)
                        }
                    }
                    record
                }
            }
            adding = false
            pendingCallback?.invoke()
            pendingCallback = null
        }
    }

    fun query(onResult: (Int) -> Unit) {
        // Only one callback is held, so a second query during the same batch replaces the first.
        if (adding) {
            // Deliver the result once the running addRecords has finished
            pendingCallback = {
                countReadSegments(onResult)
            }
        } else {
            countReadSegments(onResult)
        }
    }

    private fun countReadSegments(onResult: (Int) -> Unit) {
        var sum = 0
        for (index in 1..99) {
            val value = stayTimes.get(index, 0L)
            if (value >= minStayTime) {
                sum += 1
            }
        }
        // Segments 0 and 100 together count as a single segment
        val value0 = stayTimes.get(0, 0L)
        if (value0 >= minStayTime) {
            sum += 1
        } else {
            val value100 = stayTimes.get(100, 0L)
            if (value100 >= minStayTime) {
                sum += 1
            }
        }
        onResult(sum)
    }

}
