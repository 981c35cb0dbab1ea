/*
 * Wraps the bid price for an ad, carried in CoolapkAd.biddingInfo.
 */
package com.braritro.market.model.ad

data class BiddingInfo(val price: Double)
