package com.braritro.market.service.work

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.braritro.market.ThemeManager
import com.braritro.market.view.ad.tencent.GDTAdManagerHolder

/**
 * Hands the privacy state to the ad SDKs after a change of the teenager mode: in teenager mode
 * no personalised ads, else the user's own choice.
 */
class MiMengPrivacyWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val personalized = ThemeManager.getInstance().isPersonalizedAdEnabled &&
            !ThemeManager.getAppSetting().isTeenagerModeEnabled()
        GDTAdManagerHolder.setPersonalizedAd(personalized)
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<MiMengPrivacyWorker>().build())
        }
    }
}
