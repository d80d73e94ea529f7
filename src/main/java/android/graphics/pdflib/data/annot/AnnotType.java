/*
 * Annotation kinds, each tied to a fixed integer code returned by getValue. The codes are not
 * consecutive (0, 1, 9 to 12, 101, 102), so ordinal() cannot stand in for getValue.
 */
package android.graphics.pdflib.data.annot;

public enum AnnotType {
    UNKNOWN(0),
    NOTE(1),
    HIGHLIGHT(9),
    UNDERLINE(10),
    SQUIGGLY(11),
    STRIKEOUT(12),
    STAMP_TEXT(101),
    STAMP_IMAGE(102);

    private final int value;

    AnnotType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
