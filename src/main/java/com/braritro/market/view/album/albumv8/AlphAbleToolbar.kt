/*
 * Contract for a toolbar whose transparency and title can be set.
 */
package com.braritro.market.view.album.albumv8

interface AlphAbleToolbar {
    fun setToolbarAlpha(alpha: Float)
    fun setToolbarTitle(title:String?)
}
