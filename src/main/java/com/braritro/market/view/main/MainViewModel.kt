package com.braritro.market.view.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The state that MainFragment's pages share: the page chosen in the bar and how far the app bar has scrolled. */
class MainViewModel : ViewModel() {
    /** The index of the page shown (in AnnotatedTextFactory.keys). */
    val selectedPage = MutableLiveData(0)

    /** How far the app bar has scrolled up, in pixels (0 or negative). */
    var scrollOffset: Int = 0
}
