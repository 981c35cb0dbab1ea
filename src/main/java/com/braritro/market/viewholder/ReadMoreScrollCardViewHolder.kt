/*
 * Card holder subclass with a protected constructor that passes four nulls upward.
 */
package com.braritro.market.viewholder

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ReadMoreScrollCardViewHolder protected constructor() :
        TitleRecycleViewCardViewHolder(null, null, null, null)
