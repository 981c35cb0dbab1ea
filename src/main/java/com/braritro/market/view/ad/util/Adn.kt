package com.braritro.market.view.ad.util

/** The ad network that served an ad, by the name the mediation SDKs report it under. */
enum class Adn(val adnName: String) {
    CSJ("pangle"),
    GDT("gdt"),
    KS("ks"),
    BAIDU("baidu"),
    MIMO("xiaomi"),
    ADSCOPE("adscope"),
    COOLAPK("coolapk");

    companion object {
        fun fromName(name: String?): Adn? = entries.firstOrNull { it.adnName.equals(name, ignoreCase = true) }
    }
}
