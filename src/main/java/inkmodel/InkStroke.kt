package inkmodel

/** The undo steps' name for an ink annotation of a page. */
typealias InkStroke = model.InkInfo
