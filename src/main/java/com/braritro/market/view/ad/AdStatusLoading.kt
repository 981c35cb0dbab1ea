/*
 * Stateless singleton, so every loading status is the same instance.
 */
package com.braritro.market.view.ad

object AdStatusLoading : AdStatus()
