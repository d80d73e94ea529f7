/*
 * Part of the native PDF engine's stand-in (see ZjPDFCore): an object of a page the engine reports,
 * here an image the page draws (ZjPDFCore.getPageImageInfo): its box in points from the page's top
 * left, its index among the page's images and the matrix from its pixels to the page.
 */
package lib.pdfeditor;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Annotation extends RectF {
    private final int imgIndex;
    private final float[] matrix;

    public Annotation(RectF rect, int imgIndex, float[] matrix) {
        super(rect);
        this.imgIndex = imgIndex;
        this.matrix = matrix.clone();
    }

    public int getImgIndex() {
        return imgIndex;
    }

    /** Sets m to the matrix from the image's pixels to the page. */
    public void setMatrixValue(Matrix m) {
        m.setValues(matrix);
    }
}
