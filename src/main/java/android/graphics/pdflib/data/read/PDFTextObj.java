/*
 * Holds one piece of text with its font size, which defaults to 12, and a color packed as ARGB
 * into one int.
 */
package android.graphics.pdflib.data.read;

import h.h.b.g_2;

public final class PDFTextObj {

    //The text object content.
    private String text = "";

    //The text font size.
    private float textSize = 12.0f;

    //The text color.
    private int textColor;


    public final String getText() {
        return text;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final void setText(String text) {
        g_2.e(text, "<set-?>");
        this.text = text;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }


    /**
     * Splits the packed color into its channels by shifting and masking. The & 255 is needed
     * because >> keeps the sign: for 0x80FF0000, a shift by 24 gives -128 and the mask turns it
     * into 128, so the output is a=128 r=255 g=0 b=0.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        sb.append(" ");
        sb.append(textSize);
        sb.append(" a=");
        sb.append((textColor >> 24) & 255);
        sb.append(" r=");
        sb.append((textColor >> 16) & 255);
        sb.append(" g=");
        sb.append((textColor >> 8) & 255);
        sb.append(" b=");
        sb.append(textColor & 255);
        return sb.toString();
    }

}
