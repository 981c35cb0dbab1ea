/*
 * The three kinds a dialog action can be tagged with: Danger, Accent or Default.
 */
package com.braritro.market.view.compose

enum class CoolapkDialogActionType {
    Danger,
    Accent,
    Default
}
