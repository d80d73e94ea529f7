// Stand-in for a small outside helper that the renaming put in Guava's package (Guava has no such class):
// a dimension resource in pixels.
package com.google.common.collect

import android.content.Context

object DimenUtils {
    @JvmStatic
    fun dimenToPx(resId: Int, context: Context): Int = context.resources.getDimensionPixelSize(resId)
}
