/*
 * Records drawing calls as PageOperation objects, which PdfDocumentSession.renderPage later
 * replays in order onto a native page of size scaleX by scaleY. Each add method reads what it
 * needs from the Paint at call time, such as stroke width, style code, colour, alpha or font
 * traits, and passes those values to the operation. Every public add method except addTextRun
 * catches any exception and logs it. In that case nothing is added for that call, and recording
 * continues.
 */
package app.pdf.document;

import strings.StringLookup;

import app.editlog.DebugLog;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import app.ui.handlers.NumberFormatter;

import pdfops.ImageDrawOp;
import pdfops.LineDrawOp;
import pdfops.PathDrawOp;
import pdfops.RectDrawOp;
import pdfops.StrokePathOp;
import pdfops.TextDrawOp;

import java.util.ArrayList;
import java.util.LinkedList;

import paths.PathBuilder;

public final class PageRecorder {
    public final float scaleX;
    public final float scaleY;
    public final PdfDocumentSession document;
    public static final String TAG = StringLookup.resolve("", "");
    /**
     * Replay follows insertion order and stops at the first operation whose visitPage returns
     * false.
     */
    public final ArrayList<PageOperation> operations = new ArrayList<>();
    public final LinkedList<Integer> savedStates = new LinkedList<>();

    /**
     * Both scales and the quality go into a debug message, which is written only when
     * DebugLog.enabled is set. Only scaleX and scaleY are kept for rendering.
     */
    public PageRecorder(PdfDocumentSession document,
                        float scaleX,
                        float scaleY,
                        int quality) {
        StringBuilder builder = new StringBuilder();
        NumberFormatter.appendFloat("", "", builder, scaleX);
        NumberFormatter.appendFloat("", "", builder, scaleY);
        String message = builder.append(StringLookup.resolve("", "")).append(quality).toString();
        if (DebugLog.enabled) Log.d(TAG, message);
        this.document = document;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public static void logError(String s) {
        DebugLog.logError(TAG, s);
    }

    public final void addPath(PathBuilder path, Matrix matrix) {
        try {
            operations.add(new PathDrawOp(path, matrix));
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    public final void addRect(Matrix matrix, float x, float y, float width, float height) {
        try {
            operations.add(new RectDrawOp(matrix, x, y, width, height));
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    public final void addImage(Bitmap image, RectF mask, Paint paint,Matrix matrix) {
        try {
            // A null paint counts as fully opaque, 255 out of 255.
            int alpha = paint != null ? paint.getAlpha() : 255;
            operations.add(new ImageDrawOp(document, image, mask, alpha, matrix));
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }

    }

    public final void addPathStroke(PathBuilder path, Paint paint,Matrix matrix) {
        try {
            // A null paint throws here. The exception is caught below and the path is not
            // recorded.
            float width = paint.getStrokeWidth();
            // Style codes passed to the operation are STROKE 1 and FILL 2. Any other style,
            // including FILL_AND_STROKE, maps to 3.
            int style;
            Paint.Style pstyle = paint.getStyle();
            if (pstyle == Paint.Style.STROKE)
                style = 1;
            else if (pstyle == Paint.Style.FILL)
                style = 2;
            else
                style = 3;
            int argb = paint.getColor();
            operations.add(new StrokePathOp(path, style, width, argb,matrix));
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    public final void addLine(float x1, float y1, float x2, float y2, Paint paint,Matrix matrix) {
        try {
            float width = paint.getStrokeWidth();
            // Same style mapping as addPathStroke: STROKE 1, FILL 2, anything else 3.
            int style;
            Paint.Style pstyle = paint.getStyle();
            if (pstyle == Paint.Style.STROKE)
                style = 1;
            else if (pstyle == Paint.Style.FILL)
                style = 2;
            else
                style = 3;
            int argb = paint.getColor();
            operations.add(new LineDrawOp(x1, y1, x2, y2, style, width, argb,matrix));
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    /**
     * addTextRun catches nothing, so this wrapper is the place where a failure such as a null
     * paint gets logged instead of thrown.
     */
    public final void addText(String text, float x, float y, Paint paint,Matrix matrix) {
        try {
            addTextRun(text, x, y, paint,matrix);
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    /**
     * Unguarded, so calling it directly passes any exception on to the caller.
     */
    public final void addTextRun(String text, float x, float y, Paint paint,Matrix matrix) {
        float fontSize = paint.getTextSize();

        Typeface typeface = paint.getTypeface();

        String family;
        // The typeface is matched by identity against the three built-in instances. Any other
        // instance, including null, takes the final branch.
        if (typeface == Typeface.SANS_SERIF)
            family = StringLookup.resolve("", "");
        else if (typeface == Typeface.SERIF)
            family = StringLookup.resolve("", "");
        else if (typeface == Typeface.MONOSPACE)
            family = StringLookup.resolve("", "");
        else {
            family = StringLookup.resolve("", "");
        }

        // Text counts as bold when the typeface is bold or fake bold is on.
        boolean isBold = (typeface != null &&
                typeface.isBold()) ||
                paint.isFakeBoldText();
        // Text counts as italic when the typeface is italic or the skew is nonzero. For example, a
        // skew of -0.25 set with setTextSkewX counts as italic.
        boolean isItalic = (typeface != null &&
                typeface.isItalic()) ||
                paint.getTextSkewX() != 0;

        int argb = paint.getColor();

        operations.add(new TextDrawOp(text, x, y, fontSize, argb, family, isBold, isItalic,matrix));
    }
}
