/*
 * Mutable record of one annotation: its type, native handle, color, index, text size, bounding
 * rectangle and note text. The type starts as UNKNOWN, the rectangle as an empty RectF and the
 * note as an empty string. toString joins every field as label and value pairs.
 */
package android.graphics.pdflib.data.annot;

import android.graphics.RectF;

import h.h.b.e_2;
import h.h.b.g_2;

public final class Annot {

    public static final Companion Companion = new Companion(null);

    //Annot type.
    private AnnotType annotType = AnnotType.UNKNOWN;

    //The cPointer of the Annot.
    private long cPointer;

    //Annot color.
    private int color;

    //Index of the annotation.
    private int index;

    //Text size.
    private float textSize;

    //Annotation rectangle.
    private RectF rectF = new RectF();

    //Annotation content.
    private String note = "";


    public final AnnotType getAnnotType() {
        return annotType;
    }

    public final long getCPointer() {
        return cPointer;
    }

    public final int getColor() {
        return color;
    }

    public final int getIndex() {
        return index;
    }

    public final String getNote() {
        return note;
    }

    /**
     * Returns the stored rectangle itself, so changing the returned object changes this
     * annotation's bounds.
     */
    public final RectF getRectF() {
        return rectF;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final void setAnnotType(AnnotType annotType) {
        g_2.e(annotType, "<set-?>");
        this.annotType = annotType;
    }

    public final void setCPointer(long cPointer) {
        this.cPointer = cPointer;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setNote(String note) {
        g_2.e(note, "<set-?>");
        this.note = note;
    }

    /**
     * Keeps the given reference instead of copying it, so later edits to the caller's RectF show
     * up here.
     */
    public final void setRectF(RectF rectF) {
        g_2.e(rectF, "<set-?>");
        this.rectF = rectF;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * The color is printed as a signed int, not as hex. For example, an opaque red 0xFFFF0000
     * appears as "color -65536".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("index ");
        sb.append(index);
        sb.append(" annotType ");
        sb.append(annotType);
        sb.append(" color ");
        sb.append(color);
        sb.append(" textSize ");
        sb.append(textSize);
        sb.append(" rectF ");
        sb.append(rectF);
        sb.append(" note ");
        sb.append(note);
        sb.append(" cPointer ");
        sb.append(cPointer);
        return sb.toString();
    }

    public final static class Companion {
        public Companion(e_2 marker) {
        }
    }
}
