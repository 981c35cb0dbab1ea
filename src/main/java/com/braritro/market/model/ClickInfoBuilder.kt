/*
 * Collects the fields of a click description through chained setters and turns them into a
 * ClickInfoImpl when build is called. Each setter stores its argument and returns this same
 * builder, so calls chain in any order. Fields never set keep their defaults: null, 0 for the flag
 * and an empty key list.
 */
package com.braritro.market.model

class ClickInfoBuilder : ClickInfo.Builder() {
    private var packageName: String? = null
    private var targetUrl: String? = null
    private var targetExtra: Extra? = null
    private var targetFlag = 0
    private var uninstallKey: String? = null
    private var downloadKeys: List<String> = emptyList()
    private var clickHandleListener: ClickInfo.ClickHandleListener? = null

    override fun packageName(value: String?): ClickInfoBuilder {
        this.packageName = value
        return this
    }

    /**
     * Unlike the other text setters this one takes a non-null string, yet the field starts as null
     * until it is called.
     */
    override fun targetUrl(value: String): ClickInfoBuilder {
        this.targetUrl = value
        return this
    }

    override fun targetExtra(value: Extra?): ClickInfoBuilder {
        this.targetExtra = value
        return this
    }

    override fun targetFlag(value: Int): ClickInfoBuilder {
        this.targetFlag = value
        return this
    }

    override fun uninstallKey(value: String?): ClickInfoBuilder {
        this.uninstallKey = value
        return this
    }

    override fun downloadKeys(value: List<String>): ClickInfoBuilder {
        this.downloadKeys = value
        return this
    }

    override fun clickHandleListener(listener: ClickInfo.ClickHandleListener?): ClickInfoBuilder {
        clickHandleListener = listener
        return this
    }

    /**
     * Each call makes a new instance from the current values, so later setter calls leave objects
     * already built unchanged.
     */
    override fun build(): ClickInfo {
        return ClickInfoImpl(
            packageName = packageName,
            targetUrl = targetUrl,
            targetExtra = targetExtra,
            targetFlag = targetFlag,
            uninstallKey = uninstallKey,
            downloadKeys = downloadKeys,
            clickHandleListener = clickHandleListener,
        )
    }
}
