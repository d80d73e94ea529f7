package items

import lib.pdfeditor.TemplateType
import model.ColorItem
import model.LabelType

/** A page template as the template list shows it. */
class PageItem {
    var type = TemplateType.Blank
    var label = LabelType.None
    var pageSizeItem by this::label
    lateinit var color: ColorItem
}
