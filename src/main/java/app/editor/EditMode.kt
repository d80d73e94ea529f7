package app.editor

/**
 * The text editor's state. Its callers switch on the ordinals: the screen's callback treats 1 to 3
 * as editing text and 0 and 4 as leaving it; aligning a block refreshes it at 1, applies the block
 * update at 2, and also moves the selection handles at 3.
 */
enum class EditMode {
    NONE, EDIT_TEXT, ADJUST_TEXT_BLOCK, SELECT_TEXT, ADJUST_IMAGE, ADD_TEXT
}
