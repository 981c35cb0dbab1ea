package com.braritro.market.view.dyhv8

import androidx.databinding.BaseObservable
import com.braritro.market.model.DyhModel

/** A subscription channel as a row shows it: its title, logo and description. */
class DyhViewModel : BaseObservable() {
    lateinit var dyhModel: DyhModel

    val title: String? get() = dyhModel.title
    val logo: String? get() = dyhModel.logo
    val description: String? get() = dyhModel.description
}
