package com.braritro.market.view.webview

/** What the app tells its web pages that it supports (the AppSupported cookie); empty: nothing. */
class AppSupportInfo(private val value: String) {
    fun isAppSupported() = value.isNotEmpty()

    fun getSupportedValue() = value
}
