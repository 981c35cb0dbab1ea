package com.braritro.market.util

import android.content.res.ColorStateList
import android.widget.CompoundButton
import androidx.core.widget.CompoundButtonCompat
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo

/** Tints a check box: checkedColor when checked, normalColor otherwise. */
fun tintCompoundButton(button: CompoundButton, checkedColor: Int, normalColor: Int) {
    CompoundButtonCompat.setButtonTintList(button, ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(checkedColor, normalColor)))
}

/** The value kept within min..max (given as max, min). */
fun Int.ensureInRange(max: Int, min: Int): Int = coerceIn(min, max)

/** The file of a picked video. */
fun getVideoPath(info: TCVideoFileInfo): String? = info.filePath

/** Lengths of posted texts: a CJK character counts as two, as the server counts them. */
object TextCounter {
    @JvmStatic
    fun countLength(text: String): Int = text.sumOf { if (it.code > 0x7F) 2 else 1 as Int }
}

/** The number with one decimal ("7.5"). */
fun Float.formatWithOneDigit(): String = String.format(java.util.Locale.ROOT, "%.1f", this)

/** A URI that can be loaded: a bare local path becomes a file URI. */
fun android.net.Uri.fix(): android.net.Uri = UriUtils.fix(this)

/** The width and height of the picture that the file URI names ((0, 0) when it can't be read). */
fun android.net.Uri.sizeOf(context: android.content.Context): Pair<Int, Int> {
    val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
    runCatching {
        context.contentResolver.openInputStream(this)?.use { android.graphics.BitmapFactory.decodeStream(it, null, options) }
    }
    return options.outWidth.coerceAtLeast(0) to options.outHeight.coerceAtLeast(0)
}

/** A short name for the text (its MD5), as cache files are named. */
fun String.hash(): String = StringUtils.getMd5(this)
