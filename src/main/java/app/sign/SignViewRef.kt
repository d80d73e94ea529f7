package app.sign

import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditSignBottomView

/** The sign list a step started from, for the step to refresh once it is done. */
class SignViewRef(@JvmField val view: PdfEditSignBottomView)
