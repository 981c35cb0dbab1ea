package com.braritro.market.view.ad.util

import com.braritro.market.R

/** The ad network that served an ad, by the name the mediation SDKs report it under. */
enum class Adn(val adnName: String, private val label: String) {
    CSJ("pangle", "穿山甲"),
    GDT("gdt", "优量汇"),
    KS("ks", "快手"),
    BAIDU("baidu", "百度"),
    MIMO("xiaomi", "小米"),
    ADSCOPE("adscope", "倍孜"),
    COOLAPK("coolapk", "自有广告");

    /** The network's name on an ad card, and its logo (a plain mark while the networks' art is absent). */
    fun getTitle(): String = label

    fun getLogoRes(): Int = R.drawable.ads_adn_logo

    companion object {
        fun fromName(name: String?): Adn? = entries.firstOrNull { it.adnName.equals(name, ignoreCase = true) }
    }
}
