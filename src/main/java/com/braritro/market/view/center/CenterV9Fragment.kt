package com.braritro.market.view.center

/** The personal centre of the ninth version: the V8 centre page (collection rows in it show no manage views). */
class CenterV9Fragment : CenterV8Fragment()
