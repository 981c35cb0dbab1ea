/*
 * Stateless singleton status; all references share one instance, comparable by identity.
 */
package com.braritro.market.view.ad

object AdStatusNone : AdStatus()
