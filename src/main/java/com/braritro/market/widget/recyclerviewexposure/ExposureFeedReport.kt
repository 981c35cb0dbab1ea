/*
 * Writes the data set to an app-private file on the IO dispatcher, then passes the returned file
 * name and api to UserActionHelper.reportExposureFile.
 */
package com.braritro.market.widget.recyclerviewexposure

import android.content.Context
import com.braritro.market.manager.UserActionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reportExposureFeed(
    context: Context,
    api: String,
    dataSet: List<String>,
) {
    val fileName = withContext(Dispatchers.IO) { context.writeReportFile(dataSet) }
    UserActionHelper.reportExposureFile(context, fileName, api)
}
