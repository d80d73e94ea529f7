/*
 * Pairs a SpanStyle with a ParagraphStyle to describe how a text run is drawn. The secondary
 * constructor fills a few common fields and leaves the rest null or unspecified, and Default is
 * built from it. merge combines both parts, and equality and hashing compare the two parts by
 * value.
 */
package ui.text

import font.FontFamily
import font.FontWeight
import graphics.Color
import style.ColorStyle
import style.ForegroundStyle
import style.TextAlign
import unit.TextUnit

/**
 * An attributes to decorate a text run.
 *
 * @param spanStyle [SpanStyle] to be applied on rendering the text.
 * @param paragraphStyle [ParagraphStyle] to be applied on rendering the text.
 */
class TextStyle(
    val spanStyle: SpanStyle,
    val paragraphStyle: ParagraphStyle
) {
    /**
     * An unspecified color becomes ForegroundStyle.Unspecified instead of a ColorStyle; every span
     * and paragraph field without a parameter is set to null or Color.Unspecified.
     */
    constructor(
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified
    ) : this(
        spanStyle = SpanStyle(
            if (color != Color.Unspecified) ColorStyle(color) else ForegroundStyle.Unspecified,
            fontSize,
            fontWeight,
            null,
            null,
            fontFamily,
            null,
            letterSpacing,
            null,
            null,
            null,
            Color.Unspecified,
            null,
            null
        ),
        paragraphStyle = ParagraphStyle(textAlign, null, lineHeight, null, null)
    )

    /** Blend this [TextStyle] with another [TextStyle]. */
    fun merge(other: TextStyle?): TextStyle {
        // Because equality is by value, any style equal to Default returns this unchanged, just as
        // null does.
        if (other == null || other == Default) return this

        // Each part is merged by its own merge method, and the result is a new TextStyle.
        return TextStyle(
            spanStyle = spanStyle.merge(other.spanStyle),
            paragraphStyle = paragraphStyle.merge(other.paragraphStyle)
        )
    }

    /**
     * Compare two TextStyles.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is TextStyle) {
            return false
        }
        // Two styles are equal only when both the span and the paragraph parts are equal.
        if (spanStyle != other.spanStyle ||
            paragraphStyle != other.paragraphStyle) {
            return false
        }
        return true
    }

    /**
     * The hash comes from the same two parts that equals compares, so equal styles hash alike.
     */
    override fun hashCode(): Int {
        var result = spanStyle.hashCode()
        result = 31 * result + paragraphStyle.hashCode()
        return 31 * result
    }

    override fun toString(): String {
        // brush, platformStyle and lineHeightStyle are always printed as null.
        return "TextStyle(" +
            "color=${spanStyle.foregroundStyle.color}, " +
            "brush=null, " +
            "fontSize=${spanStyle.fontSize.toString()}, " +
            "fontWeight=${spanStyle.fontWeight}, " +
            "fontStyle=${spanStyle.fontStyle}, " +
            "fontSynthesis=${spanStyle.fontSynthesis}, " +
            "fontFamily=${spanStyle.fontFamily}, " +
            "fontFeatureSettings=${spanStyle.fontFeatureSettings}, " +
            "letterSpacing=${spanStyle.letterSpacing.toString()}, " +
            "baselineShift=${spanStyle.baselineShift}, " +
            "textGeometricTransform=${spanStyle.textGeometricTransform}, " +
            "localeList=${spanStyle.localeList}, " +
            "background=${spanStyle.background}, " +
            "textDecoration=${spanStyle.textDecoration}, " +
            "shadow=${spanStyle.shadow}, " +
            "textAlign=${paragraphStyle.textAlign}, " +
            "textDirection=${paragraphStyle.textDirection}, " +
            "lineHeight=${paragraphStyle.lineHeight.toString()}, " +
            "textIndent=${paragraphStyle.textIndent}, " +
            "platformStyle=null" +
            "lineHeightStyle=null" +
            ")"
    }

    companion object {
        /**
         * Built from the secondary constructor's defaults; merge compares against it.
         */
        val Default = TextStyle()
    }
}
