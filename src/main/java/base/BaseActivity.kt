package base

/** The app's base activity, under the name that the newer screens import. */
typealias BaseActivity = com.braritro.market.view.base.BaseActivity
