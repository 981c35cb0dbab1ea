package com.braritro.market.extend

import androidx.appcompat.widget.Toolbar

/** This many dp in pixels. */
fun Int.dpToPx(): Int = DimensionUtils.dp(this)

/** The colour of the toolbar's title, which its icons take too. */
fun Toolbar.getToolbarTint(): Int? = titleTextView()?.currentTextColor

private fun Toolbar.titleTextView() = (0 until childCount).map { getChildAt(it) }
    .filterIsInstance<android.widget.TextView>().firstOrNull { it.text == title }
