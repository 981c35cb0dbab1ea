/*
 * Three options for a second-hand topic, declared in ordinal order.
 */
package com.braritro.market.manager

enum class SecondHandTopicOption {
    Normal,

    Alert,

    Unsupported
}
