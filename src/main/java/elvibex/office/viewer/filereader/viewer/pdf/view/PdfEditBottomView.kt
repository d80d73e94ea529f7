package elvibex.office.viewer.filereader.viewer.pdf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import editbar.EditActionListener
import elvibex.office.viewer.filereader.R
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.panel.ColorPanelLayout
import theme.ThemeHelper

/**
 * The editor's bottom bar: its tools (the first, add text; the others come with the editor's later
 * parts) and, above them, the text tool's style panel (colours and size).
 */
class PdfEditBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface ToolListener {
        /** The tool [tool] (1 the first) was tapped; its view's selected state is already toggled. */
        fun onToolClick(tool: Int)
    }

    interface ActionListener {
        fun onAction()

        fun onEditAction(editMode: Int)

        fun onBottomAction()
    }

    var listener: EditActionListener? = null
    var toolListener: ToolListener? = null
    var actionListener: ActionListener? = null

    /** The add-text tool. */
    var firstToolView: View? = null
    var secondToolView: View? = null
    /** The sign tool (4). */
    var signToolView: View? = null
    var editButton: View? = null
    var toggleButton: View? = null
    var selectButton: View? = null
    var pageNumberView: TextView? = null
    var focusView: View? = null

    /** The text tool's style panel, and the frame it is shown in. */
    var colorPanel: ColorPanelLayout? = null
    var hiddenPanel: View? = null
    var extraPanel: View? = null
    var toolsLayout: View? = null

    /** The style of the text selected in the page, for the style panel (the text editor's). */
    var selectedInfo: ZjPDFCore.SelectInfo? = null
    var selectedFontInfo: ZjPDFCore.FontInfo? = null
    val darkTheme: Boolean = ThemeHelper.isDarkMode(context)
    var colorMarker: View? = null
    var colorPreview: View? = null
    var fontNameView: TextView? = null
    var increaseButton: View? = null
    var decreaseButton: View? = null

    var editMode = 0
    var selectedTool = 0
    var currentItem = 0
    private var expanded = false

    init {
        orientation = VERTICAL
        setBackgroundColor(context.getColor(R.color.viewer_toolbar))
        LayoutInflater.from(context).inflate(R.layout.layout_pdf_edit_bottom, this, true)
        hiddenPanel = findViewById(R.id.fl_text_options)
        colorPanel = findViewById(R.id.color_panel)
        toolsLayout = findViewById(R.id.ll_edit_tools)
        firstToolView = findViewById(R.id.tv_tool_text)
        firstToolView?.setOnClickListener { onActionClick(this) }
        signToolView = findViewById(R.id.tv_tool_sign)
        signToolView?.setOnClickListener {
            it.isSelected = !it.isSelected
            selectedTool = if (it.isSelected) TOOL_SIGN else 0
            toolListener?.onToolClick(TOOL_SIGN)
        }
    }

    /** The bar is shown, for the editor. */
    fun isActive(): Boolean = visibility == View.VISIBLE

    /** Shows or hides the style panel above the tools. */
    fun setExpanded(expand: Boolean) {
        expanded = expand
        hiddenPanel?.visibility = if (expand) View.VISIBLE else View.GONE
    }

    fun isExpanded(): Boolean = expanded

    fun animatePanel(panel: View, show: Boolean) {
        panel.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The style panel shows [color] as the current one; [fromUser] when it was just picked. */
    fun setColorSelected(color: Int, fromUser: Boolean) {
        colorPanel?.setColor(color, fromUser)
    }

    /** Marks the tool [tool] (1 the first, 0 none) as the one in use; [notify] tells the tool listener. */
    fun selectTool(tool: Int, notify: Boolean) {
        selectedTool = tool
        firstToolView?.isSelected = tool == 1
        secondToolView?.isSelected = tool == 2
        signToolView?.isSelected = tool == TOOL_SIGN
        if (notify) toolListener?.onToolClick(tool)
    }

    fun selectItem(item: Int, notify: Boolean) {
        currentItem = item
        selectTool(item, notify)
    }

    /** No tool in use, and the style panel closed. */
    fun clearSelection() {
        selectTool(0, false)
        setExpanded(false)
    }

    /** The tools show the tool in use again. */
    fun refreshTools() = selectTool(selectedTool, false)

    fun updateMode(mode: Int) {
        editMode = mode
        refreshTools()
    }

    /** The style panel follows whether a text is being styled ([inSelectMode] false) or not. */
    fun updateToolbar(inSelectMode: Boolean) = setExpanded(!inSelectMode)

    companion object {
        const val TOOL_SIGN = 4

        /** The first tool's tap: it turns on or off, and the tool listener hears it. */
        @JvmStatic
        fun onActionClick(view: PdfEditBottomView) {
            val toolView = view.firstToolView
            if (toolView != null) toolView.isSelected = !toolView.isSelected
            view.selectedTool = if (toolView?.isSelected == true) 1 else 0
            view.toolListener?.onToolClick(1)
        }

        /** The view's top on the screen. */
        @JvmStatic
        fun getViewY(view: View): Float {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            return location[1].toFloat()
        }
    }
}
