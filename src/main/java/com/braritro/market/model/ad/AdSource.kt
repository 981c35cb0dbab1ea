package com.braritro.market.model.ad

/**
 * 广告来源
 */
data class AdSource(val name: String)
