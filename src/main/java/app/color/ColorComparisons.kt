/*
 * Tests whether a PackedColor is uniform. ColorUnpacker yields two components from each of the
 * color's four values, and all eight must equal the first component of the first value.
 */
package app.color

object ColorComparisons {
    @JvmStatic
    fun allChannelsEqual(color: PackedColor): Boolean {
        val red = color.firstValue
        val green = color.secondValue
        val blue = color.thirdValue
        val alpha = color.fourthValue
        // The && chain stops at the first mismatch, so a differing early component skips the
        // remaining unpacking.
        return (ColorUnpacker.firstComponent(red) == ColorUnpacker.secondComponent(red) &&
            ColorUnpacker.firstComponent(red) == ColorUnpacker.firstComponent(green) &&
            ColorUnpacker.firstComponent(red) == ColorUnpacker.secondComponent(green) &&
            ColorUnpacker.firstComponent(red) == ColorUnpacker.firstComponent(blue) &&
            ColorUnpacker.firstComponent(red) == ColorUnpacker.secondComponent(blue) &&
            ColorUnpacker.firstComponent(red) == ColorUnpacker.firstComponent(alpha) &&
            ColorUnpacker.firstComponent(red) == ColorUnpacker.secondComponent(alpha))
    }
}
