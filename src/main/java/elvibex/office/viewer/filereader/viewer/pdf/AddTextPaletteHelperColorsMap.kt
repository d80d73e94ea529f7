/*
 * Builds an ordered lookup that maps fifteen palette entry ids to pairs, each holding an image
 * view id and an integer from ColorDecoder.decode. Calling the object as a no-argument function
 * returns the whole table. linkedMapOf yields a LinkedHashMap, so iteration runs from color_1 to
 * color_15.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import strings.StringLookup as ColorDecoder
import elvibex.office.viewer.filereader.R
import android.util.Pair

/**
 * Being private, this object can only be called from code in this file, and each invoke builds a
 * new map instead of reusing one.
 */
private object AddTextPaletteHelperColorsMap : Function0<LinkedHashMap<Int, Pair<Int, Int>>> {
    override fun invoke(): LinkedHashMap<Int, Pair<Int, Int>> {
        // In each pair, first is the image view id for that palette entry and second is the
        // decoded value.
        return linkedMapOf(
            R.id.color_1 to Pair(R.id.choose_text_color_iv1, ColorDecoder.decode("", "")),
    R.id.color_2 to Pair(R.id.choose_text_color_iv2, ColorDecoder.decode("", "")),
    R.id.color_3 to Pair(R.id.choose_text_color_iv3, ColorDecoder.decode("", "")),
    R.id.color_4 to Pair(R.id.choose_text_color_iv4, ColorDecoder.decode("", "")),
    R.id.color_5 to Pair(R.id.choose_text_color_iv5, ColorDecoder.decode("", "")),
    R.id.color_6 to Pair(R.id.choose_text_color_iv6, ColorDecoder.decode("", "")),
    R.id.color_7 to Pair(R.id.choose_text_color_iv7, ColorDecoder.decode("", "")),
    R.id.color_8 to Pair(R.id.choose_text_color_iv8, ColorDecoder.decode("", "")),
    R.id.color_9 to Pair(R.id.choose_text_color_iv9, ColorDecoder.decode("", "")),
    R.id.color_10 to Pair(R.id.choose_text_color_iv10, ColorDecoder.decode("", "")),
    R.id.color_11 to Pair(R.id.choose_text_color_iv11, ColorDecoder.decode("", "")),
    R.id.color_12 to Pair(R.id.choose_text_color_iv12, ColorDecoder.decode("", "")),
    R.id.color_13 to Pair(R.id.choose_text_color_iv13, ColorDecoder.decode("", "")),
    R.id.color_14 to Pair(R.id.choose_text_color_iv14, ColorDecoder.decode("", "")),
    R.id.color_15 to Pair(R.id.choose_text_color_iv15, ColorDecoder.decode("", ""))
        )
    }
}
