package io.marriage.game.ui.lobby

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

/**
 * Wheel of fortune: coloured pie slices with gold dividers, a gold rim with studs,
 * and a dark-purple centre hub with a gold star.
 *
 * Each slice shows two lines: an amount and an upper-cased sub label.
 * Slice labels are set from [setSliceLabels], which splits each string at the first space.
 */
class SpinWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Slice entry: (primary amount, sub label, fill colour). */
    data class WheelSlice(val topLabel: String, val subLabel: String, val fillColor: Int)

    private var slices: List<WheelSlice> = defaultSlices()

    // ── Paints ──
    private val slicePaint  = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL   }
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FFD700")
        strokeWidth = resources.displayMetrics.density * 3f
    }
    private val rimPaint    = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#D4A934")
        strokeWidth = resources.displayMetrics.density * 8f
    }
    private val rimDarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#3B0A73")
        strokeWidth = resources.displayMetrics.density * 3f
    }
    private val studPaint   = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FFF5D56E")
    }
    private val textPrimaryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        setShadowLayer(3f, 1f, 1.5f, Color.parseColor("#CC000000"))
    }
    private val textSubPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFF5D56E")
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        setShadowLayer(2f, 1f, 1f, Color.parseColor("#CC000000"))
    }
    private val hubFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#4E0D8E")
    }
    private val hubTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFD700")
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
    }

    /**
     * Reused across draws so onDraw allocates no rectangle.
     */
    private val arcBounds = RectF()

    /** Replaces the slices with one slice per label; an empty list is ignored. */
    fun setSliceLabels(labels: List<String>) {
        if (labels.isEmpty()) return
        val palette = defaultPalette()
        slices = labels.mapIndexed { i, s ->
            val parts = s.trim().split(" ", limit = 2)
            val amt = parts.getOrElse(0) { s }
            // A label with no space gets an empty sub label, which onDraw then skips.
            val cur = parts.getOrElse(1) { "" }.uppercase()
            WheelSlice(
                topLabel = amt,
                subLabel = cur,
                fillColor = palette[i % palette.size]
            )
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = slices.size
        // Guards the 360 / n division below.
        if (n == 0) return

        val cx = width / 2f
        val cy = height / 2f
        val density = resources.displayMetrics.density
        // The inset keeps the rim inside the view. The gold stroke reaches outerR + 4 dp and the
        // dark ring reaches outerR + 5 dp, both within the 7 dp margin.
        val outerR = (Math.min(width, height) / 2f) - 7f * density
        // A view too small for the inset would give a zero or negative radius, so nothing is
        // drawn.
        if (outerR <= 0f) return

        arcBounds.set(cx - outerR, cy - outerR, cx + outerR, cy + outerR)

        val sweep = 360f / n
        // Centres slice 0 on 12 o'clock. With 8 slices, sweep is 45, so slice 0 spans -112.5 to
        // -67.5 and its middle is -90, straight up.
        val startBase = -90f - sweep / 2f

        // Text sizing: scaled to the wheel radius, clamped to a readable range.
        textPrimaryPaint.textSize = (0.145f * outerR).coerceIn(10f * density, 15f * density)
        textSubPaint.textSize     = (0.100f * outerR).coerceIn(7.5f * density, 11f * density)

        for (i in 0 until n) {
            val start = startBase + i * sweep

            // 1. Fill the wedge
            slicePaint.color = slices[i].fillColor
            canvas.drawArc(arcBounds, start, sweep, true, slicePaint)

            // 2. Divider
            canvas.drawArc(arcBounds, start, sweep, true, dividerPaint)

            // 3. Label, drawn along the wedge's centre line.
            val mid = start + sweep / 2f
            // Save and restore keep each slice's rotation from adding to the next.
            canvas.save()
            // Rotate about the wheel centre so the wedge's centre line points straight up.
            canvas.rotate(90f + mid, cx, cy)
            val labelY = cy - (outerR * 0.68f)
            val subY   = cy - (outerR * 0.52f)
            canvas.drawText(slices[i].topLabel, cx, labelY, textPrimaryPaint)
            if (slices[i].subLabel.isNotEmpty()) {
                canvas.drawText(slices[i].subLabel, cx, subY, textSubPaint)
            }
            canvas.restore()
        }

        // 4. Rim: fat gold line, then a dark line just outside it.
        canvas.drawCircle(cx, cy, outerR, rimPaint)
        // Drawn after the gold, it covers the gold stroke's outer 2 dp (outerR + 2 to + 4 dp).
        canvas.drawCircle(cx, cy, outerR + 3.5f * density, rimDarkPaint)

        // 5. Rim studs — 2 per slice
        val totalStuds = n * 2
        for (k in 0 until totalStuds) {
            // Studs start at the top and step by half a sweep. With slice 0 centred on top, even k
            // lands on a slice centre and odd k on a divider. For 8 slices, k = 1 gives -67.5.
            val angle = 360.0 / totalStuds * k - 90.0
            val rad = Math.toRadians(angle)
            val sx = cx + (outerR * Math.cos(rad)).toFloat()
            val sy = cy + (outerR * Math.sin(rad)).toFloat()
            canvas.drawCircle(sx, sy, 2.6f * density, studPaint)
        }

        // 6. Centre hub — dark purple disc + gold ring + gold ★
        val hubR = outerR * 0.21f
        canvas.drawCircle(cx, cy, hubR, hubFillPaint)
        // The divider paint is reused to draw the hub's gold ring.
        canvas.drawCircle(cx, cy, hubR, dividerPaint)
        hubTextPaint.textSize = hubR * 0.56f
        // Vertically-centre the star: baseline = cy - (descent + ascent) / 2
        val starBaseline = cy - (hubTextPaint.descent() + hubTextPaint.ascent()) / 2f
        canvas.drawText("★", cx, starBaseline, hubTextPaint)
    }

    // ── Palette (slices cycle through these colours) ──
    private fun defaultPalette(): List<Int> = listOf(
        Color.parseColor("#8E24AA"),  // purple
        Color.parseColor("#1B5E20"),  // dark green
        Color.parseColor("#C62828"),  // red
        Color.parseColor("#1565C0"),  // blue
        Color.parseColor("#6A1B9A"),  // deep purple
        Color.parseColor("#2E7D32"),  // green
        Color.parseColor("#AD1457"),  // pink
        Color.parseColor("#4527A0")   // indigo
    )

    // ── Fallback default labels (8 slices) ──
    private fun defaultSlices(): List<WheelSlice> {
        val palette = defaultPalette()
        val labels = listOf(
            "500" to "COINS",
            "10"  to "GEMS",
            "1,000" to "COINS",
            "5"   to "GEMS",
            "2,500" to "COINS",
            "25"  to "GEMS",
            "200" to "COINS",
            "5,000" to "COINS"
        )
        return labels.mapIndexed { i, (a, c) ->
            WheelSlice(a, c, palette[i % palette.size])
        }
    }
}
