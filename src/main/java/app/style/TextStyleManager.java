/*
 * Reads and writes text, paragraph, line-border and page attributes kept in an AttributeStore
 * under short integer keys. A getValue result of Integer.MIN_VALUE means the key is absent, and
 * each reader then substitutes its own default. The static setters each write one key. The paired
 * readers, such as getColorInherited, look in the second CharProps first and fall back to the
 * first, so a specific layer can override a base layer. applyCharacterFormat, computeLayout,
 * readLineStyle and the two page methods turn these values into fields of CellFormat, BoxFrame,
 * CellStyle and BoxState, multiplying most lengths by DisplayConfig.scale. A shared singleton
 * holds a list of position-ranged segments: updateMaxima writes the largest page sizes back into
 * every segment, and applySegmentAt picks the segment covering a position and fills a BoxState
 * from it.
 */
package app.style;

import Ic.FontRun;
import Ic.FontMetrics;

import Nc.DisplayConfig;

import com.google.android.spw.system.ResourceHost;

import dd.BoxFrame;
import dd.BoxState;
import dd.CellFormat;
import dd.CellStyle;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The single-key setters and getters cast their argument to AttributeStore and call it directly,
 * so they need a non-null CharProps that really is an AttributeStore. setAlignment is the one
 * setter that returns quietly on null.
 */
public final class TextStyleManager {
    /**
     * Process-wide singleton that getInstance returns, so segments and config are shared by every
     * caller.
     */
    public static final TextStyleManager instance = new TextStyleManager();
    /**
     * When non-null, its color replaces the stored key 0x200A as backgroundColor in applySegmentAt
     * and applyPageAttributes. It is volatile, so a change made on one thread is seen by the next
     * call on another.
     */
    public volatile ColorHolder config = null;
    /**
     * Segments in insertion order, each matched against a half-open [start, end) range. Being
     * copy-on-write, each iterator walks a snapshot, so a concurrent add or remove does not
     * disturb a loop in progress. Null entries are allowed and every loop here skips them.
     */
    public final CopyOnWriteArrayList<ClickBinder> segments = new CopyOnWriteArrayList<>();

    public static TextStyleManager getInstance() {
        return instance;
    }

    /**
     * Stores 1 or 0 under key 4, which isVisibleInherited reads back; only an exact 1 counts as
     * true there.
     */
    public static void setEnabled(CharProps attrs, boolean v) {
        ((AttributeStore) attrs).setValue((short) 4, v ? 1 : 0);
    }

    /**
     * Key 3 is the text color that getColorInherited resolves and that getTrailingInherited falls
     * back to.
     */
    public static void setColor(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 3, v);
    }

    /**
     * Key 5, read by isItalicInherited into CellFormat.italicInherited.
     */
    public static void setItalic(CharProps attrs, boolean v) {
        ((AttributeStore) attrs).setValue((short) 5, v ? 1 : 0);
    }

    /**
     * Key 2 is read back by getTrackIndex and becomes CellFormat.fontIndex.
     */
    public static void setIndex(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 2, v);
    }

    /**
     * Key 10 (0xa) is the value applyCharacterFormat narrows to short for CellFormat.alignment.
     */
    public static void setAlignment(CharProps attrs, int v) {
        if (attrs == null) return;
        ((AttributeStore) attrs).setValue((short) 10, v);
    }

    public static void setSizeHalfDp(CharProps attrs, float sizeDp) {
        // Stored as twice the given size, rounded, so that getSizeDp can halve it. For example,
        // 10.5 stores 21 and reads back as 10.5, while 10.3 rounds 20.6 to 21 and also reads back
        // as 10.5.
        int half = Math.round(2.0f * sizeDp);
        ((AttributeStore) attrs).setValue((short) 1, half);
    }

    /**
     * Key 6; isStrikeInherited reports true only for a stored 1.
     */
    public static void setStrike(CharProps attrs, boolean v) {
        ((AttributeStore) attrs).setValue((short) 6, v ? 1 : 0);
    }

    /**
     * Key 8, resolved by getLeadingInherited.
     */
    public static void setLeading(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 8, v);
    }

    /**
     * Key 9, resolved by getTrailingInherited, which falls back to the text color when no layer
     * has it.
     */
    public static void setTrailing(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 9, v);
    }

    /**
     * Key 12 is read back by getLevel, which reports -1 when it is missing.
     */
    public static void setLevel(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 12, v);
    }

    /**
     * Key 0x2001 is read by getFontId, which the page methods scale into BoxState.pageHeight and
     * updateMaxima folds into key 0x200E.
     */
    public static void setFontId(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x2001, v);
    }

    /**
     * Key 0x2005 becomes BoxState.marginBottom in both page methods.
     */
    public static void setLineSpacingEx(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x2005, v);
    }

    /**
     * Key 0x2002 is read by getMinHeight, which the page methods scale into BoxState.marginLeft.
     */
    public static void setMinHeight(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x2002, v);
    }

    /**
     * Key 0x2003 is read by getMaxHeight and scaled into BoxState.marginRight.
     */
    public static void setMaxHeight(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x2003, v);
    }

    /**
     * Key 0x2004 becomes BoxState.marginTop in both page methods.
     */
    public static void setMinWidth(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x2004, v);
    }

    /**
     * The byte is widened with its sign kept, so -1 stores -1. The page methods read key 0x2006
     * back and narrow it to byte for BoxState.orientation.
     */
    public static void setBackgroundAlpha(CharProps attrs, byte v) {
        ((AttributeStore) attrs).setValue((short) 0x2006, (int) v);
    }

    /**
     * Key 0x2000 is read by getFontWeight and scaled into BoxState.pageWidth. updateMaxima copies
     * its maximum over all segments to key 0x200D.
     */
    public static void setFontWeight(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x2000, v);
    }

    /**
     * Key 0x1005 is what computeLayout scales into BoxFrame.spaceAfter.
     */
    public static void setOffsetX(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x1005, v);
    }

    /**
     * Key 0x1004 is what computeLayout scales into BoxFrame.spaceBefore.
     */
    public static void setOffsetY(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x1004, v);
    }

    /**
     * Key 0x1006 is read by getPaddingStart, and computeLayout narrows it to byte for
     * BoxFrame.paddingStart.
     */
    public static void setRotation(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x1006, v);
    }

    /**
     * Key 0x1001 is read by getStyle and scaled by computeLayout into BoxFrame.startOffset.
     */
    public static void setStyle(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x1001, v);
    }

    /**
     * Key 0x1003 is read by getMarginLeft and scaled by computeLayout into BoxFrame.endOffset.
     */
    public static void setMarginRight(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x1003, v);
    }

    public static void setScale(CharProps attrs, float scale) {
        // Stored in hundredths and truncated toward zero. For example, 1.5 stores 150 and getScale
        // returns 1.5, but 0.999 stores 99 and reads back as 0.99.
        int sc100 = (int) (scale * 100.0f);
        ((AttributeStore) attrs).setValue((short) 0x1009, sc100);
    }

    /**
     * Key 0x100A is what computeLayout uses as BoxFrame.spacingMode, defaulting to 1.
     */
    public static void setGravity(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x100A, v);
    }

    /**
     * Key 0x100D is read by getRunIndex, and computeLayout uses it to look up a FontRun.
     */
    public static void setRunIndex(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x100D, v);
    }

    /**
     * Key 0x100C is read by getSpanIndex and selects the FontMetrics within that run.
     */
    public static void setSpanIndex(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x100C, v);
    }

    public static void setCharType(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x100F, v);
    }

    /**
     * Key 0x1008 is read by getTagOffset and scaled into BoxFrame.tagOffset.
     */
    public static void setTagOffset(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x1008, v);
    }

    public static void setCharacterSpacing(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 13, v);
    }

    /**
     * Key 0x3003 becomes CellStyle.left in readLineStyle.
     */
    public static void setMarginLeft(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x3003, v);
    }

    /**
     * Key 0x3005 becomes CellStyle.bottom in readLineStyle.
     */
    public static void setLineSpace(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x3005, v);
    }

    /**
     * Key 0x3007 becomes CellStyle.right in readLineStyle.
     */
    public static void setFlags(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x3007, v);
    }

    /**
     * Key 0x3001 becomes CellStyle.top in readLineStyle.
     */
    public static void setMarginTop(CharProps attrs, int v) {
        ((AttributeStore) attrs).setValue((short) 0x3001, v);
    }

    public static int getRunIndex(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x100D, true);
        // A missing key maps to -1, so computeLayout's runIndex >= 0 test skips the run lookup.
        if (v == Integer.MIN_VALUE) return -1;
        return v;
    }

    /**
     * A missing key reads as -1. computeLayout narrows the result to byte, so an index above 127
     * wraps negative and also skips the run lookup.
     */
    public static int getSpanIndex(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x100C, true);
        if (v == Integer.MIN_VALUE) return -1;
        return v;
    }

    public static int getTagOffset(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x1008, true);
        if (v == Integer.MIN_VALUE) return 0;
        return v;
    }

    public static int getLevel(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 12, true);
        if (v == Integer.MIN_VALUE) return -1;
        return v;
    }

    /**
     * computeLayout copies this value, or -1 when the key is missing, into BoxFrame.baseline.
     */
    public static int getBaseline(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x1012, true);
        if (v == Integer.MIN_VALUE) return -1;
        return v;
    }

    public static int getFontId(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x2001, true);
        // The fixed fallback is returned as is, so a segment lacking the key still contributes
        // this value to updateMaxima.
        if (v == Integer.MIN_VALUE) return 0x41C6;
        return v;
    }

    public static int getMinHeight(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x2002, true);
        // Both height readers share the same fixed fallback when their key is missing.
        if (v == Integer.MIN_VALUE) return 0x708;
        return v;
    }

    public static int getMaxHeight(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x2003, true);
        if (v == Integer.MIN_VALUE) return 0x708;
        return v;
    }

    public static int getFontWeight(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x2000, true);
        // A missing key yields a fixed fallback, which both page methods then scale like a stored
        // value.
        if (v == Integer.MIN_VALUE) return 0x2E82;
        return v;
    }

    /**
     * Reads key 0x1001, the key setStyle writes; a missing key gives 0.
     */
    public static int getStyle(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x1001, true);
        if (v == Integer.MIN_VALUE) return 0;
        return v;
    }

    /**
     * Reads key 0x1003, the key setMarginRight writes; a missing key gives 0.
     */
    public static int getMarginLeft(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x1003, true);
        if (v == Integer.MIN_VALUE) return 0;
        return v;
    }

    /**
     * Reads key 0x1006, the key setRotation writes; a missing key gives 0.
     */
    public final int getPaddingStart(CharProps attrs) {
        int v = ((AttributeStore) attrs).getValue((short) 0x1006, true);
        if (v == Integer.MIN_VALUE) return 0;
        return v;
    }

    public final float getScale(CharProps attrs) {
        int sc100 = ((AttributeStore) attrs).getValue((short) 0x1009, true);
        // A missing key gives an unscaled factor of 1.0. Otherwise the stored hundredths are
        // divided back, so 250 gives 2.5.
        if (sc100 == Integer.MIN_VALUE) return 1.0f;
        return ((float) sc100 / 100.0f) * 1.0f;
    }

    public static final boolean hasAttribute(CharProps attrs, short key) {
        // Null-safe presence test: it returns false for a null store or for a key that reports
        // Integer.MIN_VALUE. A stored MIN_VALUE therefore cannot be told apart from absence.
        return attrs != null && ((AttributeStore) attrs).getValue(key, true) != Integer.MIN_VALUE;
    }

    /**
     * Copies line-border settings into CellStyle, giving each missing key its own default: widths
     * 7, color -1 and everything else 0. Only the offset is scaled by DisplayConfig.scale; for
     * example, 3 at scale 1.5 gives 4.5, truncated to 4.
     */
    public static void readLineStyle(CellStyle obj, AttributeStore attrs) {
        int v = attrs.getValue((short) 0x3011, true);
        if (v == Integer.MIN_VALUE) v = 0;
        obj.style = v;

        v = attrs.getValue((short) 0x3013, true);
        if (v == Integer.MIN_VALUE) v = 7;
        obj.innerWidth = v;

        v = attrs.getValue((short) 0x3014, true);
        if (v == Integer.MIN_VALUE) v = 7;
        obj.outerWidth = v;

        v = attrs.getValue((short) 0x3012, true);
        if (v == Integer.MIN_VALUE) v = 0;
        obj.mode = v;

        v = attrs.getValue((short) 0x3009, true);
        if (v == Integer.MIN_VALUE) v = 0;
        obj.offset = (int) ((float) v * DisplayConfig.scale);

        attrs.getValue((short) 0x3010, true);

        v = attrs.getValue((short) 0x200A, true);
        if (v == Integer.MIN_VALUE) v = -1;
        obj.color = v;

        v = attrs.getValue((short) 0x3001, true);
        if (v == Integer.MIN_VALUE) v = 0;
        obj.top = v;

        v = attrs.getValue((short) 0x3003, true);
        if (v == Integer.MIN_VALUE) v = 0;
        obj.left = v;

        v = attrs.getValue((short) 0x3007, true);
        if (v == Integer.MIN_VALUE) v = 0;
        obj.right = v;

        v = attrs.getValue((short) 0x3005, true);
        if (v == Integer.MIN_VALUE) v = 0;
        obj.bottom = v;

        // The four side flags are on only for a stored 1. A missing key reports Integer.MIN_VALUE
        // and so turns the side off, as does any other value such as 2.
        v = attrs.getValue((short) 0x3016, true);
        obj.topEnabled = v == 1;

        v = attrs.getValue((short) 0x3017, true);
        obj.leftEnabled = v == 1;

        v = attrs.getValue((short) 0x3018, true);
        obj.bottomEnabled = v == 1;

        v = attrs.getValue((short) 0x3019, true);
        obj.rightEnabled = (v == 1) ? true : false;
    }

    /**
     * Rebuilds the character-level fields of a CellFormat from two layers, with attrs2 overriding
     * attrs1 field by field. The nine fields saved first are written back at the end, so whatever
     * the caller had in them survives the pass unchanged.
     */
    public final void applyCharacterFormat(CellFormat frame, CharProps attrs1, CharProps attrs2) {
        // fields that keep their values across this pass
        int savedIndex = frame.index;
        int savedLen = frame.length;
        int savedRuntIndex = frame.runIndex;
        boolean savedHasRunt = frame.hasRun;
        boolean savedBold = frame.bold;
        boolean savedItalic = frame.italic;
        int savedFirstIndex = frame.firstIndex;
        float savedScale = frame.scale;
        boolean savedIsLast = frame.last;
        // clear
        frame.leading = 0;
        frame.length = 0;
        frame.color = -1;
        frame.trailing = -1;
        frame.strike = false;
        frame.hasRun = false;
        frame.boldInherited = false;
        frame.bold = false;
        frame.italic = false;
        frame.visible = false;
        frame.italicInherited = false;
        frame.alignment = 0;
        frame.fontIndex = -1;
        frame.emphasis = -1;
        frame.charType = -1;
        frame.verticalAlign = 0;
        frame.outline = false;
        frame.shadow = false;
        // rangeStart and rangeEnd are not assigned again below, so every call leaves them at
        // Integer.MIN_VALUE.
        frame.rangeStart = Integer.MIN_VALUE;
        frame.rangeEnd = Integer.MIN_VALUE;

        // Each inherited reader checks attrs2 before attrs1, so a value set on the specific layer
        // wins even when the base holds a different one.
        frame.fontIndex = getTrackIndex(attrs1, attrs2);
        frame.fontSize = getSizeDp(attrs1, attrs2);
        frame.opacity = getOpacity(attrs1, attrs2);
        frame.color = getColorInherited(attrs1, attrs2);
        frame.visible = isVisibleInherited(attrs1, attrs2);
        frame.underline = isUnderlineInherited(attrs1, attrs2);
        frame.italicInherited = isItalicInherited(attrs1, attrs2);
        frame.strike = isStrikeInherited(attrs1, attrs2);
        frame.boldInherited = isBoldInherited(attrs1, attrs2);
        frame.leading = getLeadingInherited(attrs1, attrs2);
        frame.trailing = getTrailingInherited(attrs1, attrs2);

        int gravity;
        if (attrs2 != null) {
            gravity = ((AttributeStore) attrs2).getValue((short) 0xa, true);
        } else {
            gravity = Integer.MIN_VALUE;
        }
        // The same two-layer fallback is written out for key 0xa: attrs2, then attrs1, then 0. For
        // example, attrs2 lacking the key and attrs1 holding 2 gives an alignment of 2.
        if (gravity == Integer.MIN_VALUE) {
            if (attrs1 != null) {
                gravity = ((AttributeStore) attrs1).getValue((short) 0xa, true);
                if (gravity == Integer.MIN_VALUE) gravity = 0;
            } else {
                gravity = 0;
            }
        }
        frame.alignment = (short) gravity;
        frame.spanEnd = getSpanEnd(attrs1, attrs2);

        // store2 is used without a null check, so this pass needs a non-null attrs2 even though
        // the lookups above tolerate null. Emphasis (key 0x10) and verticalAlign (key 0x12) come
        // from attrs2 alone, with no fallback to attrs1.
        AttributeStore store2 = (AttributeStore) attrs2;
        int f = store2.getValue((short) 0x10, true);
        frame.emphasis = (byte) ((f == Integer.MIN_VALUE) ? -1 : f);

        if (attrs2 != null) {
            f = ((AttributeStore) attrs2).getValue((short) 0xf, true);
        } else {
            f = Integer.MIN_VALUE;
        }
        if (f == Integer.MIN_VALUE) {
            if (attrs1 != null) {
                f = ((AttributeStore) attrs1).getValue((short) 0xf, true);
                if (f == Integer.MIN_VALUE) f = -1;
            } else {
                f = -1;
            }
        }
        // Key 0xf falls back from attrs2 to attrs1 to -1. The byte cast wraps values outside
        // -128..127, so a stored 200 becomes -56, and the same wrap applies to emphasis.
        frame.charType = (byte) f;

        f = store2.getValue((short) 0x12, true);
        frame.verticalAlign = (f == Integer.MIN_VALUE) ? 0 : f;

        if (attrs2 != null) {
            f = ((AttributeStore) attrs2).getValue((short) 0x13, true);
        } else {
            f = Integer.MIN_VALUE;
        }
        if (f == Integer.MIN_VALUE) {
            if (attrs1 != null) {
                f = ((AttributeStore) attrs1).getValue((short) 0x13, true);
            }
        }
        // Outline and shadow treat any non-zero stored value as on. When attrs2 lacks the key and
        // attrs1 is null, f stays Integer.MIN_VALUE and the result is off.
        frame.outline = (f != Integer.MIN_VALUE && f != 0);

        if (attrs2 != null) {
            f = ((AttributeStore) attrs2).getValue((short) 0x14, true);
        } else {
            f = Integer.MIN_VALUE;
        }
        if (f == Integer.MIN_VALUE) {
            if (attrs1 != null) {
                f = ((AttributeStore) attrs1).getValue((short) 0x14, true);
            }
        }
        frame.shadow = (f != Integer.MIN_VALUE && f != 0);

        // This must stay after every assignment above. Moved earlier, the clearing of length,
        // bold, italic and hasRun would stick.
        frame.index = savedIndex;
        frame.length = savedLen;
        frame.runIndex = savedRuntIndex;
        frame.hasRun = savedHasRunt;
        frame.bold = savedBold;
        frame.italic = savedItalic;
        frame.firstIndex = savedFirstIndex;
        frame.scale = savedScale;
        frame.last = savedIsLast;
    }

    /**
     * Opacity comes from key 0xe, charProps before base, and defaults to 100 when neither holds it
     * or both are null.
     */
    public static int getOpacity(CharProps base, CharProps charProps) {
        int f;
        if (charProps != null) {
            f = ((AttributeStore) charProps).getValue((short) 0xe, true);
        } else {
            f = Integer.MIN_VALUE;
        }
        if (f == Integer.MIN_VALUE) {
            if (base != null) {
                f = ((AttributeStore) base).getValue((short) 0xe, true);
                if (f == Integer.MIN_VALUE) f = 100;
            } else f = 100;
        }
        return f;
    }

    /**
     * Key 0xb, with charProps taking precedence and -1 when no layer has the key.
     */
    public static int getSpanEnd(CharProps base, CharProps charProps) {
        if (charProps == null) {
            if (base != null) {
                int v = ((AttributeStore) base).getValue((short) 0xb, true);
                if (v != Integer.MIN_VALUE) return v;
            }
        } else {
            int v = ((AttributeStore) charProps).getValue((short) 0xb, true);
            // When charProps is present but lacks the key and base is null, this returns v itself,
            // so the caller receives Integer.MIN_VALUE rather than -1.
            if (v != Integer.MIN_VALUE || base == null) return v;

            v = ((AttributeStore) base).getValue((short) 0xb, true);
            if (v != Integer.MIN_VALUE) return v;
        }
        return -1;
    }

    /**
     * Only an exact stored 1 counts as visible. A key missing from both layers, null layers, or
     * any other value all give false; the underline, italic and bold readers below follow the same
     * rule.
     */
    public static boolean isVisibleInherited(CharProps base, CharProps charProps) {
        int v;
        if (charProps != null) {
            v = ((AttributeStore) charProps).getValue((short) 4, true);
        } else {
            v = Integer.MIN_VALUE;
        }
        if (v == Integer.MIN_VALUE) {
            if (base != null) {
                v = ((AttributeStore) base).getValue((short) 4, true);
                if (v == Integer.MIN_VALUE) return false;
            } else return false;
        }
        return v == 1;
    }

    /**
     * Key 0x11, resolved the same way as visibility: charProps, then base, true only for 1.
     */
    public static boolean isUnderlineInherited(CharProps base, CharProps charProps) {
        int v;
        if (charProps != null) {
            v = ((AttributeStore) charProps).getValue((short) 0x11, true);
        } else v = Integer.MIN_VALUE;
        if (v == Integer.MIN_VALUE) {
            if (base != null) {
                v = ((AttributeStore) base).getValue((short) 0x11, true);
                if (v == Integer.MIN_VALUE) return false;
            } else return false;
        }
        return v == 1;
    }

    public static boolean isItalicInherited(CharProps base, CharProps charProps) {
        int v;
        if (charProps != null) {
            v = ((AttributeStore) charProps).getValue((short) 5, true);
        } else v = Integer.MIN_VALUE;
        if (v == Integer.MIN_VALUE) {
            if (base != null) {
                v = ((AttributeStore) base).getValue((short) 5, true);
                if (v == Integer.MIN_VALUE) return false;
            } else return false;
        }
        return v == 1;
    }

    /**
     * Same precedence as the other flags, written as nested checks. A null charProps consults base
     * alone, and a charProps lacking key 6 falls back to base when there is one; for example,
     * charProps without the key and base holding 1 gives true.
     */
    public static boolean isStrikeInherited(CharProps base, CharProps charProps) {
        if (charProps == null) {
            if (base == null || ((AttributeStore) base).getValue((short) 6, true) != 1) {
                return false;
            }
        } else {
            int v = ((AttributeStore) charProps).getValue((short) 6, true);
            if (v == Integer.MIN_VALUE && base != null) {
                v = ((AttributeStore) base).getValue((short) 6, true);
                if (v == Integer.MIN_VALUE) return false;
            }
            if (v != 1) return false;
        }
        return true;
    }

    public static boolean isBoldInherited(CharProps base, CharProps charProps) {
        int v;
        if (charProps != null) {
            v = ((AttributeStore) charProps).getValue((short) 7, true);
        } else v = Integer.MIN_VALUE;
        if (v == Integer.MIN_VALUE) {
            if (base != null) {
                v = ((AttributeStore) base).getValue((short) 7, true);
                if (v == Integer.MIN_VALUE) return false;
            } else return false;
        }
        return v == 1;
    }

    public static int getLeadingInherited(CharProps base, CharProps charProps) {
        int v;
        if (charProps == null) {
            if (base != null) {
                v = ((AttributeStore) base).getValue((short) 8, true);
                if (v != Integer.MIN_VALUE) return v;
            }
        } else {
            v = ((AttributeStore) charProps).getValue((short) 8, true);
            // As in getSpanEnd, a charProps lacking key 8 with a null base yields
            // Integer.MIN_VALUE rather than the 0 returned at the end.
            if (v != Integer.MIN_VALUE || base == null) return v;

            v = ((AttributeStore) base).getValue((short) 8, true);
            if (v != Integer.MIN_VALUE) return v;
        }
        return 0;
    }

    /**
     * Key 9 from charProps, then base, then the resolved text color. The color fallback happens
     * only when base is non-null; with charProps lacking the key and base null, Integer.MIN_VALUE
     * is returned unchanged.
     */
    public static int getTrailingInherited(CharProps base, CharProps charProps) {
        int v;
        if (charProps != null) {
            v = ((AttributeStore) charProps).getValue((short) 9, true);
        } else v = Integer.MIN_VALUE;
        if (v == Integer.MIN_VALUE && base != null) {
            int v2 = ((AttributeStore) base).getValue((short) 9, true);
            // falls back to the text color
            if (v2 == Integer.MIN_VALUE) return getColorInherited(base, charProps);
            // For example, if charProps holds neither key 9 nor key 3 and base holds only 5 under
            // key 3, the trailing value is 5.
            return v2;
        }
        return v;
    }

    /**
     * Key 3, from charProps, then base, then the fixed default -16777216.
     */
    public static int getColorInherited(CharProps base, CharProps charProps) {
        int v;
        if (charProps != null) {
            v = ((AttributeStore) charProps).getValue((short) 3, true);
        } else v = Integer.MIN_VALUE;
        if (v == Integer.MIN_VALUE) {
            if (base != null) {
                v = ((AttributeStore) base).getValue((short) 3, true);
                if (v != Integer.MIN_VALUE) return v;
            }
            return -16777216;
        }
        return v;
    }

    /**
     * Finds the segment for a position and fills valuesFrame from its attributes. The first
     * non-null segment whose half-open range contains the position wins, so with ranges [0,100)
     * and [100,200) position 100 picks the second. valuesFrame is reset first, so it stays reset
     * both when null is returned and when the chosen segment has no attributes.
     */
    public final ClickBinder applySegmentAt(Long clickPositionItem, BoxState valuesFrame) {
        valuesFrame.reset();
        CopyOnWriteArrayList<ClickBinder> list = this.segments;
        ClickBinder clickPosition = null;
        if (!list.isEmpty()) {
            Iterator<ClickBinder> it = list.iterator();
            while (it.hasNext()) {
                ClickBinder candidate = it.next();
                if (candidate != null) {
                    long start = candidate.start;
                    long end = candidate.end;
                    // The boxed position is unboxed for this comparison, so it must not be null.
                    if (start <= clickPositionItem && clickPositionItem < end) {
                        clickPosition = candidate;
                        break;
                    }
                }
            }
            // no segment covers the position: use the last one
            if (clickPosition == null) {
                // If no segment covers the position, even one lying before every start, the last
                // segment is used. That element may itself be null, and then the method returns
                // null.
                ClickBinder obj = list.get(list.size() - 1);
                clickPosition = obj;
            }
        }
        if (clickPosition == null) {
            return null;
        }

        AttributeStore attrs = clickPosition.attributes;
        if (attrs != null) {
            // Each field is converted with the same key and fallback as in applyPageAttributes.
            int v = attrs.getValue((short) 0x2006, true);
            byte tmp = (v == Integer.MIN_VALUE) ? 0 : (byte) v;
            valuesFrame.orientation = tmp;

            v = attrs.getValue((short) 0x2009, true);
            tmp = (v == Integer.MIN_VALUE) ? 0 : (byte) v;
            valuesFrame.sectionFlags = tmp;

            // Keys 0x200D and 0x200E hold the maxima written by updateMaxima, so these two fields
            // reflect all segments only after updateMaxima has run.
            v = attrs.getValue((short) 0x200D, true);
            if (v == Integer.MIN_VALUE) v = 0;
            float tmp2 = DisplayConfig.scale;
            valuesFrame.maxPageWidth = (int) ((float) v * tmp2);

            v = attrs.getValue((short) 0x200E, true);
            if (v == Integer.MIN_VALUE) v = 0;
            valuesFrame.maxPageHeight = (int) ((float) v * tmp2);

            // The getter's fallback is scaled like a stored value; for example, a stored 1000 at
            // scale 2.0 gives a pageWidth of 2000.
            int v2 = getFontWeight(attrs);
            valuesFrame.pageWidth = (int) ((float) v2 * tmp2);

            v2 = getFontId(attrs);
            valuesFrame.pageHeight = (int) ((float) v2 * tmp2);

            v = attrs.getValue((short) 0x2004, true);
            if (v == Integer.MIN_VALUE) v = 0x5A0;
            valuesFrame.marginTop = (int) ((float) v * tmp2);

            v = attrs.getValue((short) 0x2005, true);
            if (v == Integer.MIN_VALUE) v = 0x5A0;
            valuesFrame.marginBottom = (int) ((float) v * tmp2);

            v2 = getMaxHeight(attrs);
            valuesFrame.marginRight = (int) ((float) v2 * tmp2);

            v2 = getMinHeight(attrs);
            valuesFrame.marginLeft = (int) ((float) v2 * tmp2);

            v = attrs.getValue((short) 0x2007, true);
            if (v == Integer.MIN_VALUE) v = 0x352;
            valuesFrame.headerDistance = (int) ((float) v * tmp2);

            v = attrs.getValue((short) 0x2008, true);
            if (v == Integer.MIN_VALUE) v = 0x352;
            valuesFrame.footerDistance = (int) ((float) v * tmp2);

            int v3;
            // A non-null config wins over the segment's own key 0x200A. Reading the volatile field
            // once into a local keeps the null check and the later read on the same object.
            ColorHolder holder = this.config;
            if (holder != null) {
                v3 = holder.color;
            } else {
                v3 = attrs.getValue((short) 0x200A, true);
                if (v3 == Integer.MIN_VALUE) v3 = -1;
            }
            valuesFrame.backgroundColor = v3;

            v = attrs.getValue((short) 0x200B, true);
            if (v == Integer.MIN_VALUE) v = -1;
            valuesFrame.borderColor = v;

            // A missing gutter defaults to -1 before scaling, so at scale 2.0 the gutter is -2.0,
            // kept as a float with no truncation.
            v = attrs.getValue((short) 0x200C, true);
            if (v == Integer.MIN_VALUE) v = -1;
            valuesFrame.gutter = ((float) v) * tmp2;
        }
        return clickPosition;
    }

    /**
     * Fills valuesFrame from one CharProps with the same keys, defaults and scaling as
     * applySegmentAt, but without choosing a segment. charProps is called directly before the
     * background-color null branch is reached, so it must be non-null.
     */
    public final void applyPageAttributes(BoxState valuesFrame, CharProps charProps) {
        valuesFrame.reset();
        AttributeStore attrs = (AttributeStore) charProps;

        int v = attrs.getValue((short) 0x2006, true);
        // Narrowing to byte keeps only the low 8 bits, so a stored 300 becomes 44.
        byte tmp = (v == Integer.MIN_VALUE) ? 0 : (byte) v;
        valuesFrame.orientation = tmp;

        v = attrs.getValue((short) 0x2009, true);
        tmp = (v == Integer.MIN_VALUE) ? 0 : (byte) v;
        valuesFrame.sectionFlags = tmp;

        v = attrs.getValue((short) 0x200D, true);
        if (v == Integer.MIN_VALUE) v = 0;
        float tmp2 = DisplayConfig.scale;
        // Lengths are multiplied by the display scale and then truncated toward zero; for example,
        // 101 at scale 1.5 is 151.5, giving 151.
        valuesFrame.maxPageWidth = (int) ((float) v * tmp2);

        v = attrs.getValue((short) 0x200E, true);
        if (v == Integer.MIN_VALUE) v = 0;
        valuesFrame.maxPageHeight = (int) ((float) v * tmp2);

        int v2 = getFontWeight(charProps);
        valuesFrame.pageWidth = (int) ((float) v2 * tmp2);

        v2 = getFontId(charProps);
        valuesFrame.pageHeight = (int) ((float) v2 * tmp2);

        // marginTop and marginBottom share one fixed fallback, and headerDistance and
        // footerDistance share another.
        v = attrs.getValue((short) 0x2004, true);
        if (v == Integer.MIN_VALUE) v = 0x5A0;
        valuesFrame.marginTop = (int) ((float) v * tmp2);

        v = attrs.getValue((short) 0x2005, true);
        if (v == Integer.MIN_VALUE) v = 0x5A0;
        valuesFrame.marginBottom = (int) ((float) v * tmp2);

        v2 = getMaxHeight(charProps);
        valuesFrame.marginRight = (int) ((float) v2 * tmp2);

        v2 = getMinHeight(charProps);
        valuesFrame.marginLeft = (int) ((float) v2 * tmp2);

        v = attrs.getValue((short) 0x2007, true);
        if (v == Integer.MIN_VALUE) v = 0x352;
        valuesFrame.headerDistance = (int) ((float) v * tmp2);

        v = attrs.getValue((short) 0x2008, true);
        if (v == Integer.MIN_VALUE) v = 0x352;
        valuesFrame.footerDistance = (int) ((float) v * tmp2);

        int v3;
        ColorHolder holder = this.config;
        if (holder != null) {
            v3 = holder.color;
        } else if (charProps != null) {
            v3 = ((AttributeStore) charProps).getValue((short) 0x200A, true);
            if (v3 == Integer.MIN_VALUE) v3 = -1;
        } else {
            v3 = -1;
        }
        valuesFrame.backgroundColor = v3;

        v = attrs.getValue((short) 0x200B, true);
        if (v == Integer.MIN_VALUE) v = -1;
        valuesFrame.borderColor = v;

        v = attrs.getValue((short) 0x200C, true);
        if (v == Integer.MIN_VALUE) v = -1;
        valuesFrame.gutter = ((float) v) * tmp2;
    }

    /**
     * Makes two passes over the segments. The first finds the largest getFontWeight and getFontId
     * among segments that have attributes. The second writes those maxima under 0x200D and 0x200E
     * in each such segment. A segment missing a key contributes that getter's fallback. For
     * example, weights 1000 and 1500 with ids 2000 and 1800 give every segment 1500 and 2000.
     * Because both maxima start at 0, a negative value never becomes the maximum.
     */
    public final void updateMaxima() {
        CopyOnWriteArrayList<ClickBinder> list = this.segments;
        if (list != null && !list.isEmpty()) {
            Iterator<ClickBinder> it = list.iterator();
            int maxFontWeight = 0;
            int maxFontId = 0;
            while (it.hasNext()) {
                ClickBinder s = it.next();
                if (s != null) {
                    AttributeStore attrs = s.attributes;
                    if (attrs != null) {
                        maxFontWeight = Math.max(getFontWeight(attrs), maxFontWeight);
                        maxFontId = Math.max(getFontId(attrs), maxFontId);
                    }
                }
            }

            // store the maxima in every segment
            Iterator<ClickBinder> it2 = list.iterator();
            // The second pass takes a fresh snapshot, so a segment added between the passes also
            // receives maxima it did not contribute to.
            while (it2.hasNext()) {
                ClickBinder s = it2.next();
                if (s != null) {
                    AttributeStore attrs = s.attributes;
                    if (attrs != null) {
                        attrs.setValue((short) 0x200D, maxFontWeight);
                        attrs.setValue((short) 0x200E, maxFontId);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the position is positive, at least two segments exist, and some
     * non-null segment starts exactly there with a type other than CONTINUOUS. For example, with
     * segments starting at 0 and 500, the second not CONTINUOUS, position 500 gives true while 499
     * and 0 give false.
     */
    public final boolean hasContinuousSegmentAt(long position) {
        if (position <= 0L) {
            return false;
        } else {
            CopyOnWriteArrayList<ClickBinder> list = this.segments;
            if (list.size() < 2) {
                return false;
            } else {
                int i = 0;
                while (i < list.size()) {
                    ClickBinder clickPosition = list.get(i);
                    if (clickPosition != null && clickPosition.start == position
                            && clickPosition.type != ClickBinder.PdfOrganizePageViewHolder.CONTINUOUS) {
                        return true;
                    }
                    ++i;
                }

                return false;
            }
        }
    }

    /**
     * Fills a BoxFrame with paragraph layout values from attrs, most lengths multiplied by
     * DisplayConfig.scale. When both run and span indexes are set and a host is given, it also
     * reconciles the offsets with that span's FontMetrics. attrs must be non-null, since
     * store.getValue is called on it directly.
     */
    public final void computeLayout(ResourceHost host, BoxFrame layoutFrame, CharProps attrs) {
        // clear
        layoutFrame.startOffset = 0;
        layoutFrame.endOffset = 0;
        layoutFrame.tagOffset = 0;
        layoutFrame.spacingMode = -1;
        layoutFrame.spacing = 0.0f;
        layoutFrame.spaceBefore = 0;
        layoutFrame.spaceAfter = 0;
        layoutFrame.paddingStart = 0;
        layoutFrame.runIndex = -1;
        layoutFrame.spanIndex = -1;
        layoutFrame.runStart = 0;
        layoutFrame.runEnd = 0;
        layoutFrame.outlineLevel = -1;
        layoutFrame.rawStyle = Integer.MIN_VALUE;
        layoutFrame.baseline = -1;
        layoutFrame.lineHeight = 0;
        layoutFrame.contextual = false;

        AttributeStore store = (AttributeStore) attrs;
        int v = store.getValue((short) 0x1010, true);
        float tmp = (float) ((v == Integer.MIN_VALUE) ? -1 : v);
        float tmp2 = DisplayConfig.scale;
        // A missing line height becomes -1 before scaling, so at scale 2.0 lineHeight is -2 and at
        // scale 1.5 it truncates to -1.
        layoutFrame.lineHeight = (int) (tmp * tmp2);

        int htmp = getStyle(attrs);
        layoutFrame.startOffset = (int) ((float) htmp * tmp2);

        htmp = getMarginLeft(attrs);
        layoutFrame.endOffset = (int) ((float) htmp * tmp2);

        v = store.getValue((short) 0x1004, true);
        if (v == Integer.MIN_VALUE) v = 0;
        layoutFrame.spaceBefore = (int) ((float) v * tmp2);

        v = store.getValue((short) 0x1005, true);
        if (v == Integer.MIN_VALUE) v = 0;
        layoutFrame.spaceAfter = (int) ((float) v * tmp2);

        layoutFrame.contextual = ((attrs != null && ((AttributeStore) attrs).getValue((short) 0x1017, true) == 1) ? true : false);

        v = store.getValue((short) 0x100A, true);
        if (v == Integer.MIN_VALUE) v = 1;
        layoutFrame.spacingMode = (byte) v;

        tmp = getScale(attrs);

        layoutFrame.spacing = tmp;
        // A mode-5 spacing of 10 or more is treated as mode 4; for example, a stored 1200 gives
        // spacing 12.0 and mode 4.
        if (layoutFrame.spacingMode == 5 && tmp >= 10.0f) {
            layoutFrame.spacingMode = 4;
        }

        // Only modes 3 and 4, including a value promoted from mode 5, are multiplied by the
        // display scale. A promoted 12.0 at scale 2.0 becomes 24.0, while mode 1 keeps the
        // unscaled factor.
        if (layoutFrame.spacingMode == 3 || layoutFrame.spacingMode == 4) {
            layoutFrame.spacing = layoutFrame.spacing * tmp2;
        }

        layoutFrame.paddingStart = (byte) getPaddingStart(attrs);

        v = getTagOffset(attrs);
        layoutFrame.tagOffset = (int) ((float) v * tmp2);

        layoutFrame.runIndex = getRunIndex(attrs);
        // Narrowing to byte turns an index above 127 negative, which then fails the spanIndex >= 0
        // check below.
        layoutFrame.spanIndex = (byte) getSpanIndex(attrs);

        int v4 = store.getValue((short) 0x100E, true);
        if (v4 == Integer.MIN_VALUE) v4 = -1;
        layoutFrame.outlineLevel = v4;

        v4 = store.getValue((short) 0x1011, true);
        // Unlike the other fields, rawStyle keeps Integer.MIN_VALUE when its key is missing.
        layoutFrame.rawStyle = v4;

        v4 = getBaseline(attrs);
        layoutFrame.baseline = v4;

        store.getValue((short) 0x1014, true);

        // The run adjustment needs a run index, a span index and a host. If the run or its metrics
        // come back null, the values computed above stand.
        if (layoutFrame.runIndex >= 0) {
            if (layoutFrame.spanIndex >= 0) {
                if (host != null) {
                    FontRun run = host.getDocument().getRunTable().getRun(layoutFrame.runIndex);
                    if (run != null) {
                        FontMetrics metrics = run.getMetrics(layoutFrame.spanIndex);
                        if (metrics != null) {
                            // runStart and runEnd are the span's scaled left and right edges; for
                            // example, offset 10 and width 40 at scale 1 give 10 and 50.
                            layoutFrame.runStart = (int) ((float) metrics.offset * tmp2);
                            layoutFrame.runEnd = layoutFrame.runStart + (int) ((float) metrics.width * tmp2);
                            // Unless keys 0x1015 and 0x1016 hold 1, the paragraph's own
                            // startOffset and tagOffset are dropped in favour of values derived
                            // from the run.
                            if (store.getValue((short) 0x1015, true) != 1) {
                                layoutFrame.startOffset = 0;
                            }

                            if (store.getValue((short) 0x1016, true) != 1) {
                                layoutFrame.tagOffset = 0;
                            }

                            // reconcile the offsets with the run's metrics
                            if (layoutFrame.startOffset - layoutFrame.runStart == 0 || layoutFrame.startOffset == 0) {
                                // This branch is taken when startOffset equals runStart or is 0.
                                // With runStart 10, runEnd 50 and both offsets dropped, tagOffset
                                // becomes the width 40; since runEnd 50 exceeds it, tagOffset ends
                                // at 90 and startOffset stays 0.
                                if (layoutFrame.tagOffset == 0) {
                                    layoutFrame.tagOffset = -(layoutFrame.runStart - layoutFrame.runEnd);
                                }

                                // A negative kept tagOffset moves startOffset to runEnd and clears
                                // runEnd.
                                if (layoutFrame.tagOffset < 0) {
                                    layoutFrame.startOffset = layoutFrame.runEnd;
                                    layoutFrame.runEnd = 0;
                                } else if (layoutFrame.runEnd > layoutFrame.tagOffset) {
                                    layoutFrame.tagOffset += layoutFrame.runEnd;
                                }
                            } else {
                                // Reached only with a kept, non-zero startOffset that differs from
                                // runStart. For example, with runStart 10, runEnd 50, startOffset
                                // 4 and tagOffset 0: 4 + 50 is not 10, runEnd becomes 0, and
                                // runStart minus startOffset is 6, so tagOffset ends at -6.
                                if (layoutFrame.startOffset + layoutFrame.runEnd == layoutFrame.runStart) {
                                    layoutFrame.startOffset = layoutFrame.runEnd;
                                }

                                if (layoutFrame.tagOffset >= 0) {
                                    layoutFrame.runEnd = layoutFrame.tagOffset;
                                } else {
                                    layoutFrame.runEnd = 0;
                                }

                                if (layoutFrame.tagOffset == 0) {
                                    v4 = layoutFrame.runStart - layoutFrame.startOffset;
                                    if (v4 > 0) {
                                        layoutFrame.tagOffset -= v4;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Key 2 from charProps, then attrs, then -1; applyCharacterFormat stores the result as
     * fontIndex.
     */
    public final int getTrackIndex(CharProps attrs, CharProps charProps) {
        int f;

        if (charProps != null) {
            f = ((AttributeStore) charProps).getValue((short) 2, true);
        } else {
            f = Integer.MIN_VALUE;
        }
        if (f == Integer.MIN_VALUE) {
            if (attrs != null) {
                f = ((AttributeStore) attrs).getValue((short) 2, true);
                if (f == Integer.MIN_VALUE) return -1;
            } else return -1;
        }
        return f;
    }


    /**
     * Size in dp from key 1, which setSizeHalfDp stores doubled. charProps wins over base, and
     * 12.0 is used when neither holds the key. A stored 25 reads back as 12.5, and since
     * multiplier is fixed at 1.0 it never changes the result.
     */
    public final float getSizeDp(CharProps base, CharProps charProps) {
        int v;
        float multiplier = 1.0f;
        if (charProps != null) {
            v = ((AttributeStore) charProps).getValue((short) 1, true);
        } else {
            v = Integer.MIN_VALUE;
        }
        if (v == Integer.MIN_VALUE) {
            if (base != null) {
                v = ((AttributeStore) base).getValue((short) 1, true);
                if (v == Integer.MIN_VALUE) {
                    return 12.0f;
                }
            } else {
                return 12.0f;
            }
        }
        // stored in half units
        return (float) ((float) v / 2.0f) * multiplier;
    }

}
