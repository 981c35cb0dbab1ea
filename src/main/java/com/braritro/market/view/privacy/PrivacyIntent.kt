package com.braritro.market.view.privacy

/**
 * 用户对隐私授权提示的意向。
 */
enum class PrivacyIntent {
    /** 用户尚未对隐私协议做出声明 */
    NONE,

    /** 未同意授权，仅浏览 */
    BROWSE_ONLY,

    /** 已同意授权，正常使用 */
    AGREE,
}
