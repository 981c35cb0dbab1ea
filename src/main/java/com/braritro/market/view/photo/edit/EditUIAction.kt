/*
 * Outcomes sent through updateUIAction; the add-text view part sends Cancel.
 */
package com.braritro.market.view.photo.edit

enum class EditUIAction {
    Done,
    Cancel,
    None
}
