package com.braritro.market.viewholder;

/** The click listener that list holders are built with. */
public class ItemActionHandler extends OnItemClickListener {
}
