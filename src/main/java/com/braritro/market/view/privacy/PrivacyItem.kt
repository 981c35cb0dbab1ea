package com.braritro.market.view.privacy

/** A row of the privacy page's lists: a permission (or a kind of data) and what it is used for. */
data class PrivacyItem(val title: String?, val subtitle: String?)
