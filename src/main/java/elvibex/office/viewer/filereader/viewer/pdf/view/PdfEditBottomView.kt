package elvibex.office.viewer.filereader.viewer.pdf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import lib.zj.text.PDFFreeTextEditView
import app.editor.BlockSelection
import editbar.EditActionListener
import elvibex.office.viewer.filereader.R
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.panel.ColorPanelLayout
import theme.ThemeHelper
import elvibex.office.viewer.filereader.viewer.pdf.DateFormatHelper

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

    @JvmField var listener: EditActionListener? = null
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
    @JvmField
    var colorPanel: ColorPanelLayout? = null
    @JvmField
    var hiddenPanel: View? = null
    @JvmField
    var extraPanel: View? = null
    var toolsLayout: View? = null

    /** The style of the text selected in the page, for the style panel (the text editor's). */
    @JvmField
    var selectedInfo: ZjPDFCore.SelectInfo? = null
    @JvmField
    var selectedFontInfo: ZjPDFCore.FontInfo? = null
    @JvmField
    val darkTheme: Boolean = ThemeHelper.isDarkMode(context)
    @JvmField
    var colorMarker: View? = null
    @JvmField
    var colorPreview: View? = null
    @JvmField
    var fontNameView: TextView? = null
    @JvmField
    var increaseButton: View? = null
    @JvmField
    var decreaseButton: View? = null

    /** The text editor's font panel: the font list, the style toggles, the size steps and the alignment tabs. */
    @JvmField
    var fontOptions: View? = null
    @JvmField
    var fontsManager: FontsManagerView? = null
    var boldButton: View? = null
    var italicButton: View? = null
    var underlineButton: View? = null
    var alignTabs: List<View> = emptyList()
    /** Hears the font panel's controls (the editor applies them to the text being edited). */
    var styleListener: StyleListener? = null

    var editMode = 0

    /**
     * Another version's font size panel (`app/ui/handlers/ActionDispatcher` 14): the text box whose size it edits and
     * the size shown; the built text tool sets the size in its dialog, so none is set here.
     */
    var freeTextView: PDFFreeTextEditView? = null
    var fontSizeText: TextView? = null
    var fontSizeBar: SeekBar? = null

    fun isFontEditing(): Boolean = freeTextView != null

    /** A text box's change as an undo step: this editor's undo holds the engine's edits only, so it is not recorded. */
    fun recordFontChange(view: PDFFreeTextEditView, oldColor: Int, newColor: Int, oldSize: Int, newSize: Int, oldText: String, newText: String) {}
    @JvmField var selectedTool = 0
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
        initFontPanel()
    }

    /** The font panel's controls: a style action, or an alignment tab (0 left to 3 justify). */
    interface StyleListener {
        fun onStyle(action: BlockSelection)

        fun onAlign(tab: Int)
    }

    private fun initFontPanel() {
        fontOptions = findViewById(R.id.ll_font_options)
        fontsManager = findViewById(R.id.fonts_manager)
        fontNameView = findViewById(R.id.tv_font_name)
        boldButton = findViewById(R.id.tv_font_bold)
        italicButton = findViewById(R.id.tv_font_italic)
        underlineButton = findViewById(R.id.tv_font_underline)
        decreaseButton = findViewById(R.id.tv_size_decrease)
        increaseButton = findViewById(R.id.tv_size_increase)
        colorMarker = findViewById(R.id.v_color_marker)
        colorPreview = findViewById(R.id.v_color_preview)
        alignTabs = listOf(R.id.tv_align_left, R.id.tv_align_center, R.id.tv_align_right, R.id.tv_align_justify).map { findViewById(it) }
        fontNameView?.setOnClickListener {
            val list = fontsManager ?: return@setOnClickListener
            if (list.visibility == View.VISIBLE) list.visibility = View.GONE else list.show()
        }
        val actions = mapOf(boldButton to BlockSelection.BOLD, italicButton to BlockSelection.ITALIC, underlineButton to BlockSelection.UNDERLINE,
            decreaseButton to BlockSelection.REDUCE_SIZE, increaseButton to BlockSelection.INCREASE_SIZE)
        for ((view, action) in actions) view?.setOnClickListener { styleListener?.onStyle(action) }
        alignTabs.forEachIndexed { tab, view -> view.setOnClickListener { styleListener?.onAlign(tab) } }
    }

    /** The style toggles show the edited text's style. */
    fun setFontStyle(bold: Boolean, italic: Boolean, underline: Boolean, strikeout: Boolean, minSize: Float, maxSize: Float) {
        boldButton?.isSelected = bold
        italicButton?.isSelected = italic
        underlineButton?.isSelected = underline
    }

    /** The alignment tab [tab] (0 left to 3 justify, -1 none) is marked. */
    fun setTextFormatAlign(tab: Int) {
        alignTabs.forEachIndexed { i, view -> view.isSelected = i == tab }
    }

    /** The bar is shown, for the editor. */
    fun isActive(): Boolean = visibility == View.VISIBLE

    /** Shows or hides the style panel above the tools. */
    fun setExpanded(expand: Boolean) {
        expanded = expand
        fontOptions?.visibility = View.GONE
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
    fun updateToolbar(inSelectMode: Boolean) {
        setExpanded(!inSelectMode)
        if (!inSelectMode) fontOptions?.visibility = View.VISIBLE
    }

    // Another version's date field (app/dialog/CallbackDispatcher's last branch shows its format popup over
    // [dateAnchor]); this bar has no date button, so nothing sets them.
    fun interface DateFormatListener {
        fun onDateFormatClick()
    }

    var editListener: DateFormatListener? = null
    var dateAnchor: View? = null
    var dateFormatPopup: DateFormatHelper? = null
    var lastDismissTime = 0L
    var dateFormat = ""

    fun patternOf(format: String) = DateFormatHelper.DateUtils.findDatePattern(format)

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
