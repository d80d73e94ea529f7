// Stand-in for the native document enhancer (FTT, a native library), written from the program's calls: the
// same kind of work done in Kotlin on the bitmap.
package com.dj.lib.ftt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/**
 * Evens out a photographed page: the paper's brightness is estimated block by block (the brightest pixel of
 * each 16 x 16 block, smoothed between blocks) and each pixel is divided by it, so shadows and a dim light
 * turn into white paper while the ink keeps its colour.
 */
object FTT {
    private const val BLOCK = 16

    @JvmStatic
    fun filterBitmap(context: Context?, bitmap: Bitmap, mode: Int): Boolean {
        if (bitmap.isRecycled || !bitmap.isMutable) return false
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val bw = (w + BLOCK - 1) / BLOCK
        val bh = (h + BLOCK - 1) / BLOCK
        val paper = IntArray(bw * bh)
        for (y in 0 until h) for (x in 0 until w) {
            val c = pixels[y * w + x]
            val l = maxOf(Color.red(c), Color.green(c), Color.blue(c))
            val b = (y / BLOCK) * bw + x / BLOCK
            if (l > paper[b]) paper[b] = l
        }
        for (y in 0 until h) for (x in 0 until w) {
            val fx = ((x + 0.5f) / BLOCK - 0.5f).coerceIn(0f, bw - 1f)
            val fy = ((y + 0.5f) / BLOCK - 0.5f).coerceIn(0f, bh - 1f)
            val x0 = fx.toInt(); val y0 = fy.toInt()
            val x1 = minOf(x0 + 1, bw - 1); val y1 = minOf(y0 + 1, bh - 1)
            val ax = fx - x0; val ay = fy - y0
            val top = paper[y0 * bw + x0] * (1 - ax) + paper[y0 * bw + x1] * ax
            val bottom = paper[y1 * bw + x0] * (1 - ax) + paper[y1 * bw + x1] * ax
            val level = maxOf(32f, top * (1 - ay) + bottom * ay)
            val c = pixels[y * w + x]
            fun even(v: Int) = (v * 255f / level).toInt().coerceIn(0, 255)
            pixels[y * w + x] = Color.argb(Color.alpha(c), even(Color.red(c)), even(Color.green(c)), even(Color.blue(c)))
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return true
    }
}
