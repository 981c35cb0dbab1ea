/*
 * Editor modes; the add-text view part switches between AddText and MoveText.
 */
package com.braritro.market.view.photo.edit

enum class EditUIMode {
    Main,
    Doddle,
    AddText,
    MoveText,
    Crop
}
