package com.braritro.market.view.feed.pick

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.SearchBackHeaderBinding

/**
 * The search box of a screen's header: a back button and the keyword field, whose text is
 * reported to onKeywordChanged as it changes.
 */
class SearchHeaderPart(val activity: Activity) {
    lateinit var binding: SearchBackHeaderBinding
        private set

    val view: View
        get() = binding.root

    var onKeywordChanged: ((String) -> Unit)? = null

    fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup) {
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.search_back_header, parent, false)
        binding.backView.setOnClickListener { activity.onBackPressed() }
        binding.searchText.doAfterTextChanged { onKeywordChanged?.invoke(it.toString()) }
    }
}
