package com.braritro.market.viewholder

/** The click and long-click listener of a list's rows (the newer holders' name for it). */
typealias ItemClickHandler = OnItemClickListener
