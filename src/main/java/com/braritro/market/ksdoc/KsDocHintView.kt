package com.braritro.market.ksdoc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R

/** What the hint under an imported document says. */
data class KsDocMessage(val text: String)

/** The hint under a feed imported from a document: one line of text, inflated into the given parent. */
class KsDocHintView(private val component: DataBindingComponent) {

    lateinit var view: TextView
        private set

    var message: KsDocMessage? = null
        set(value) {
            field = value
            view.text = value?.text
        }

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): View {
        view = inflater.inflate(R.layout.ks_doc_hint_view, parent, false) as TextView
        return view
    }
}
