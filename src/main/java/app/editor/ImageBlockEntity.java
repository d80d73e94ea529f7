/*
 * Pairs an Annotation with a RectF copied from its edges at construction, plus a selection flag.
 * rectF is not updated if the annotation's coordinates change later.
 */
package app.editor;

import android.graphics.RectF;

import lib.pdfeditor.Annotation;

public final class ImageBlockEntity {

    public final Annotation annotation;
    public final RectF rectF;
    public boolean selected = false;

    public ImageBlockEntity(Annotation annotation) {
        this.annotation = annotation;
        this.rectF = new RectF(annotation.left, annotation.top, annotation.right, annotation.bottom);
    }

    @Override
    public String toString() {
        return "ImageBlockEntity{" +
                "annotation=" + annotation +
                ", rectF=" + rectF +
                ", isSelected=" + selected +
                '}';
    }
}
