package com.braritro.market.extend

import androidx.appcompat.widget.Toolbar
import com.braritro.market.model.Entity

/** This many dp in pixels. */
fun Int.dpToPx(): Int = DimensionUtils.dp(this)

/** The colour of the toolbar's title, which its icons take too. */
fun Toolbar.getToolbarTint(): Int? = titleTextView()?.currentTextColor

private fun Toolbar.titleTextView() = (0 until childCount).map { getChildAt(it) }
    .filterIsInstance<android.widget.TextView>().firstOrNull { it.text == title }

/** An int of the entity's extra data, or defaultValue when it has none under key. */
fun Entity.getIntExtra(key: String, defaultValue: Int): Int = extraData?.json?.optInt(key, defaultValue) ?: defaultValue
