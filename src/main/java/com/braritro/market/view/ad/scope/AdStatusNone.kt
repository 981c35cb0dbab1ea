/*
 * Singleton AdStatus with no fields; every reference shares one instance.
 */
package com.braritro.market.view.ad.scope

object AdStatusNone : AdStatus()
