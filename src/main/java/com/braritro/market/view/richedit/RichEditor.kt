package com.braritro.market.view.richedit

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** A rich text editor: a web view whose page is editable, holding the HTML that was set. */
class RichEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    var html: String = ""
        set(value) {
            field = value
            loadDataWithBaseURL(null, "<html><body contenteditable=\"true\">$value</body></html>", "text/html", "utf-8", null)
        }
}
