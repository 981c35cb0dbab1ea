/*
 * Integer codes for an ad's media form, image or video in landscape or vertical, stored in
 * CoolapkAd.adType, which defaults to UNKNOWN.
 */
package com.braritro.market.model.ad

interface AdType {
    companion object {
        const val UNKNOWN = 0x00

        /**
         * 广告类型0x01 图片
         */
        const val IMAGE = 0x01

        /**
         * 广告类型0x02 竖向图片
         */
        const val IMAGE_VERTICAL = 0x02

        /**
         * 广告类型0x03 视频广告
         */
        const val VIDEO = 0x03

        /**
         * 广告类型0x04 竖向视频
         */
        const val VIDEO_VERTICAL = 0x04
    }
}
