/*
 * Enumerates four text style kinds: three heading levels and bold.
 */
package com.braritro.market.util.text

enum class CoolapkTextStyle {

    H1,
    H2,
    H3,
    BOLD
}
