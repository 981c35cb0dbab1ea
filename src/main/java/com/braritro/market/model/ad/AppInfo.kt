/*
 * Details of the app an ad promotes, carried in CoolapkAd.appInfo.
 */
package com.braritro.market.model.ad

data class AppInfo(
    val appName: String,
    val publisher: String,
    val versionName: String,
    val appSize: Long,
)
