/*
 * Draws rounded, colored backgrounds behind runs of consecutive RecyclerView rows that share a
 * category, with a vertical category label in each. onDraw groups the visible children by
 * categoryId and passes each run to drawCategoryGroup. If the selected category has no visible
 * run, drawPinnedCategory draws a fixed-height block instead. Four ValueAnimators drive the shared
 * progress fields read during drawing: highlight, selection, pulse and flash. setSelectedCategory,
 * setHighlightedCategory and reset start or stop them, and each animator update invalidates the
 * item decorations so onDraw runs again.
 */
package com.braritro.market.view.anylist

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.DimensionUtils
import kotlin.math.PI
import kotlin.math.sin

class CategoryItemDecoration(private val adapter: CategoryProductAdapter) : RecyclerView.ItemDecoration() {

    // ── Animation state ──
    private var highlightedId: String? = null
    /**
     * Set only through setSelectedCategory. When it is non-null and onDraw finds no visible run
     * for it, the pinned block is drawn.
     */
    private var selectedCategoryId: String? = null
    /**
     * Assigned only when the selection is cleared. While selectProgress animates back to 0, this
     * category keeps its selected styling.
     */
    private var fadingCategoryId: String? = null  // previous selection while it fades out
    /**
     * The highlight animator uses an OvershootInterpolator, so this value briefly goes above 1 and
     * the group expands past its resting size.
     */
    private var highlightProgress = 0f   // 0=invisible, 1=fully highlighted
    private var selectProgress = 0f      // 0=deselected, 1=fully selected
    /**
     * Besides driving the wobble and border alpha, a value of exactly 0 turns the wobble off in
     * drawCategoryGroup.
     */
    private var pulsePhase = 0f          // border pulse (0 to 2PI, looping)
    private var flashProgress = 0f       // one-shot flash (0→1→0)

    /**
     * Used for both the fill and the stroked borders. The border code saves and restores its
     * style, width and color, so the next fill starts from a known state.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The base size is 12sp; drawCategoryLabel scales it for a highlighted group and restores it
     * before returning.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = DimensionUtils.sp(12).toFloat()
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reused by every group and pinned draw, so its contents only matter during a single draw
     * call.
     */
    private val groupRect = RectF()
    private val strokeRect = RectF()

    // ── Interpolators ──
    private val overshootInterpolator = OvershootInterpolator(2.5f)
    private val decelerateInterpolator = DecelerateInterpolator(1.5f)

    // ── Highlight animator: enter/exit highlight ──
    private val highlightAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        // Fixed 350 ms expand; setHighlightedCategory rewrites the duration and interpolator for
        // the 200 ms collapse and back.
        duration = 350
        interpolator = overshootInterpolator
        addUpdateListener {
            highlightProgress = it.animatedValue as Float
            adapter.recyclerView?.invalidateItemDecorations()
        }
    }

    // ── Select animator: persistent selection ──
    private val selectAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        // Runs 0→1 on select, or from the current value to 0 on clear, as set by
        // setSelectedCategory.
        duration = 250
        interpolator = decelerateInterpolator
        addUpdateListener {
            selectProgress = it.animatedValue as Float
            adapter.recyclerView?.invalidateItemDecorations()
        }
    }

    // ── Pulse animator: continuous border glow (loops while highlighted) ──
    private val pulseAnimator = ValueAnimator.ofFloat(0f, 2f * PI.toFloat()).apply {
        duration = 1500
        // Loops one full sine period every 1.5 s until setHighlightedCategory(null) or reset
        // cancels it.
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        addUpdateListener {
            pulsePhase = it.animatedValue as Float
            // Redraws only while a highlight id is set, so a stray tick after clearing does not
            // repaint.
            if (highlightedId != null) {
                adapter.recyclerView?.invalidateItemDecorations()
            }
        }
    }

    // ── Flash animator: one-shot border brightness flash on highlight start ──
    private val flashAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 400
        // One repeat in REVERSE mode makes a single 0→1→0 pass of 800 ms in total.
        repeatCount = 1
        repeatMode = ValueAnimator.REVERSE
        addUpdateListener {
            flashProgress = it.animatedValue as Float
            adapter.recyclerView?.invalidateItemDecorations()
        }
    }

    // ── Color helpers ──
    private fun tintColor(color: Int, factor: Float): Int {
        val r = (Color.red(color) + (255 - Color.red(color)) * factor).toInt().coerceIn(0, 255)
        val g = (Color.green(color) + (255 - Color.green(color)) * factor).toInt().coerceIn(0, 255)
        val b = (Color.blue(color) + (255 - Color.blue(color)) * factor).toInt().coerceIn(0, 255)
        return Color.argb(Color.alpha(color), r, g, b)
    }

    /**
     * Scales each RGB channel toward 0 and keeps alpha. For example, 200 with factor 0.1 becomes
     * 180.
     */
    private fun shadeColor(color: Int, factor: Float): Int {
        val r = (Color.red(color) * (1f - factor)).toInt().coerceIn(0, 255)
        val g = (Color.green(color) * (1f - factor)).toInt().coerceIn(0, 255)
        val b = (Color.blue(color) * (1f - factor)).toInt().coerceIn(0, 255)
        return Color.argb(Color.alpha(color), r, g, b)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        if (childCount == 0) return

        // Child index order may not follow adapter order, so children are sorted by adapter
        // position before runs are detected.
        val visibleChildren = (0 until childCount).map { parent.getChildAt(it) }
            .sortedBy { parent.getChildAdapterPosition(it) }

        // Records every category that got a drawn run. A category split into two separate runs is
        // drawn twice but recorded once.
        val seenCategories = mutableSetOf<String>()
        var currentGroupStart: View? = null
        var currentCategoryId: String? = null

        for (i in visibleChildren.indices) {
            val view = visibleChildren[i]
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) continue

            // Positions outside the item list are skipped rather than failing.
            val item = items.getOrNull(position) ?: continue
            // A category change closes the previous run, spanning from its first view to the child
            // just before this one.
            if (item.categoryId != currentCategoryId) {
                if (currentCategoryId != null && currentGroupStart != null) {
                    drawCategoryGroup(c, parent, currentGroupStart!!, visibleChildren[i - 1], currentCategoryId!!)
                    seenCategories.add(currentCategoryId!!)
                }
                currentCategoryId = item.categoryId
                currentGroupStart = view
            }

            // The last visible child closes whatever run is still open.
            if (i == visibleChildren.size - 1 && currentCategoryId != null && currentGroupStart != null) {
                drawCategoryGroup(c, parent, currentGroupStart!!, view, currentCategoryId!!)
                seenCategories.add(currentCategoryId!!)
            }
        }

        // When a category is selected but none of its group is visible,
        // draw a pinned header next to the visible items. This is done AFTER
        // regular groups so it draws on top.
        val sel = selectedCategoryId
        // The pinned block is drawn last, so it paints over the regular groups.
        if (sel != null && sel !in seenCategories) {
            drawPinnedCategory(c, parent, sel)
        }
    }

    private fun drawCategoryGroup(
        c: Canvas, parent: RecyclerView,
        topView: View, bottomView: View, categoryId: String
    ) {
        // A category id missing from the category list draws nothing.
        val category = categories.find { it.id == categoryId } ?: return
        // 66dp minimum height, shared with the pinned block.
        val minHeight = DimensionUtils.dp(66)

        // The rectangle spans from the top of the first view to the bottom of the last view, inset
        // by their padding.
        var left = topView.left.toFloat() + topView.paddingLeft
        var right = topView.right.toFloat() - topView.paddingRight
        var top = topView.top.toFloat() + topView.paddingTop
        var bottom = bottomView.bottom.toFloat() - bottomView.paddingBottom

        // Highlight state here is read from the adapter, while this class's own highlightedId only
        // gates pulse redraws.
        val isHighlighted = categoryId == adapter.getHighlightCategoryId()
        // The second clause keeps a just-cleared category styled as selected until its fade-out
        // reaches 0.
        val isSelected = categoryId == selectedCategoryId ||
            (selectedCategoryId == null && categoryId == fadingCategoryId && selectProgress > 0f)

        // A group without height is only drawn, at minimum height, while it is
        // highlighted or selected.
        if (bottom <= top) {
            if (isHighlighted || isSelected) {
                bottom = top + minHeight
            } else {
                return
            }
        } else {
            val height = bottom - top
            // A short run grows downward only. For example, a 40dp run is drawn 66dp tall and
            // overhangs the rows below it.
            if (height < minHeight) {
                // Short group: ensure minHeight
                bottom = top + minHeight
            }
        }

        groupRect.set(left, top, right, bottom)

        // Expand highlighted group outward
        if (isHighlighted && highlightProgress > 0f) {
            // The wobble is sin(phase) × 1.5, so it swings between −1.5 and +1.5 before conversion
            // through DimensionUtils.dp.
            val wobble = if (pulsePhase > 0f) sin(pulsePhase) * 1.5f else 0f
            val expand = DimensionUtils.dp(6) * highlightProgress + DimensionUtils.dp(wobble)
            // A negative inset grows the rectangle on all four sides. At full progress the group
            // spreads about 6dp outward, plus the wobble.
            groupRect.inset(-expand, -expand)
        }

        // A color string that Color.parseColor rejects falls back to gray.
        var baseColor = try {
            Color.parseColor(category.color)
        } catch (_: Exception) {
            Color.GRAY
        }

        // Apply fill color based on state
        if (isHighlighted) {
            // Lightens the color by 15% at progress 0, rising to 20% at progress 1.
            baseColor = tintColor(baseColor, 0.15f + highlightProgress * 0.05f)
        } else if (isSelected) {
            // persistent selection: solid color (darker tint)
            if (selectProgress > 0f) {
                // Darkens the color by up to 10% as selection completes.
                baseColor = shadeColor(baseColor, 0.1f * selectProgress)
            }
        }

        fillPaint.color = baseColor
        fillPaint.style = Paint.Style.FILL
        val cornerRadius = DimensionUtils.dp(8).toFloat()
        // The fill is drawn first so that the borders and label paint over it.
        c.drawRoundRect(groupRect, cornerRadius, cornerRadius, fillPaint)

        // ── Border glow for highlighted ──
        if (isHighlighted && highlightProgress > 0f) {
            // One-shot flash (brief brightness burst on highlight start)
            if (flashProgress > 0f) {
                // The flash ring widens to 4dp and its alpha climbs to 80 at the peak of the
                // flash.
                val flashWidth = DimensionUtils.dp(4).toFloat() * flashProgress
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = flashWidth
                val glowAlpha = (80f * flashProgress).toInt()
                strokePaint.color = Color.argb(glowAlpha, 255, 255, 255)
                strokeRect.set(groupRect)
                // A stroke is centered on its path, so growing the rectangle by half the width
                // places the ring just outside the group edge. The corner radius grows by the same
                // amount to stay concentric.
                strokeRect.inset(-flashWidth / 2f, -flashWidth / 2f)
                c.drawRoundRect(strokeRect, cornerRadius + flashWidth / 2f, cornerRadius + flashWidth / 2f, strokePaint)
            }

            // Continuous pulse border glow
            val saveStyle = fillPaint.style
            val saveWidth = fillPaint.strokeWidth
            val saveColor = fillPaint.color
            fillPaint.style = Paint.Style.STROKE
            // The border thickens from 1.5dp to 2.5dp as the highlight progresses.
            val pulseWidth = DimensionUtils.dp(1.5f + highlightProgress * 1.0f).toFloat()
            fillPaint.strokeWidth = pulseWidth
            // 200 + 55·sin gives an alpha between 145 and 255 over each pulse cycle.
            val pulseAlpha = (200f + 55f * sin(pulsePhase)).toInt().coerceIn(0, 255)
            fillPaint.color = Color.argb(pulseAlpha, 255, 255, 255)
            c.drawRoundRect(groupRect, cornerRadius, cornerRadius, fillPaint)
            fillPaint.style = saveStyle
            fillPaint.strokeWidth = saveWidth
            fillPaint.color = saveColor
        }

        // ── Solid border for persistent selection ──
        if (isSelected && !isHighlighted && selectProgress > 0.5f) {
            val saveStyle = fillPaint.style
            val saveWidth = fillPaint.strokeWidth
            val saveColor = fillPaint.color
            fillPaint.style = Paint.Style.STROKE
            fillPaint.strokeWidth = DimensionUtils.dp(1).toFloat()
            val alpha = (100f * (selectProgress - 0.5f) * 2f).toInt()
            fillPaint.color = Color.argb(alpha, 255, 255, 255)
            c.drawRoundRect(groupRect, cornerRadius, cornerRadius, fillPaint)
            fillPaint.style = saveStyle
            fillPaint.strokeWidth = saveWidth
            fillPaint.color = saveColor
        }

        // ── Draw vertical text ──
        drawCategoryLabel(c, category, groupRect, isHighlighted)
    }

    /**
     * Stacks the label vertically, centered on the rectangle's height, with each line centered on
     * a column 8dp from the rectangle's left edge.
     */
    private fun drawCategoryLabel(c: Canvas, category: CategoryInfo, rect: RectF,
                                   isHighlighted: Boolean) {
        val text = category.name
        if (text.isEmpty()) return

        // A highlighted label grows by up to 10%, following highlightProgress and its overshoot.
        val scale = if (isHighlighted) 1f + highlightProgress * 0.1f else 1f
        val oldTextSize = textPaint.textSize
        // From here on, every return path restores the original text size.
        textPaint.textSize = oldTextSize * scale

        // One line per newline-separated part, otherwise one line per character
        val lines = if (text.contains("\n")) {
            text.split("\n").map { it }
        } else {
            text.map { it.toString() }
        }.filter { it.isNotBlank() }
        // Blank entries were already filtered out, so a name made only of spaces draws nothing.
        val nonEmptyLines = lines
        if (nonEmptyLines.isEmpty()) {
            textPaint.textSize = oldTextSize
            return
        }

        val fm = textPaint.fontMetrics
        val lineHeight = fm.descent - fm.ascent
        val gap = DimensionUtils.sp(2)
        // For example, 3 lines of height 16 with gaps of 2 give 3 × 16 + 2 × 2 = 52.
        val totalTextHeight = nonEmptyLines.size * lineHeight + (nonEmptyLines.size - 1) * gap
        val groupHeight = rect.bottom - rect.top
        // Centers the block in the rectangle. Subtracting the negative ascent turns the block's
        // top edge into the first baseline.
        var startY = rect.top + groupHeight / 2f - totalTextHeight / 2f - fm.ascent

        // The paint uses Align.CENTER, so this x is the middle of each glyph, not its left edge.
        val centerX = rect.left + DimensionUtils.dp(8)
        val lastIndex = nonEmptyLines.size - 1
        nonEmptyLines.forEachIndexed { index, line ->
            c.drawText(line, centerX.toFloat(), startY, textPaint)
            if (index < lastIndex) {
                startY += lineHeight + gap
            }
        }
        textPaint.textSize = oldTextSize
    }

    /**
     * Draw a persistent "pinned" category rect when none of the category's items
     * are currently visible in the RecyclerView:
     *   - at the top of the first visible item of a later category,
     *   - else below the last visible item of an earlier category,
     *   - else at the top of the RecyclerView.
     */
    private fun drawPinnedCategory(c: Canvas, parent: RecyclerView, categoryId: String) {
        // Position in the category list decides whether a visible row belongs to an earlier or a
        // later section.
        val category = categories.find { it.id == categoryId } ?: return
        val sectionIndex = categories.indexOf(category)
        val minHeight = DimensionUtils.dp(66)

        // Fallback: the parent's width minus its padding and 12dp on each side, at y = 0.
        var left = parent.paddingLeft.toFloat() + DimensionUtils.dp(12)
        var right = parent.width.toFloat() - parent.paddingRight - DimensionUtils.dp(12)
        var pinnedTop = 0f

        // Walk visible children — first one with a LATER category sticks at top;
        // otherwise the last one with an EARLIER category anchors below it.
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) continue
            val item = items.getOrNull(position) ?: continue
            // An item whose category is not in the list gets −1 and is therefore treated as
            // earlier.
            val itemCatIndex = categories.indexOfFirst { it.id == item.categoryId }
            // The first later-category child ends the walk. Earlier-category children keep
            // overwriting the anchor, so the last one seen before that point wins.
            if (itemCatIndex > sectionIndex) {
                // Later category — this is our top anchor
                pinnedTop = view.top.toFloat()
                left = view.left.toFloat() + view.paddingLeft
                right = view.right.toFloat() - view.paddingRight
                break
            } else if (itemCatIndex < sectionIndex) {
                pinnedTop = view.bottom.toFloat()
                left = view.left.toFloat() + view.paddingLeft
                right = view.right.toFloat() - view.paddingRight
            }
        }

        // The pinned block always has the fixed 66dp height, whatever the rows around it.
        groupRect.set(left, pinnedTop, right, pinnedTop + minHeight)

        // Solid color for selected category
        var baseColor = try {
            Color.parseColor(category.color)
        } catch (_: Exception) {
            Color.GRAY
        }
        // Applies the same up-to-10% shading as a selected group.
        if (selectProgress > 0f) {
            baseColor = shadeColor(baseColor, 0.1f * selectProgress)
        }

        fillPaint.color = baseColor
        fillPaint.style = Paint.Style.FILL
        val cornerRadius = DimensionUtils.dp(8).toFloat()
        c.drawRoundRect(groupRect, cornerRadius, cornerRadius, fillPaint)

        // The pinned label is never scaled for highlight.
        drawCategoryLabel(c, category, groupRect, false)
    }

    /**
     * Returns all selection, highlight and animation state to idle and redraws.
     */
    fun reset() {
        selectedCategoryId = null
        highlightedId = null
        // The animators are cancelled before the progress fields are zeroed, so no later update
        // overwrites the zeros.
        highlightAnimator.cancel()
        selectAnimator.cancel()
        pulseAnimator.cancel()
        flashAnimator.cancel()
        highlightProgress = 0f
        selectProgress = 0f
        pulsePhase = 0f
        flashProgress = 0f
        adapter.recyclerView?.invalidateItemDecorations()
    }

    /**
     * Repeating the current id does nothing. Switching straight from one category to another fades
     * nothing and animates the new one from 0.
     */
    fun setSelectedCategory(categoryId: String?) {
        if (this.selectedCategoryId == categoryId) return
        // Remembers the old category only when selection is being cleared, so it can fade out.
        fadingCategoryId = if (categoryId == null) this.selectedCategoryId else null
        this.selectedCategoryId = categoryId
        if (categoryId != null) {
            selectAnimator.cancel()
            selectAnimator.setFloatValues(0f, 1f)
            selectAnimator.start()
        } else {
            selectAnimator.cancel()
            // Starting from the current progress avoids a jump when a selection is cleared
            // mid-animation, for example 0.6 → 0.
            selectAnimator.setFloatValues(selectProgress, 0f)
            selectAnimator.start()
        }
    }

    /**
     * Repeating the current id does nothing. A new id restores the 350 ms overshoot settings,
     * which the collapse branch replaces.
     */
    fun setHighlightedCategory(id: String?) {
        if (highlightedId == id) return
        highlightedId = id
        if (id != null) {
            highlightAnimator.cancel()
            highlightAnimator.setFloatValues(0f, 1f)
            highlightAnimator.duration = 350
            highlightAnimator.interpolator = overshootInterpolator
            highlightAnimator.start()
            // Start continuous loops if not already running
            if (!pulseAnimator.isRunning) {
                pulseAnimator.start()
            }
            // The flash restarts for every newly highlighted id.
            flashAnimator.cancel()
            flashAnimator.start()
        } else {
            // Collapse back down (quicker than expand)
            highlightAnimator.cancel()
            // Collapses from wherever the highlight currently is, over 200 ms with deceleration.
            highlightAnimator.setFloatValues(highlightProgress, 0f)
            highlightAnimator.duration = 200
            highlightAnimator.interpolator = decelerateInterpolator
            highlightAnimator.start()
            pulseAnimator.cancel()
            // Zeroing the phase turns off the wobble, which drawCategoryGroup applies only when
            // the phase is greater than 0.
            pulsePhase = 0f
            flashProgress = 0f
        }
        // Redraws immediately, before the first animator tick arrives.
        adapter.recyclerView?.invalidateItemDecorations()
    }

    /**
     * Both getters read the adapter on every access, so drawing always uses its current lists.
     */
    private val categories get() = adapter.categories
    private val items get() = adapter.items
}
