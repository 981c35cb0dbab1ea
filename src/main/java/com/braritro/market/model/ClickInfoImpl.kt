/*
 * Holds a built click description in a data class and returns each constructor value unchanged
 * through the ClickInfo getters. Because it is a data class, equals and hashCode compare all seven
 * fields, the listener included.
 */
package com.braritro.market.model

data class ClickInfoImpl(
    private val packageName: String? = null,
    private val targetUrl: String? = null,
    private val targetExtra: Extra? = null,
    private val targetFlag: Int = 0,
    private val uninstallKey: String? = null,
    private val downloadKeys: List<String> = emptyList(),
    private val clickHandleListener: ClickInfo.ClickHandleListener? = null
) : ClickInfo() {
    override fun getPackageName(): String? = packageName

    override fun getTargetUrl(): String? = targetUrl

    override fun getTargetExtra(): Extra? = targetExtra

    override fun getTargetFlag(): Int = targetFlag

    override fun getUninstallKey(): String? = uninstallKey

    override fun getDownloadKeys(): List<String> = downloadKeys

    override fun getClickHandleListener(): ClickInfo.ClickHandleListener? = clickHandleListener
}
