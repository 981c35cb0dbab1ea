/*
 * Ties page statistics to a Fragment's lifecycle. Each resume reports a page start and each pause
 * reports a page end for the same page name, through the shared StatisticHelper instance.
 */
@file:JvmName("StatisticHelper2Kt")

package com.braritro.market.manager

import androidx.fragment.app.Fragment
import com.braritro.market.extend.SimpleLifeCycleObserver

fun Fragment.addPageStatisticsObserver(pageName: String) {
    lifecycle.addObserver(object : SimpleLifeCycleObserver() {
        override fun onResume() {
            StatisticHelper.getInstance().pageStart(pageName)
        }

        override fun onPause() {
            StatisticHelper.getInstance().pageEnd(pageName)
        }
    })
}
