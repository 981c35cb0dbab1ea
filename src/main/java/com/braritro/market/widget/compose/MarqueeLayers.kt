/*
 * Declares three layer names; no behavior is attached here.
 */
package com.braritro.market.widget.compose

enum class MarqueeLayers {
  MainText, SecondaryText, EdgesGradient
}
