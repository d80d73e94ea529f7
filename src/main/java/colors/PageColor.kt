package colors

import elvibex.office.viewer.filereader.R

/** The colour of a blank page the organize inserts: a colour resource, or for [CUSTOM] the colour itself. */
enum class PageColor(var value: Int) {
    WHITE(R.color.white),
    CUSTOM(0)
}
