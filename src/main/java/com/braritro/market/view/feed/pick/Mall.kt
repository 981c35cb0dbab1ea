/*
 * Three mall constants, each named only by its doc comment.
 */
package com.braritro.market.view.feed.pick

enum class Mall{
    /**
     * 京东
     */
    JD,

    /**
     * 淘宝
     */
    TB,

    /**
     * 拼多多
     */
    PDD

}
