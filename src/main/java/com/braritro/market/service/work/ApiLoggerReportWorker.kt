/*
 * Background job that takes an API key from its input and pops the matching stored request record.
 * It then sends that record through ApiManager's logging request.
 */
package com.braritro.market.service.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.braritro.market.manager.ApiManager
import com.braritro.market.network.RequestResponseManager

class ApiLoggerReportWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        try {
            inputData.getString("API")?.let {
                RequestResponseManager.pop(it)?.let { data ->
                    ApiManager.getInstance().logRequest(data.requestUrl, data.data).submit().send()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns success even when there is no record or sending throws, so WorkManager never
        // retries this job.
        return Result.success()
    }
}
