/*
 * Queues ad exposure and click reports as WorkManager jobs and sends a GET request to each
 * reported URL in the background. The companion entry points tag a batch with an event name and
 * pass it to enqueueReport. That method packs the name and URLs into input Data and adds the
 * request to one uniquely named work chain. doWork reads the same two keys back, logs each
 * response, and returns success even when individual requests throw.
 */
package com.braritro.market.service.work

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.braritro.market.network.HttpClientFactory
import com.braritro.market.util.AppLogger
import kotlin.jvm.JvmStatic
import okhttp3.Request

class AdEventReportWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        // A missing key fails the job. These keys must match the ones written in enqueueReport.
        val eventName = inputData.getString("EVENT_NAME") ?: return Result.failure()
        val urlList = inputData.getStringArray("URL_LIST") ?: return Result.failure()
        // Each URL is tried on its own. An exception is logged and the loop moves on to the next
        // URL.
        for (url in urlList) {
            try {
                AppLogger.log("上报开始，${eventName}事件, $url")
                val request = Request.Builder().url(url).build()
                val response = HttpClientFactory.getInstance().httpClient.newCall(request).execute()
                AppLogger.log("上报结束：${response.code}, ${response.body?.string()}")
            } catch (e: Exception) {
                AppLogger.error(e, "上报出错")
            }
        }
        return Result.success()
    }

    companion object {
        fun reportExposure(context: Context, urlList: Array<String>) {
            enqueueReport(context, "曝光", urlList)
        }

        fun reportClick(context: Context, urlList: Array<String>) {
            enqueueReport(context, "点击", urlList)
        }

        @JvmStatic
        private fun enqueueReport(context: Context, eventName: String, urlList: Array<String>) {
            val workData = Data.Builder()
                .putString("EVENT_NAME", eventName) // 计入日志中，无其他作用
                .putStringArray("URL_LIST", urlList.toList().toTypedArray())
                .build()
            val request = OneTimeWorkRequest.Builder(AdEventReportWorker::class.java)
                .setInputData(workData)
                .build()
            // APPEND_OR_REPLACE queues this request after any pending report under the same name.
            // If that earlier chain failed or was cancelled, it is replaced instead, so later
            // reports still run.
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                "AD_EVENT_REPORT_WORKER", ExistingWorkPolicy.APPEND_OR_REPLACE, request
            )
        }
    }
}
