package com.braritro.market.view.node.app

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.braritro.market.model.ServiceApp

/**
 * A part of an app's node page made of a layout's binding: it is inflated once, then bound to the
 * app; it takes the window's insets and paints the page's background from the app.
 */
abstract class BaseViewPart<B : ViewDataBinding> : View.OnClickListener {
    lateinit var binding: B
        private set

    val view: View get() = binding.root

    val context: Context get() = binding.root.context

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = createBinding(inflater, container)
        onViewCreated()
        return binding.root
    }

    open fun onViewCreated() {}

    /** Binds the app: the page's background first (its colours reported to the callback), then the content. */
    fun bind(data: ServiceApp, onBackground: (top: Int, bottom: Int) -> Unit = { _, _ -> }) {
        loadBackground(data, onBackground)
        onBindToContent(data)
    }

    open fun onBindToContent(data: ServiceApp) {}

    open fun loadBackground(data: ServiceApp, callback: (top: Int, bottom: Int) -> Unit) {}

    open fun onApplyWindowInsets(insets: Rect) {}

    override fun onClick(view: View) {}
}
