/*
 * Integer codes for what an ad's action leads to: a landing page, an app download or a deep link;
 * CoolapkAd.interactionType defaults to UNKNOWN.
 */
package com.braritro.market.model.ad

interface InteractionType {
    companion object {
        const val UNKNOWN = 0x00

        /**
         * 广告交互类型0x01 落地页
         */
        const val LANDING_PAGE = 0x01

        /**
         * 广告交互类型0x02 应用下载
         */
        const val APP_DOWNLOAD = 0x02

        /**
         * 广告交互类型0x03 DeepLink
         */
        const val DEEPLINK = 0x03
    }
}
