package app.editor;

/**
 * The style action that changed a text block's selection, handed on to the editor's listener. Declared
 * in the order the screen's callback switches on (PdfEditCallback.onBlockDeselected): the style toggles
 * and a refresh (0 to 3) keep the text tool; colour, font and the size actions after them pick their own.
 */
public enum BlockSelection {
    BOLD, ITALIC, UNDERLINE, REFRESH_STATE, CHANGE_COLOR, CHANGE_FONT, AUTO_APPLY_FONT, CHANGE_TEXT_SIZE, INCREASE_SIZE, REDUCE_SIZE
}
