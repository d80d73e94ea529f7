package app.organize.model

/** The mode of the page-number organize screen ([elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity]). */
enum class OrganizeMode { NORMAL }
