/*
 * Paints a cover bitmap tiled with white-tinted icons over a solid colour, and can save a
 * randomised one as a JPEG. createCoverBitmap moves the canvas origin to the bitmap centre and
 * rotates it. It then draws a centre row and pairs of rows above and below it through drawIconRow,
 * which draws a centre icon and pairs to its left and right through drawIcon. Rows and icons reach
 * out to half the bitmap diagonal, so the pattern fills every corner at any rotation. Config
 * carries all sizes and spacings, and its companion builds the random configurations used by
 * createRandomCoverIntoCacheDir.
 */
package com.braritro.market.view.goodsRanking.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.braritro.market.R
import androidx.core.graphics.drawable.DrawableCompat
import com.braritro.market.util.BitmapUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlin.math.sqrt
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GoodsRankingCoverGenerator {

    /**
     * Draws one row centred at y and shifted sideways by initialOffSet. The limit grows by that
     * shift so the shifted row still reaches both edges. With the defaults (icon 128, spacing 208,
     * diagonal about 1828), centres land at 0, ±336, ±672 and ±1008. The index counts outward,
     * negative to the left, and drives drawIcon's choice.
     */
    private fun drawIconRow(
        canvas: Canvas,
        halfIconSize: Int,
        config: Config,
        diagonal: Float,
        iconList: List<Drawable>,
        y: Int,
        initialOffSet: Int,
        row: Int,
    ) {
        canvas.translate(initialOffSet.toFloat(), 0f)
        drawIcon(config, iconList, halfIconSize, canvas, 0, y, 0, row)
        var xOffSet = halfIconSize + config.horizonIconSpacing / 2
        val minX = diagonal / 2 + abs(initialOffSet)
        var count = 0
        while (xOffSet < minX) {
            count++
            // Each step covers half an icon plus half the spacing; neighbouring centres are two steps apart
            xOffSet += halfIconSize + config.horizonIconSpacing / 2
            drawIcon(config, iconList, halfIconSize, canvas, xOffSet, y, count, row)
            drawIcon(config, iconList, halfIconSize, canvas, -xOffSet, y, -count, row)
            xOffSet += halfIconSize + config.horizonIconSpacing / 2
        }
        // Undoes the shift so the next row starts again from the rotated centre.
        canvas.translate(-initialOffSet.toFloat(), 0f)
    }

    /**
     * Picks by column index when iconsFlowHorizon is set, otherwise by row, so the icons alternate
     * along rows or down columns. Two icons alternate by parity. For three, adding 300 keeps the
     * modulo input positive for tags above -300, so the cycle runs unbroken across zero: tags -1,
     * 0 and 1 give 2, 0 and 1. Four or more are picked at random, and an empty list also reaches
     * random(), which throws NoSuchElementException.
     */
    private fun drawIcon(
        config: Config,
        iconList: List<Drawable>,
        halfIconSize: Int,
        canvas: Canvas,
        x: Int,
        y: Int,
        index: Int,
        row: Int,
    ) {
        val tag = if (config.iconsFlowHorizon) index else row
        val icon = when (iconList.size) {
            1 -> {
                iconList.first()
            }
            2 -> {
                iconList[abs(tag) % 2]
            }
            3 -> {
                iconList[abs(tag + 300) % 3]
            }
            else -> {
                iconList.random()
            }
        }
        // Bounds are centred on (x, y) in the translated, rotated canvas coordinates.
        icon.setBounds(x - halfIconSize, y - halfIconSize, x + halfIconSize, y + halfIconSize)
        icon.draw(canvas)
    }

    fun createCoverBitmap(context: Context, config: Config): Bitmap? {
        // Resource ids whose drawable comes back null are dropped. mutate() keeps the tint and
        // alpha from leaking into other users of the same drawable state.
        val iconList = config.icons.mapNotNull {
            ResourcesCompat.getDrawable(context.resources, it, context.theme)
        }.map {
            // The default iconAlpha of 0.25 gives an alpha of 63.
            DrawableCompat.wrap(it.mutate()).apply {
                DrawableCompat.setTint(this, Color.WHITE)
                alpha = (255 * config.iconAlpha).toInt()
            }
        }
        return Bitmap.createBitmap(config.width, config.height, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            val halfIconSize = config.iconSize / 2
            // The bitmap diagonal; covering a circle of this diameter fills the frame at any
            // rotation. The defaults give about 1828.
            val length = sqrt(config.width * config.width + config.height.toFloat() * config.height)
            canvas.drawColor(config.bgColor)
            canvas.translate(config.width / 2f, config.height / 2f)
            canvas.rotate(config.rotate)
            val initialOffSet = config.horizonOffSet
            // The centre row takes the horizontal offset, as does every even row after it, while
            // odd rows stay unshifted, which staggers the grid.
            drawIconRow(canvas, halfIconSize, config, length, iconList, 0, initialOffSet, 0)
            var yOffSet = halfIconSize + config.verticalIconSpacing / 2
            var count = 0
            // With default sizes each step is 120, so rows land at 0, ±240, ±480, ±720 and ±960.
            // The last row passes the half diagonal because the test runs before the increment.
            while (yOffSet < length / 2) {
                count++
                val offset = if (count % 2 == 0) {
                    initialOffSet
                } else {
                    0
                }
                // Each step covers half an icon plus half the spacing; neighbouring rows are two steps apart
                yOffSet += halfIconSize + config.verticalIconSpacing / 2
                drawIconRow(canvas, halfIconSize, config, length, iconList, yOffSet, offset, count)
                drawIconRow(canvas, halfIconSize, config, length, iconList, -yOffSet, offset, count)
                yOffSet += halfIconSize + config.verticalIconSpacing / 2
            }
        }
    }

    /**
     * Builds a random cover on the IO dispatcher and writes it as a JPEG at quality 80. The path
     * comes from the config's data-class string, which lists every field. Returns that path, or
     * null when no bitmap is made.
     */
    suspend fun createRandomCoverIntoCacheDir(context: Context): String? = withContext(Dispatchers.IO) {
        val config = Config.randomConfig()
        createCoverBitmap(context, config)?.run {
            val path = BitmapUtils.getCachePath(context, config.toString())
            FileOutputStream(File(path)).use { outputStream ->
                compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            }
            path
        }
    }

    /**
     * icons holds drawable resource ids; sizes and spacings are in pixels, and rotate is in
     * degrees for Canvas.rotate.
     */
    data class Config(
        val icons: List<Int>,
        val bgColor: Int,
        val horizonOffSet: Int = 0,
        val verticalIconSpacing: Int = 112,
        val horizonIconSpacing: Int = 208,
        val iconsFlowHorizon: Boolean = true,
        val iconSize: Int = 128,
        val width: Int = 1680,
        val rotate: Float = 0f,
        val height: Int = 720,
        val iconAlpha: Float = 0.25f
    ) {

        companion object {

            val iconResIds = listOf(
                R.drawable.ic_cover_0, R.drawable.ic_cover_1,
                R.drawable.ic_cover_2, R.drawable.ic_cover_3,
                R.drawable.ic_cover_4, R.drawable.ic_cover_5,
                R.drawable.ic_cover_6, R.drawable.ic_cover_7,
                R.drawable.ic_cover_8, R.drawable.ic_cover_9,
                R.drawable.ic_cover_10, R.drawable.ic_cover_11,
                R.drawable.ic_cover_12, R.drawable.ic_cover_13,
                R.drawable.ic_cover_14, R.drawable.ic_cover_15,
            )

            /**
             * Keeps saturation between 0.2 and 0.8 and value between 0.3 and 0.7, so the result is
             * never fully grey, black or white, with any hue.
             */
            private fun randomColor(): Int {
                return Random.run {
                    Color.HSVToColor(floatArrayOf(nextFloat() * 360, 0.2f + nextFloat() * 0.6f, 0.3f + nextFloat() * 0.4f))
                }
            }

            /**
             * Takes one to three distinct icons, since nextInt's upper bound is exclusive.
             * Rotation 0 has weight two of six, and rotated covers use the tighter horizontal
             * spacing of 156 instead of 208.
             */
            fun randomConfig(): Config {
                return Config(
                    iconResIds.shuffled().take(Random.nextInt(1, 4)),
                    bgColor = randomColor(),
                    rotate = listOf(45F, 30F, 0F, 0F, -45F, -30F).random()
                ).run {
                    if (rotate == 0F) {
                        copy(verticalIconSpacing = 112, horizonIconSpacing = 208)
                    } else {
                        copy(verticalIconSpacing = 112, horizonIconSpacing = 156)
                    }
                }.run {
                    val offsetFactors = if (rotate == 0F) {
                        listOf(-1F, -0.5F, 0F, 0F, 0.5F, 1F)
                    } else {
                        if (icons.size == 2) {
                            listOf(-1F, -0F, 0F, 1F)
                        } else {
                            listOf(-0.5F, 0F, 0F, 0.5F)
                        }
                    }
                    // Offsets are fractions of the centre pitch, which is 336 unrotated or 284
                    // rotated. For example, a rotated three-icon cover with factor 0.5 shifts rows
                    // by 142. -0F maps to the same zero shift as 0F.
                    val defaultOffSet = iconSize + horizonIconSpacing
                    val offsets = offsetFactors.map { defaultOffSet * it }
                    copy(
                        horizonOffSet = offsets.random().toInt(),
                        iconsFlowHorizon = Random.nextBoolean()
                    )
                }
            }
        }
    }
}
