package lib.pdfeditor

/** A created PDF's page template. */
enum class TemplateType { Blank, Line2, Cornell, Notes }
