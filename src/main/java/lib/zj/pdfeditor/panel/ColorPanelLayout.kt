package lib.zj.pdfeditor.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import colors.ColorItem
import colors.ColorManager

/**
 * The text tool's style panel: a row of colour swatches and, below it, the text size (points) on a
 * slider. [colorListener] hears a colour picked, [onSizeChanged] a size.
 */
class ColorPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface ColorListener {
        fun onColorSelected(color: Int)
    }

    @JvmField
    val recyclerView = RecyclerView(context)

    @JvmField
    var colors: ArrayList<ColorItem> = ColorManager.Holder.INSTANCE.getDefaultColors()

    @JvmField
    var adapter: ColorAdapter? = null

    @JvmField
    var contentWidth = 0

    /** A swatch's side in pixels. */
    @JvmField
    var sizeValue = resources.displayMetrics.density * 40

    @JvmField
    var layoutMode = 0

    var colorListener: ColorListener? = null
    var onSizeChanged: ((Float) -> Unit)? = null

    private val sizeBar = SeekBar(context)

    init {
        orientation = VERTICAL
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        sizeBar.max = (MAX_TEXT_SIZE - MIN_TEXT_SIZE).toInt()
        sizeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) onSizeChanged?.invoke(MIN_TEXT_SIZE + progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        addView(sizeBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val created = ColorAdapter(context, colors, sizeValue, contentWidth, layoutMode)
        created.clickHandler = ColorAdapter.ClickHandler(this)
        adapter = created
        recyclerView.adapter = created
    }

    /** The index of [color] in the palette, -1 when it is not there. */
    fun getColorIndex(color: Int): Int = colors.indexOfFirst { it.color == color }

    /** Marks the swatch at [index] selected. */
    fun selectColor(index: Int) {
        val a = adapter ?: return
        a.selectedPosition = index
        a.notifyDataSetChanged()
    }

    /** Marks [color]'s swatch selected; [notify] tells the listener too. */
    fun selectColor(color: Int, notify: Boolean) {
        selectColor(getColorIndex(color))
        if (notify) colorListener?.onColorSelected(color)
    }

    fun setSelectedColor(color: Int, notify: Boolean) = selectColor(color, notify)

    /** Shows [color] as the current one; [fromUser] when it was just picked. */
    fun setColor(color: Int, fromUser: Boolean) = selectColor(color, false)

    /** Selects the swatch at [position] and brings it into view. */
    fun setSelection(position: Int, smooth: Boolean) {
        selectColor(position)
        if (position < 0) return
        if (smooth) recyclerView.smoothScrollToPosition(position) else recyclerView.scrollToPosition(position)
    }

    /** Shows [size] (points) on the slider. */
    fun setTextSize(size: Float) {
        sizeBar.progress = (size.coerceIn(MIN_TEXT_SIZE, MAX_TEXT_SIZE) - MIN_TEXT_SIZE).toInt()
    }

    companion object {
        const val MIN_TEXT_SIZE = 6f
        const val MAX_TEXT_SIZE = 72f
    }
}
