/*
 * Closed set of three constants, WEB_JS, WEB_MENU and PARAMS_LIST, naming comparison sources.
 */
package com.braritro.market.view.node.prodcut

enum class CompareSource {
    WEB_JS,
    WEB_MENU,
    PARAMS_LIST
}
