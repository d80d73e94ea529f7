/*
 * Represents an annotation shape of unknown type on a page, reporting UNKNOWN as its type and an
 * empty Rect as its bounds.
 */
package annotation

import android.graphics.Rect
import lib.pdfeditor.Annotation.AnnotationType
import lib.pdfeditor.ExecuteType

class UnknownItem(
    override val pageIndex: Int,
    executeType: ExecuteType
) : AnnotationShape {
    override val bounds: Rect = Rect()

    override val type: AnnotationType
        get() = AnnotationType.UNKNOWN
}
