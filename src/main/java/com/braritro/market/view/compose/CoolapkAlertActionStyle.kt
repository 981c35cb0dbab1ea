/*
 * Layout choices for the action buttons of an alert dialog.
 */
package com.braritro.market.view.compose

enum class CoolapkAlertActionStyle {
    Horizontal,
    Vertical,
    Auto,
    RoundButton
}
