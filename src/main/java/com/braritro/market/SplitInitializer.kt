/*
 * Startup initializer, run after AppInitializer because of its declared dependency, that installs
 * activity-embedding split rules parsed from the route_config XML resource only when the device
 * reports splits as available, and returns the RuleController in either case.
 */
package com.braritro.market

import android.content.Context
import androidx.startup.Initializer
import androidx.window.embedding.RuleController
import androidx.window.embedding.SplitController

class SplitInitializer : Initializer<RuleController> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(AppInitializer::class.java)
    }

    override fun create(context: Context): RuleController {
        val ruleController = RuleController.getInstance(context)
        val splitController = SplitController.getInstance(context)
        if (splitController.splitSupportStatus == SplitController.SplitSupportStatus.SPLIT_AVAILABLE) {
            ruleController.setRules(RuleController.parseRules(context, R.xml.route_config))
        }
        return ruleController
    }

}
