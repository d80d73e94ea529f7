package lib.pdfeditor;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * An annotation of a page as the engine reads it: its kind, its box (points from the page's top
 * left), the quad points of a text markup, and its other values under their PDF names
 * ("Color" an RGB int, "ca" the opacity 0..1, "Border" the line width, "Points" an ink's strokes,
 * "Contents" its text). An image the page draws (ZjPDFCore.getPageImageInfo) is one too: its index among the
 * page's images and the matrix from its pixels to the page.
 */
public class Annotation extends RectF {
    public enum AnnotationType {
        UNKNOWN, TEXT, FREETEXT, LINE, SQUARE, CIRCLE, HIGHLIGHT, UNDERLINE, STRIKEOUT, INK, STAMP, FILL_SIGN
    }

    public final AnnotationType type;
    /** Four corners a marked run of text, in points from the page's top left; null for other kinds. */
    public PointF[] quadPoints;
    public final int page;
    final HashMap<String, Object> data = new HashMap<>();
    /** The engine's own object, and where it stood on its page while it is taken off (else -1). */
    final Object pdAnnotation;
    int removedAt = -1;
    private int imgIndex = -1;
    private final Matrix matrix = new Matrix();

    Annotation(AnnotationType type, int page, RectF rect, Object pdAnnotation) {
        super(rect);
        this.type = type;
        this.page = page;
        this.pdAnnotation = pdAnnotation;
    }

    /** An image of the page: its box, its index among the page's images, and its matrix's values. */
    public Annotation(RectF rect, int imgIndex, float[] matrix) {
        this(AnnotationType.UNKNOWN, -1, rect, null);
        this.imgIndex = imgIndex;
        this.matrix.setValues(matrix);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    /** Taken off its page (erased, or an addition undone). */
    public boolean isRemoved() {
        return removedAt >= 0;
    }

    public int getImgIndex() {
        return imgIndex;
    }

    /** Sets value to the matrix from the image's pixels to the page. */
    public void setMatrixValue(Matrix value) {
        value.set(matrix);
    }
}
