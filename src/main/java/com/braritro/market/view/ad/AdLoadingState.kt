/*
 * Lists the four loading states for an ad: none, loading, success, failed.
 */
package com.braritro.market.view.ad

enum class AdLoadingState {
    STATE_NONE,
    STATE_LOADING,
    STATE_SUCCESS,
    STATE_FAILED
}
