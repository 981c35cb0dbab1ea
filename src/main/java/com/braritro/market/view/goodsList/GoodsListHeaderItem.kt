package com.braritro.market.view.goodsList

import com.braritro.market.model.FunThings

/** The header of a goods list's page: the list that it shows. */
class GoodsListHeaderItem(val goodsList: FunThings)
