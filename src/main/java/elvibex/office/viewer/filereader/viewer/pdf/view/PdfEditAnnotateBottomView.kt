/*
 * A panel for the draw and shape pens that reads and writes one shared preferences file. Each
 * control saves its value under its own key as soon as the user changes it, and update() redraws
 * every control from the stored values. The static pen() reads the same keys, so drawing code can
 * get the current pen without the view. The seek bars hold offsets from the minimum width and
 * opacity, not the values themselves.
 */
package elvibex.office.viewer.filereader.viewer.pdf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import elvibex.office.viewer.filereader.R
import lib.pdfeditor.Annotation.AnnotationType
import lib.zj.pdfeditor.panel.ColorPanelLayout

/**
 * The draw and shape tools' pen panel: colour swatches, line width, opacity, and for the shape tool
 * the shape (square, circle, line, arrow). Each value is kept under its own key.
 */
class PdfEditAnnotateBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The pen: colour, width in points, opacity in percent, shape. */
    class Pen(val color: Int, val width: Float, val opacity: Int, val shape: Int) {
        /**
         * Turns percent into an 8-bit alpha with integer division: 50 gives 50*255/100 = 127, and
         * 100 gives 255.
         */
        fun alpha(): Int = opacity * 255 / 100

        fun shapeType(): AnnotationType = when (shape) {
            SHAPE_CIRCLE -> AnnotationType.CIRCLE
            // Line and arrow both map to LINE; square and any unknown value fall back to SQUARE.
            SHAPE_LINE, SHAPE_ARROW -> AnnotationType.LINE
            else -> AnnotationType.SQUARE
        }
    }

    /** The shapes row is shown (the shape tool). */
    var showShapes = false
    private val colorPanel: ColorPanelLayout
    private val widthBar: SeekBar
    private val opacityBar: SeekBar
    private val shapeViews: List<View>

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_pdf_edit_annotate, this, true)
        colorPanel = findViewById(R.id.annot_color_panel)
        // the panel's own slider is the text size: the pen's width has its own
        colorPanel.getChildAt(1)?.visibility = View.GONE
        // A picked colour is only stored; the panel already shows the pick, so no update is
        // needed.
        colorPanel.colorListener = ColorPanelLayout.ColorListener { color -> prefs(context).edit().putInt(KEY_COLOR, color).apply() }
        widthBar = findViewById(R.id.sb_pen_width)
        // Progress 0 to 19 stands for widths 1 to 20; the default width of 3 is progress 2.
        widthBar.max = (MAX_WIDTH - MIN_WIDTH).toInt()
        opacityBar = findViewById(R.id.sb_pen_opacity)
        // Progress 0 to 90 stands for opacity 10 to 100 percent, so the pen never becomes fully
        // transparent.
        opacityBar.max = 100 - MIN_OPACITY
        // Only moves by the user are saved, so update() setting the progress does not write back.
        widthBar.setOnSeekBarChangeListener(SeekListener { prefs(context).edit().putFloat(KEY_WIDTH, MIN_WIDTH + it).apply() })
        opacityBar.setOnSeekBarChangeListener(SeekListener { prefs(context).edit().putInt(KEY_OPACITY, MIN_OPACITY + it).apply() })
        // A view's position in this list is its shape value, and the order matches SHAPE_SQUARE to
        // SHAPE_ARROW.
        shapeViews = listOf(R.id.tv_shape_square, R.id.tv_shape_circle, R.id.tv_shape_line, R.id.tv_shape_arrow).map { findViewById(it) }
        shapeViews.forEachIndexed { shape, view ->
            view.setOnClickListener {
                prefs(context).edit().putInt(KEY_SHAPE, shape).apply()
                // The marks are redrawn so only the tapped shape shows as selected.
                update()
            }
        }
        update()
    }

    /** Shows the pen as it is kept. */
    fun update() {
        val pen = pen(context)
        colorPanel.selectColor(pen.color, false)
        // A stored width is truncated to a whole step; the bar only stores whole steps.
        widthBar.progress = (pen.width - MIN_WIDTH).toInt()
        opacityBar.progress = pen.opacity - MIN_OPACITY
        shapeViews.forEachIndexed { shape, view -> view.isSelected = shape == pen.shape }
        findViewById<View>(R.id.ll_shapes).visibility = if (showShapes) View.VISIBLE else View.GONE
    }

    private class SeekListener(val onChange: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) onChange(progress)
        }

        override fun onStartTrackingTouch(bar: SeekBar) {}

        override fun onStopTrackingTouch(bar: SeekBar) {}
    }

    companion object {
        const val SHAPE_SQUARE = 0
        const val SHAPE_CIRCLE = 1
        const val SHAPE_LINE = 2
        const val SHAPE_ARROW = 3
        const val MIN_WIDTH = 1f
        const val MAX_WIDTH = 20f
        const val MIN_OPACITY = 10
        private const val PREFS = "annotate_pen"
        private const val KEY_COLOR = "pen_color"
        private const val KEY_WIDTH = "pen_width"
        private const val KEY_OPACITY = "pen_opacity"
        private const val KEY_SHAPE = "pen_shape"

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        @JvmStatic
        fun pen(context: Context): Pen {
            val p = prefs(context)
            // These defaults apply until the user changes a value: a fixed opaque colour, width 3,
            // full opacity and square.
            return Pen(p.getInt(KEY_COLOR, 0xFFE53935.toInt()), p.getFloat(KEY_WIDTH, 3f), p.getInt(KEY_OPACITY, 100), p.getInt(KEY_SHAPE, SHAPE_SQUARE))
        }
    }
}
