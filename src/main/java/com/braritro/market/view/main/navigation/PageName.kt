/*
 * Enumerates six page identifiers, with no fields or behaviour.
 */
package com.braritro.market.view.main.navigation

enum class PageName {
    POST_BUTTON, HOME, MOBILE_BAR, DISCOVERY, APP_AND_GAME, CENTER
}
