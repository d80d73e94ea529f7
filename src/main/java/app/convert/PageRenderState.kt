/*
 * Per-page render state for a page grid: which page, whether a render is in flight, its rotation,
 * whether it is on screen and a softly held bitmap. Equality and the hash cover page index,
 * rendering, rotation, visible and the reference, but not selectionHidden.
 */
package app.convert

import android.graphics.Bitmap
import animation.ViewUtils
import app.hash.HashHelper
import strings.StringLookup
import app.util.HashCombiner
import java.lang.ref.SoftReference

class PageRenderState(val pageIndex: Int) {
    /**
     * Held through a SoftReference so the garbage collector may drop the bitmap under memory
     * pressure; readers must handle get() returning null.
     */
    var bitmapRef: SoftReference<Bitmap>? = null
    @JvmField var rendering = false
    @JvmField var rotation = -1
    @JvmField var visible = false
    /** Whether its selection marks are hidden (`app/imageadapter/PageSelectAdapter`). */
    @JvmField var selectionHidden = false

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is PageRenderState) return false
        val other = obj
        // SoftReference keeps the default identity equals, so two states holding different
        // reference objects to the same bitmap are unequal.
        return this.pageIndex == other.pageIndex && this.rendering == other.rendering && this.rotation == other.rotation && this.visible == other.visible && this.bitmapRef == other.bitmapRef
    }

    override fun hashCode(): Int {
        val hash = HashCombiner.combine(this.pageIndex.hashCode() * 31, 31, this.rendering)
        val hash2 = HashCombiner.combine(HashHelper.combine(this.rotation, hash, 31), 31, this.visible)
        val ref = this.bitmapRef
        // A null reference adds 0 to the hash.
        return (hash2 + (ref?.hashCode() ?: 0)) * 31
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(StringLookup.decode("", ""))
        ViewUtils.appendParts(this.pageIndex, "", "", sb)
        sb.append(this.rendering)
        sb.append(StringLookup.decode("", ""))
        ViewUtils.appendParts(this.rotation, "", "", sb)
        return sb.append(this.visible).append(StringLookup.decode("", "")).append(this.bitmapRef)
            .append(StringLookup.decode("", "")).append("null)").toString()
    }
}
