/*
 * Gathers static helpers: bounds checks, conversions between colour ints and colour names, JSON
 * for sort options, diagnostics sent to Firebase Crashlytics or Logcat, a shake animation, and a
 * lazily created singleton that answers dialog, view and scroll callbacks with no-ops. Most of the
 * code is paragraph layout. layoutLineRun fills a ContainerNode with LineView rows of CellSegment
 * pieces read from a CursorSource, and stops when height, text or its safety limits run out. On a
 * paragraph's first line it calls layoutTextCell to build the bullet or number cell, and that
 * cell's width feeds the first-line indent. layoutTextCell advances list counters held in shared
 * FontMetrics objects, so the order in which paragraphs are laid out decides the numbers shown.
 * arrangeColumns stacks a TextRow's child nodes vertically and copies the resulting size into the
 * row's Word.
 */
package app.media;

import elvibex.office.viewer.filereader.R;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.config.ConfigDefaults;
import app.config.DisplayConfig;
import app.debug.DebugFlags;
import app.dialog.DialogCallback;
import app.document.DocumentReader;
import app.fonts2.FontManager;
import app.fonts2.LineBreaker;
import app.format.IndexMessages;
import app.format.StringFormatter;
import app.layout.base.BaseNode;
import app.layout.base.BoxFrame;
import app.layout.base.BoxState;
import app.layout.base.CellFormat;
import app.layout.base.LayoutNode;
import app.layout.base.MeasureContext;
import app.layout.kit.ListManager;
import app.layout.line.CellPool;
import app.layout.line.CellSegment;
import app.layout.line.ContainerNode;
import app.layout.line.LineView;
import app.layout.line.TextCell;
import app.layout.line.TextRow;
import app.lists.ListEntry;
import app.lists.NumberedList;
import app.sort.SortOptions;
import app.strings.StringTable;
import app.style.AttributeSet2;
import app.style.CellData;
import app.style.CharProps;
import app.style.CursorSource;
import app.style.MutableParagraph;
import app.style.NodeEntry;
import app.style.NodeList;
import app.style.NodeRegistry;
import app.style.TabNode;
import app.style.TextStyleManager;
import app.text.FontMeasurer;
import app.text.FontMetrics;
import app.text.FontRun;
import app.views.ScrollEvent;
import app.views.ViewCallbacks;
import app.views.ViewHolder;
import app.views.ViewState;
import app.voice.VoiceMuteChecker;

import com.google.android.gms.internal.base.zaq;
import com.google.android.spw.system.ResourceHost;
import com.google.android.spw.wp.control.Word;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds no state apart from the shared instance. The interface methods below have empty bodies, so
 * each callback is accepted and does nothing, and createViewHolder hands back a fresh ViewState
 * whatever it is asked for.
 */
public final class AppUtils implements DialogCallback, ViewCallbacks, zaq {
    /**
     * Public and writable, so code can replace it directly; getInstance only fills it when it is
     * still null.
     */
    public static AppUtils instance;

    @Override
    public void b() {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Swaps the red and blue bytes of an ARGB int and forces the alpha byte to 0xFF, leaving green
     * in place. For example, 0x00112233 becomes 0xFF332211.
     */
    public static int swapRedBlue(int color) {
        // The inputs 0xFFFFFFFF (-1) and 0x00FFFFFF, which have every colour bit set, are not
        // swapped; both map straight to opaque 0xFF000000.
        if (color == -1 || color == 16777215) {
            return -16777216;
        }
        // The red byte is masked before the right shift, so a negative input cannot carry sign
        // bits into the blue byte.
        return 0xff000000 | (65280 & color) | ((color & 255) << 16) | ((color & 16711680) >> 16);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onScroll(ScrollEvent scrollEvent) {
    }

    /**
     * Throws a NullPointerException for null and returns without effect otherwise. The message is
     * fixed and does not depend on the caller.
     */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * Accepts 0 <= index < size, which makes it suitable for reading an existing element. With
     * size 0 every index fails, and index equal to size fails as well.
     */
    public static final void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(IndexMessages.format(index, size, "index: ", ", size: "));
        }
    }

    /**
     * Unlike checkElementIndex, this also accepts index == size, which is the position just after
     * the last element, as used for inserts. For size 3, the indexes 0 to 3 pass.
     */
    public static final void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(IndexMessages.format(index, size, "index: ", ", size: "));
        }
    }

    /**
     * Checks the bounds first and the ordering second. So from=-1 always gives
     * IndexOutOfBoundsException, while from=5, to=3, size=10 passes the bounds check and then
     * gives IllegalArgumentException. An empty range with from == to is allowed.
     */
    public static final void checkFromToIndex(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException(StringFormatter.concat("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ").append(size).toString());
        } else if (fromIndex > toIndex) {
            throw new IllegalArgumentException(IndexMessages.format(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }

    /**
     * Maps a fixed set of case-sensitive colour names to ARGB ints and otherwise treats the string
     * as a hex colour without its leading '#'. A null or empty name returns -1.
     */
    public static int parseColorName(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        switch (name) {
            case "darkGreen":
                return -16751616;
            case "darkYellow":
                return -8355840;
            case "darkMagenta":
                return -8388480;
            case "yellow":
                return -256;
            case "red":
                return -65536;
            case "blue":
                return -16776961;
            case "cyan":
                return -16711681;
            case "black":
                return -16777216;
            case "green":
                return -16711936;
            case "lightGray":
                return -3355444;
            case "magenta":
                return -65281;
            case "darkRed":
                return -7667712;
            case "darkBlue":
                return -16777077;
            case "darkCyan":
                return -16741493;
            case "darkGray":
                return -12303292;
            // Names outside the table, including different-case spellings such as "Red", reach
            // this branch. Here "FF0000" is parsed as "#FF0000", and text that Color.parseColor
            // rejects is logged and turns into -1.
            default:
                try {
                    return Color.parseColor("#" + name);
                } catch (Exception e) {
                    Log.d("FCKit", "convertColor e = " + e.getMessage());
                    return -1;
                }
        }
    }

    /**
     * Builds the bullet or number cell drawn at the start of a paragraph's first line, and records
     * it as container.bulletCell. Its text comes either from a numbered list level in the kit's
     * FontRun table or from an entry in the kit's StringTable. Position, font, size, colour and
     * measured width and height are all set on a pooled TextCell. Returns null when the paragraph
     * has no list or string index or when the pool returns nothing.
     */
    public static TextCell layoutTextCell(ResourceHost host, CursorSource source, MeasureContext context, BoxFrame frame, ContainerNode container, int x, int y) {
        int listId = frame.listId;
        String entry = null;
        CellData styleElement = null;
        // && binds tighter than ||, so a cell is built when both the list id and the level are
        // non-negative, or when the string index alone is non-negative.
        if (listId >= 0 && frame.listLevel >= 0 || frame.stringIndex >= 0) {
            // The trailing 13 selects which kind of cell CellPool hands out; layoutLineRun asks
            // the same pool for 6 and 7 to get lines and segments.
            TextCell textCell = (TextCell) CellPool.obtain(host, null, null, 13);
            if (textCell == null) {
                Set<String> set = ConfigDefaults.debugTags;
                return null;
            }
            // Every break out of this labelled block skips the styling and measuring below, but
            // the cell is still stored in container.bulletCell and returned. In that case only x,
            // y and the Integer.MIN_VALUE colour have been set on it.
            layout: {
                // Locks the pooled cell while its paint and fields are rewritten.
                synchronized (textCell) {
                    // Shifts the cell right by the frame's bullet indent, measured from the x that
                    // layoutLineRun passes in, which is its left indent.
                    textCell.x = frame.bulletIndent + x;
                    textCell.y = y;
                    textCell.color = Integer.MIN_VALUE;
                    CellData paragraph = container.element;
                    String str = "";
                    // The list branch comes first, so a frame that has both a list id and a string
                    // index is numbered from the list.
                    if (frame.listId >= 0) {
                        // Each link in the chain from container to font runs can be absent; any
                        // gap leaves the cell unstyled.
                        if (container.getControl() == null || container.getControl().getKit() == null || container.getControl().getKit().getFontRuns() == null) {
                            break layout;
                        }
                        FontRun run = container.getControl().getKit().getFontRuns().get(frame.listId);
                        if (run == null) {
                            break layout;
                        }
                        short styleId = run.styleId;
                        // When the run names a style that NodeRegistry can resolve, the run that
                        // style points at replaces the direct one, and it must have at least one
                        // level. When the style id is negative or not registered, the direct run
                        // is kept.
                        if (styleId >= 0) {
                            NodeEntry style = NodeRegistry.instance.get(styleId);
                            if (style != null) {
                                int runIndex = TextStyleManager.getRunIndex(style.attributes);
                                run = container.getControl().getKit().getFontRuns().get(runIndex);
                                if (run == null || run.levels.length == 0) {
                                    break layout;
                                }
                            }
                        }
                        // Character formatting for the number comes from the element at the
                        // paragraph's last offset, whereas the string-table branch reads it from
                        // the paragraph's first offset.
                        styleElement = source.getElement(paragraph.getEndOffset() - 1L);
                        FontMetrics metrics = run.getLevel(frame.listLevel);
                        if (metrics == null) {
                            break layout;
                        }
                        CharProps props = paragraph.getAttributes();
                        int start = -1;
                        if (props != null) {
                            // Paragraph attribute 4111 supplies an explicit start value, and
                            // Integer.MIN_VALUE there means it is unset. Only a start above zero
                            // switches the call below to formatWithStart.
                            int value = ((AttributeSet2) paragraph.getAttributes()).getAttribute((short) 4111, true);
                            if (value != Integer.MIN_VALUE) {
                                start = value;
                            }
                        }
                        Set<String> set2 = ConfigDefaults.debugTags;
                        // The label text is produced before the counters below are changed in this
                        // call.
                        str = start > 0 ? FontMeasurer.formatWithStart(run, metrics, start, frame.listLevel) : FontMeasurer.format(run, metrics, context, frame.listLevel);
                        // Mode 1 keeps a second, independent set of counters (altCounter and
                        // lastLevelAlt), so layouts in the two modes do not disturb each other's
                        // numbering.
                        int lastLevel = context.mode == 1 ? run.lastLevelAlt : run.lastLevel;
                        int level = frame.listLevel;
                        // Example: when the previous numbered paragraph was at level 2 and this
                        // one is at level 0, the counters of levels 1 to 8 are zeroed, so a deeper
                        // list restarts under the new item. When the previous one was at level 1
                        // and this one is at level 3, only level 2 is incremented.
                        if (level < lastLevel) {
                            // Restart the counters of all deeper levels
                            while (++level < 9) {
                                FontMetrics deeper = run.getLevel(level);
                                if (deeper != null) {
                                    if (context.mode == 1) {
                                        deeper.altCounter = 0;
                                    } else {
                                        deeper.counter = 0;
                                    }
                                }
                            }
                        } else if (level > lastLevel) {
                            // Count the skipped intermediate levels
                            while (++lastLevel < frame.listLevel) {
                                FontMetrics skipped = run.getLevel(lastLevel);
                                if (skipped != null) {
                                    if (context.mode == 1) {
                                        skipped.altCounter++;
                                    } else {
                                        skipped.counter++;
                                    }
                                }
                            }
                        }
                        // Finally this level's own counter is advanced, and the level is
                        // remembered so the next call can compare against it.
                        if (context.mode == 1) {
                            metrics.altCounter++;
                            run.lastLevelAlt = frame.listLevel;
                        } else {
                            metrics.counter++;
                            run.lastLevel = frame.listLevel;
                        }
                        textCell.fontMetrics = metrics;
                    } else if (frame.stringIndex >= 0) {
                        styleElement = source.getElement(paragraph.getStartOffset());
                        StringTable table = container.getControl().getKit().getStringTable();
                        int stringIndex = frame.stringIndex;
                        if (stringIndex >= 0) {
                            if (stringIndex < ((ArrayList) table.entries).size()) {
                                entry = (String) ((ArrayList) table.entries).get(stringIndex);
                            }
                        }
                        str = entry != null ? entry : "";
                    }
                    // Styling is copied only when both the paragraph and the character element
                    // exist; otherwise textCell.format keeps whatever it already held.
                    if (paragraph != null && styleElement != null) {
                        TextStyleManager.instance.loadStyleInto(textCell.format, paragraph.getAttributes(), styleElement.getAttributes());
                    }
                    CellFormat cellFormat = textCell.format;
                    boolean bold = cellFormat.bold;
                    // Bold and italic together use a slightly smaller skew (-0.2) than italic
                    // alone (-0.25), alongside synthetic bold.
                    if (bold && cellFormat.italic) {
                        textCell.paint.setTextSkewX(-0.2f);
                        textCell.paint.setFakeBoldText(true);
                    } else if (bold) {
                        textCell.paint.setFakeBoldText(true);
                    } else if (cellFormat.italic) {
                        textCell.paint.setTextSkewX(-0.25f);
                    }
                    // Typeface order of precedence: the frame's bullet font, then the list level's
                    // font, then the character format's font, and finally the default. At each
                    // step an empty font name, or a name that Typeface.create cannot resolve,
                    // falls back to Typeface.DEFAULT.
                    if (frame.bulletFont >= 0) {
                        String fontName = FontManager.getInstance().getFontName(frame.bulletFont);
                        if (fontName == null || fontName.length() <= 0) {
                            textCell.paint.setTypeface(Typeface.DEFAULT);
                        } else {
                            Typeface create = Typeface.create(fontName, 0);
                            textCell.paint.setTypeface(create == null ? Typeface.DEFAULT : create);
                        }
                    } else {
                        FontMetrics fontMetrics = textCell.fontMetrics;
                        if (fontMetrics != null && fontMetrics.fontIndex >= 0) {
                            String fontName2 = FontManager.getInstance().getFontName(textCell.fontMetrics.fontIndex);
                            if (fontName2 == null || fontName2.length() <= 0) {
                                textCell.paint.setTypeface(Typeface.DEFAULT);
                            } else {
                                Typeface create2 = Typeface.create(fontName2, 0);
                                textCell.paint.setTypeface(create2 == null ? Typeface.DEFAULT : create2);
                            }
                        } else if (textCell.format.fontIndex >= 0) {
                            String fontName3 = FontManager.getInstance().getFontName(textCell.format.fontIndex);
                            if (fontName3 == null || fontName3.length() <= 0) {
                                textCell.paint.setTypeface(Typeface.DEFAULT);
                            } else {
                                Typeface create3 = Typeface.create(fontName3, 0);
                                textCell.paint.setTypeface(create3 == null ? Typeface.DEFAULT : create3);
                            }
                        } else {
                            textCell.paint.setTypeface(Typeface.DEFAULT);
                        }
                    }
                    CellFormat cellFormat2 = textCell.format;
                    // Example: scalePercent 100 and DisplayConfig.textScale 1.5 give a scale of
                    // 1.5, so a 20 pt level font is drawn at 30, or at 15 when halved below.
                    float scale = (cellFormat2.scalePercent / 100.0f) * DisplayConfig.textScale;
                    FontMetrics fontMetrics2 = textCell.fontMetrics;
                    // The level's own font size is used only when it is positive; otherwise the
                    // character format's size applies.
                    float fontSize = (fontMetrics2 == null || !(fontMetrics2.fontSize > 0.0f)) ? cellFormat2.fontSize : fontMetrics2.fontSize;
                    // Halving applies only when the size came from the level and that level's
                    // numberFormat is 23.
                    boolean halved = fontMetrics2 != null && fontMetrics2.fontSize > 0.0f && fontMetrics2.numberFormat == 23;
                    float textSize = (halved ? fontSize * 0.5f : fontSize) * scale;
                    textCell.paint.setTextSize(textSize);
                    // Colour order of precedence: the frame's bullet colour, then the level
                    // colour, then the format colour. Integer.MIN_VALUE marks an unset colour at
                    // the first two steps.
                    if (frame.bulletColor != Integer.MIN_VALUE) {
                        int bulletColor = frame.bulletColor;
                        textCell.color = bulletColor;
                        textCell.paint.setColor(bulletColor);
                        Set<String> set3 = ConfigDefaults.debugTags;
                    } else {
                        FontMetrics fontMetrics3 = textCell.fontMetrics;
                        if (fontMetrics3 == null || fontMetrics3.color == Integer.MIN_VALUE) {
                            int formatColor = textCell.format.color;
                            textCell.color = formatColor;
                            textCell.paint.setColor(formatColor);
                            Set<String> set4 = ConfigDefaults.debugTags;
                        } else {
                            int levelColor = fontMetrics3.color;
                            textCell.color = levelColor;
                            textCell.paint.setColor(levelColor);
                            Set<String> set5 = ConfigDefaults.debugTags;
                        }
                    }
                    // Width is the sum of the glyph widths of the label plus half of
                    // DisplayConfig.tabWidth as a gap. For example, glyphs summing to 17.3 with
                    // tabWidth 20 give 27.3, which is stored as 27.
                    float[] widths = new float[str.length()];
                    textCell.paint.getTextWidths(str, widths);
                    float totalWidth = 0.0f;
                    for (float width : widths) {
                        totalWidth += width;
                    }
                    float fullWidth = totalWidth + (DisplayConfig.tabWidth / 2.0f);
                    // For a halved label the width was measured at the halved size, and that size
                    // is kept in scaledTextSize. The paint is then restored to the full format
                    // size before the height is measured. Non-halved cells store -1 as a marker.
                    if (halved) {
                        textCell.scaledTextSize = textSize;
                        textCell.paint.setTextSize(textCell.format.fontSize * scale);
                    } else {
                        textCell.scaledTextSize = -1.0f;
                    }
                    int round = Math.round(fullWidth);
                    // Height is the paint's full ascent-to-descent span rounded up, taken from the
                    // paint as it stands after the reset above.
                    int ceil = (int) Math.ceil(textCell.paint.descent() - textCell.paint.ascent());
                    textCell.width = round;
                    textCell.height = ceil;
                    textCell.text = str;
                }
            }
            container.bulletCell = textCell;
            return textCell;
        }
        return null;
    }

    /**
     * Returns true only while the configured trial_time_config integer, multiplied by 10000, is
     * greater than the current epoch time in milliseconds. A missing resource counts as 0, which
     * makes the result false.
     */
    public static boolean isTrialExpired(Activity activity) {
        long currentTimeMillis;
        try {
            currentTimeMillis = activity.getResources().getInteger(R.integer.trial_time_config) * 10000L;
        } catch (Exception e) {
            e.printStackTrace();
            currentTimeMillis = 0;
        }
        return currentTimeMillis > System.currentTimeMillis();
    }

    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * Starts from new SortOptions(0). Null, empty or malformed JSON returns that object unchanged,
     * because the JSONObject constructor throws before any field is assigned. A key that is
     * present is read with optInt, and a missing key reads as 0.
     */
    public static SortOptions parseSortOptions(String json) {
        SortOptions sortOptions = new SortOptions(0);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                sortOptions.sortType = object.optInt("sortType");
                sortOptions.orderBy = object.optInt("orderBy");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortOptions;
    }

    /**
     * Zero fields are written out as defaults: sortType 0 becomes 2 and orderBy 0 becomes 11. For
     * example, {sortType 0, orderBy 5} is written as {"sortType":2,"orderBy":5}, so parsing that
     * string back yields 2 rather than the original 0.
     */
    public static String sortOptionsToJson(SortOptions sortOptions) {
        JSONObject object = new JSONObject();
        try {
            int sortType = 2;
            if (sortOptions.sortType != 0) {
                sortType = sortOptions.sortType;
            }
            object.put("sortType", sortType);
            int orderBy = 11;
            if (sortOptions.orderBy != 0) {
                orderBy = sortOptions.orderBy;
            }
            object.put("orderBy", orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Places each child node of the row one under another, starting at (spacing, spacing) with a
     * gap of DebugFlags.spacing between them. The row's and the Word's size are then set from the
     * result. Returns at once when the row or its first child is null.
     */
    public static void arrangeColumns(TextRow textRow, float scale) {
        if (textRow == null || textRow.child == null) {
            return;
        }
        // y starts at one spacing unit and serves both as the top margin and as the left x when no
        // centring is needed.
        int y = DebugFlags.spacing;
        LayoutNode layoutNode = textRow.child;
        int width = layoutNode.getWidth();
        Word word = textRow.word;
        int rawWordWidth = word.getWidth();
        // A Word whose width is 0 falls back to getWordWidth.
        float wordWidth = rawWordWidth == 0 ? word.getWordWidth() : rawWordWidth;
        float nodeWidth = width;
        int x;
        // Example: spacing 4, first child width 100, scale 0.5 and word width 80 give 80 > 50.
        // Then x = (int)(160 - 100 - 8) / 2 + 4 = 30. The integer division happens after the cast
        // to int.
        if (wordWidth > nodeWidth * scale) {
            // Center the column when the word is wider than the scaled row
            x = (int) ((wordWidth / scale) - nodeWidth - (DebugFlags.spacing * 2)) / 2 + y;
        } else {
            x = y;
        }
        Set<String> set = ConfigDefaults.debugTags;
        // Every child shares the same x, so only the first child's width decides the horizontal
        // placement.
        while (layoutNode != null) {
            Set<String> set2 = ConfigDefaults.debugTags;
            layoutNode.setLocation(x, y);
            // y ends one spacing unit below the last child, and that bottom margin is included in
            // the height set below.
            y += layoutNode.getHeight() + DebugFlags.spacing;
            layoutNode = layoutNode.getNextNode();
        }
        Set<String> set3 = ConfigDefaults.debugTags;
        // The row's width is the first child's width plus a margin on each side, and the Word's
        // content size mirrors the row's size.
        textRow.width = (DebugFlags.spacing * 2) + width;
        textRow.height = y;
        word.contentWidth = textRow.width;
        word.contentHeight = y;
    }

    /**
     * Lays out one paragraph from startOffset into the container as LineView rows, each filled
     * with CellSegment pieces until the width runs out. It handles bullets, first-line and hanging
     * indents, tab stops, line breaking and vertical spacing. The container's width, height and
     * endOffset are set from what fitted. Returns the last result code; 1 means layout stopped
     * early because of the height, a rejected line or a safety limit.
     */
    public static int layoutLineRun(ResourceHost host, CursorSource source, MeasureContext context, BoxState state, BoxFrame frame, ContainerNode container, long startOffset, int availableWidth, int availableHeight, int flags) {
        int leftIndent = frame.leftIndent;
        // The usable line width excludes both indents. When the indents together exceed the
        // available width, the full available width is used instead.
        int innerWidth = availableWidth - leftIndent - frame.rightIndent;
        int lineWidth = innerWidth < 0 ? availableWidth : innerWidth;
        int maxWidth;
        // Flag bit 3 makes the reported width start at 0, so it grows only from the measured
        // lines. Without it the container is at least as wide as the available width.
        if ((flags >>> 3 & 1) == 1) {
            maxWidth = 0;
        } else {
            maxWidth = availableWidth;
        }
        CellData element = container.element;
        long endOffset = element.getEndOffset();
        LayoutNode previous = container.previousParagraph;
        // Space before counts in full when there is no previous paragraph, and spaceAfter is
        // always recorded as this container's bottom indent.
        if (previous == null) {
            int spaceBefore = frame.spaceBefore;
            availableHeight -= spaceBefore;
            container.topIndent = spaceBefore;
            container.bottomIndent = frame.spaceAfter;
            container.y += spaceBefore;
        } else {
            int spaceBefore = frame.spaceBefore;
            if (spaceBefore > 0) {
                // Space before collapses with the previous paragraph's spacing
                int max = Math.max(0, spaceBefore - previous.getBottomSpacing());
                availableHeight -= max;
                container.topIndent = max;
                container.y += max;
            }
            container.bottomIndent = frame.spaceAfter;
        }
        // Flag bit 0 forces the first line to be laid out and kept even when no height remains.
        // Without it, a container with no height left gets no lines and the method returns 1.
        boolean forceFirst = (flags & 1) == 1;
        Set<String> set = ConfigDefaults.debugTags;
        if (availableHeight > 0 || forceFirst) {
            LineView line = (LineView) CellPool.obtain(host, element, element, 6);
            line.startOffset = startOffset;
            container.appendChild(line);
            // The line-level flags always carry bit 0, so the first segment of each line can be
            // placed even when it is too wide. Bit 1 of the caller's flags (keepLines) keeps lines
            // that would otherwise be rejected.
            int lineFlags = flags | 1 | flags;
            boolean keepLines = (lineFlags >>> 1 & 1) == 1;
            long startTime = System.currentTimeMillis();
            // lastOffset is set to the current offset at the start of each line, so it ends up as
            // the offset where the container's content stops.
            long lastOffset = -1L;
            boolean forceLine = forceFirst;
            boolean firstLine = true;
            int bulletWidth = -1;
            int result = 0;
            int lineY = 0;
            int iterations = 0;
            int totalHeight = 0;
            long offset = startOffset;
            lines:
            while (true) {
                // Normal exits happen when the height is used up and the line is not forced, when
                // the paragraph end is reached, or when a segment returned 3 or 4.
                if ((availableHeight <= 0 && !forceLine) || offset >= endOffset || result == 3 || result == 4) {
                    lastOffset = offset;
                    break;
                }
                // Give up after too many lines, when no progress is made or after 3 seconds
                boolean tooMany = iterations >= 5000;
                // stuck means the previous line did not advance the offset, which would otherwise
                // make the loop repeat the same line forever.
                boolean stuck = iterations > 0 && offset == lastOffset;
                boolean timedOut = System.currentTimeMillis() - startTime > 3000L;
                if (!tooMany && !stuck && !timedOut) {
                    iterations++;
                    TextCell bullet;
                    // A bullet is built only for the first line, and only when this call begins at
                    // the paragraph's own start; a paragraph resumed from a later offset gets no
                    // bullet.
                    if (firstLine && startOffset == element.getStartOffset()) {
                        lastOffset = offset;
                        bullet = layoutTextCell(host, source, context, frame, container, leftIndent, lineY);
                        if (bullet != null) {
                            bulletWidth = bullet.width;
                        }
                    } else {
                        lastOffset = offset;
                        bullet = null;
                    }
                    int indent;
                    // First line: the bullet width plus any positive first-line indent. With a
                    // negative first-line indent and a bullet, the larger of the two is used; for
                    // example, bullet 30 and first-line indent -40 give 40.
                    if (firstLine) {
                        if (bulletWidth <= 0) {
                            indent = 0;
                        } else {
                            indent = bulletWidth;
                        }
                        int firstLineIndent = frame.firstLineIndent;
                        if (firstLineIndent > 0) {
                            indent = firstLineIndent + indent;
                        } else if (firstLineIndent < 0 && indent > 0) {
                            indent = Math.max(indent, -firstLineIndent);
                        }
                    } else if (!firstLine && frame.firstLineIndent < 0) {
                        // Later lines of a hanging-indent paragraph are pushed right by the hang
                        // width. In host mode 2 they are pushed at least as far as the bullet's
                        // width.
                        if (bulletWidth > 0 && host.getMode() == 2) {
                            indent = Math.max(bulletWidth, -frame.firstLineIndent);
                        } else {
                            indent = -frame.firstLineIndent;
                        }
                    } else {
                        indent = 0;
                    }
                    // When the bullet lands exactly on the frame's bullet position and the
                    // paragraph has a hanging first-line indent (attribute 4104) or attribute
                    // 4097, the bullet moves to x 0 and the text starts right after it. The change
                    // to leftIndent remains in effect for every later line of this call.
                    if (bullet != null && frame.leftIndent + indent == frame.bulletPosition) {
                        CharProps props = element.getAttributes();
                        if (TextStyleManager.hasAttribute(props, (short) 4104) && TextStyleManager.getFirstLineIndent(element.getAttributes()) < 0 || TextStyleManager.hasAttribute(element.getAttributes(), (short) 4097)) {
                            bullet.x = 0;
                            indent = bulletWidth;
                            leftIndent = 0;
                        }
                    }
                    line.indent = indent;
                    int lineX = leftIndent + indent;
                    int remaining = lineWidth - indent;
                    int contentWidth;
                    // A negative start (for example leftIndent -20, with lineWidth 300 and indent
                    // 0) is clamped to x 0. The width lost off the left edge is taken from the
                    // content width, giving 280. If nothing positive remains, the full available
                    // width is used.
                    if (lineX < 0) {
                        contentWidth = remaining + lineX;
                        if (contentWidth <= 0) {
                            contentWidth = availableWidth;
                        }
                        lineX = 0;
                    } else {
                        contentWidth = remaining;
                    }
                    line.x = lineX;
                    line.y = lineY;
                    long lineStart = line.startOffset;
                    CellData lineElement = line.element;
                    BaseNode parent = line.parent;
                    boolean inContainer;
                    CharProps paragraphProps;
                    CellData parentElement;
                    // Paragraph attributes come from the line's parent container and supply tab
                    // stops and tab alignments below. They are null when the line has no container
                    // parent or the parent has no element.
                    if ((inContainer = parent instanceof ContainerNode) && (parentElement = ((ContainerNode) parent).element) != null) {
                        paragraphProps = parentElement.getAttributes();
                    } else {
                        paragraphProps = null;
                    }
                    boolean useScaled = TextStyleManager.instance.current != null && !TextUtils.isEmpty(null);
                    int remainingWidth = contentWidth;
                    int segmentFlags = lineFlags;
                    boolean firstSegment = true;
                    long segmentOffset = lineStart;
                    float maxAscent = 0.0f;
                    int segmentX = 0;
                    int tabIndex = 0;
                    int maxHeight = 0;
                    int usedWidth = 0;
                    result = 0;
                    int textHeight = 0;
                    // Segment loop: each pass places one CellSegment starting at segmentOffset.
                    // Width is charged to remainingWidth, and the loop goes on until the width
                    // goes negative, the paragraph ends, or a segment reports a result from 1 to
                    // 4.
                    while (true) {
                        segment: {
                            // firstSegment guarantees at least one attempt per line, even when the
                            // width is already used up.
                            if (remainingWidth >= 0 && segmentOffset < endOffset || firstSegment) {
                                CellData cell = source.getElement(segmentOffset);
                                // With no element at the offset, the line is stretched to the
                                // paragraph end and the segment loop stops.
                                if (cell == null) {
                                    if (line.endOffset != endOffset) {
                                        line.endOffset = endOffset;
                                    }
                                } else {
                                    CellSegment seg = (CellSegment) CellPool.obtain(host, cell, lineElement, 7);
                                    if (seg != null) {
                                        line.appendChild(seg);
                                        seg.startOffset = segmentOffset;
                                        Set<String> set2 = ConfigDefaults.debugTags;
                                        seg.x = segmentX;
                                        seg.y = 0;
                                        // With no width left, a segment is kept only when its
                                        // element belongs to a numbered list (type 0) whose format
                                        // is 6 or 3; in all other cases the segment is removed.
                                        if (remainingWidth == 0) {
                                            ListManager listManager = host.getKit().getListManager();
                                            int listId = ((AttributeSet2) cell.getAttributes()).getAttribute((short) 13, true);
                                            if (listId == Integer.MIN_VALUE) {
                                                listId = -1;
                                            }
                                            ListEntry list = listManager.getList(listId);
                                            if (list == null || list.getType() != 0 || !(list instanceof NumberedList)) {
                                                line.removeChild(seg, true);
                                                result = 0;
                                                break segment;
                                            }
                                            short format = ((NumberedList) list).format;
                                            if (format != 6 && format != 3) {
                                                line.removeChild(seg, true);
                                                result = 0;
                                                break segment;
                                            }
                                        }
                                        // The segment measures itself against the remaining width
                                        // and height and returns a result code that decides
                                        // whether this line continues.
                                        result = seg.layout(context, state, remainingWidth, availableHeight, endOffset, segmentFlags);
                                        // A segment of type 8 or 13 that reports 1 is dropped
                                        // instead of being placed; every other segment moves the
                                        // line's end to its own end.
                                        if (seg.getType() != 8 && seg.getType() != 13 || result != 1) {
                                            segmentOffset = line.endOffset = seg.endOffset;
                                            int segmentWidth;
                                            // Elements of type 15 are tabs, and their width comes
                                            // from tab stops rather than from the segment's own
                                            // measurement.
                                            if (cell.getType() == 15) {
                                                int tabStop;
                                                if (paragraphProps != null) {
                                                    AttributeSet2 attributes = (AttributeSet2) paragraphProps;
                                                    int[] stops = attributes.tabStops;
                                                    tabLookup: {
                                                        int stop;
                                                        // The paragraph's own stop at the current tab index
                                                        // wins when it is non-negative. Otherwise the stop
                                                        // list of the paragraph style, found through
                                                        // attribute 4096, is tried at the same index.
                                                        if (stops != null && tabIndex >= 0 && tabIndex < stops.length) {
                                                            stop = stops[tabIndex];
                                                            if (stop >= 0) {
                                                                tabStop = stop;
                                                                break tabLookup;
                                                            }
                                                        } else {
                                                            stop = -1;
                                                        }
                                                        // Fall back to the tab stops of the paragraph style
                                                        int styleIndex = attributes.indexOf(4096);
                                                        if (styleIndex >= 0) {
                                                            int[] values = attributes.values;
                                                            int styleId;
                                                            NodeEntry style;
                                                            AttributeSet2 styleAttributes;
                                                            int[] styleStops;
                                                            // Any gap in the chain from style id to style tab
                                                            // stops, or a negative style stop, leaves the
                                                            // paragraph's value (-1 when the paragraph has no
                                                            // stop at this index).
                                                            if (values == null || styleIndex >= values.length || (styleId = values[styleIndex]) < 0
                                                                    || (style = NodeRegistry.instance.get(styleId)) == null
                                                                    || (styleAttributes = style.attributes) == null || (styleStops = styleAttributes.tabStops) == null
                                                                    || tabIndex < 0 || tabIndex >= styleStops.length
                                                                    || (tabStop = styleStops[tabIndex]) < 0) {
                                                                tabStop = stop;
                                                            }
                                                        } else {
                                                            tabStop = stop;
                                                        }
                                                    }
                                                    // Tabs are counted only when paragraph attributes
                                                    // exist, so the n-th tab of the paragraph uses the
                                                    // n-th stop.
                                                    tabIndex++;
                                                } else {
                                                    tabStop = -1;
                                                }
                                                if (tabStop >= 0) {
                                                    // Stops are stored relative to the paragraph edge.
                                                    // They are moved into line coordinates by
                                                    // subtracting the left indent and this line's
                                                    // indent, and capped at the content width.
                                                    tabStop = tabStop - frame.leftIndent - line.indent;
                                                    if (tabStop > contentWidth) {
                                                        tabStop = contentWidth;
                                                    }
                                                }
                                                float tabWidth = DisplayConfig.tabWidth;
                                                segmentWidth = (int) tabWidth;
                                                // Example of a stop: stop 200, leftIndent 20, indent
                                                // 0 gives 180. With usedWidth 100 and remainingWidth
                                                // 300 the tab is min(80, 252) = 80 wide. A stop
                                                // already passed, or too little width left, falls
                                                // through to the default grid below.
                                                if (tabStop > usedWidth && remainingWidth > segmentWidth) {
                                                    segmentWidth = Math.min(tabStop - usedWidth, Math.max(remainingWidth - segmentWidth, 0));
                                                } else {
                                                    // Example of the default grid: tabWidth 48 and
                                                    // usedWidth 70 give 48 - 22 = 26, which moves the
                                                    // text to 96, the next multiple of 48.
                                                    int toNextStop = (int) (tabWidth - usedWidth % tabWidth);
                                                    if (toNextStop != 0) {
                                                        segmentWidth = toNextStop;
                                                    }
                                                }
                                                // The computed width is also stored on the tab
                                                // element. Its alignment is filled from the
                                                // paragraph's tab alignment only when the tab has
                                                // none of its own, and tabIndex - 1 refers to the
                                                // stop just consumed.
                                                if (cell instanceof TabNode) {
                                                    TabNode tab = (TabNode) cell;
                                                    tab.width = segmentWidth;
                                                    int styleTabIndex;
                                                    if (paragraphProps != null) {
                                                        styleTabIndex = tabIndex - 1;
                                                    } else {
                                                        styleTabIndex = -1;
                                                    }
                                                    try {
                                                        int alignment;
                                                        if (styleTabIndex >= 0) {
                                                            alignment = ((AttributeSet2) paragraphProps).getTabAlignment(styleTabIndex);
                                                        } else {
                                                            alignment = 0;
                                                        }
                                                        if (tab.alignment == 0 && alignment != 0) {
                                                            tab.alignment = alignment;
                                                        }
                                                    } catch (Throwable th) {
                                                        Set<String> set3 = ConfigDefaults.debugTags;
                                                    }
                                                }
                                                // A tab segment keeps its measured height but takes
                                                // the width computed from the stops.
                                                int height = seg.height;
                                                seg.width = segmentWidth;
                                                seg.height = height;
                                            } else {
                                                segmentWidth = seg.getSize((byte) 0);
                                            }
                                            usedWidth += segmentWidth;
                                            segmentX += segmentWidth;
                                            float segmentHeight = seg.getSize((byte) 1);
                                            // Break segments (types 8 and 13) count toward the
                                            // line's full height but not toward its text height or
                                            // its ascent.
                                            boolean isBreak = seg.getType() == 8 || seg.getType() == 13;
                                            int segHeight = (int) segmentHeight;
                                            maxHeight = Math.max(maxHeight, segHeight);
                                            if (!isBreak) {
                                                textHeight = Math.max(textHeight, segHeight);
                                                maxAscent = Math.max(maxAscent, !useScaled ? seg.ascent : seg.scaledAscent);
                                            }
                                            remainingWidth -= segmentWidth;
                                            // Results 1 to 4 end the line. Any other result clears
                                            // the forcing bit and moves on to the next segment.
                                            if (result != 1 && result != 2 && result != 3 && result != 4) {
                                                // Only the first segment may be forced onto the line
                                                segmentFlags = ~(~segmentFlags | 1) & segmentFlags;
                                                firstSegment = false;
                                                continue;
                                            }
                                        } else {
                                            line.removeChild(seg, true);
                                            result = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // Line metrics are set from the segments that were kept. Any overflow
                        // trimming below may then shrink the width.
                        line.width = usedWidth;
                        line.height = maxHeight;
                        line.textHeight = textHeight;
                        line.maxAscent = maxAscent;
                        if (frame.lineSpacingType == 4) {
                            float lineSpacing = frame.lineSpacing;
                            // With line spacing type 4 and a spacing between 0 and 2, a line that
                            // has no width and holds a one-character paragraph gets a height of
                            // max(1, (int) spacing). That is 1 for any such spacing, for example
                            // 0.5 or 1.5.
                            if (lineSpacing > 0.0f && lineSpacing < 2.0f && usedWidth == 0 && inContainer) {
                                CellData parentCell = parent.element;
                                if (parentCell != null && lineStart == parentCell.getStartOffset() && endOffset == lineStart + 1L) {
                                    int max = Math.max(1, (int) frame.lineSpacing);
                                    line.width = 0;
                                    line.height = max;
                                    line.textHeight = max;
                                }
                            }
                        }
                        // Result 1 means the last segment overflowed, so the line is cut back to a
                        // word boundary in the element's text, counted from the start of the line.
                        if (result == 1) {
                            String text = lineElement.getText();
                            long elementStart = lineElement.getStartOffset();
                            if (lineStart >= elementStart) {
                                // length is the number of characters laid out on this line, and
                                // serves as the point the break may not pass.
                                String rest = text.substring((int) (lineStart - elementStart));
                                int length = (int) (segmentOffset - lineStart);
                                LineBreaker breaker = LineBreaker.INSTANCE;
                                int breakAt;
                                synchronized (breaker) {
                                    breaker.iterator.setText(rest);
                                    try {
                                        breaker.iterator.following(length);
                                    } catch (Exception e) {
                                        // the break iterator position stays unchanged
                                    }
                                    // following then previous yields a boundary at or before
                                    // length. A result of 0 means no boundary was found inside the
                                    // span, as with one long word, and the line is cut exactly
                                    // where the width ran out.
                                    breakAt = breaker.iterator.previous();
                                    if (breakAt == 0) {
                                        breakAt = length;
                                    }
                                }
                                // The punctuation rule below applies only when the source is a
                                // DocumentReader of type 15 and the frame has a right indent.
                                boolean hasRightIndent = frame.rightIndent > 0;
                                boolean isType15 = source instanceof DocumentReader && ((DocumentReader) source).type == 15;
                                adjust: {
                                    if (rest != null && rest.length() != 0
                                            && (breakAt > 0 && breakAt <= length && breakAt <= rest.length())) {
                                        int charIndex = breakAt - 1;
                                        char charAt = rest.charAt(charIndex);
                                        // Only a break that falls directly after one of the
                                        // characters : - ( ) / is reconsidered.
                                        if ((charAt == ':' || charAt == '-' || charAt == '(' || charAt == ')'
                                                || charAt == '/') && isType15 && hasRightIndent && rest.length() != 0) {
                                            // Keep e-mail addresses and phone numbers from being split after punctuation
                                            String lower = rest.toLowerCase(Locale.ROOT);
                                            // When the text mentions contact words or contains
                                            // '@', the break moves straight back to whitespace,
                                            // skipping the two checks below.
                                            if (!lower.contains("@") && !lower.contains("email") && !lower.contains("e-mail")
                                                    && !lower.contains("fone") && !lower.contains("phone")
                                                    && !lower.matches(".*\\btel\\b.*")) {
                                                // Finds the first non-blank character after the
                                                // break. next becomes -1 when only blanks follow.
                                                int next = Math.max(0, breakAt);
                                                while (true) {
                                                    if (next >= rest.length()) {
                                                        next = -1;
                                                        break;
                                                    }
                                                    if (!Character.isWhitespace(rest.charAt(next))) {
                                                        break;
                                                    }
                                                    next++;
                                                }
                                                moveBack: {
                                                    if (next >= 0) {
                                                        char nextChar = rest.charAt(next);
                                                        // A digit or '@' right after the break also moves
                                                        // the break back to whitespace.
                                                        if (Character.isDigit(nextChar) || nextChar == '@') {
                                                            break moveBack;
                                                        }
                                                    }
                                                    // Failing that, a run of 4 or more consecutive
                                                    // digits within 20 characters of the break moves it
                                                    // back as well. Otherwise the break is kept as it
                                                    // is.
                                                    int from = Math.max(0, breakAt - 20);
                                                    int to = Math.min(rest.length(), breakAt + 20);
                                                    int digits = 0;
                                                    for (; from < to; from++) {
                                                        if (Character.isDigit(rest.charAt(from))) {
                                                            if (++digits >= 4) {
                                                                break moveBack;
                                                            }
                                                        } else {
                                                            digits = 0;
                                                        }
                                                    }
                                                    break adjust;
                                                }
                                            }
                                            // Moves the break to just after the nearest whitespace
                                            // before the punctuation. Example: in "Ring me at:
                                            // 12345", the break after ':' at 11 moves to 8, so
                                            // "at:" goes to the next line. When there is no
                                            // earlier whitespace the break stays where it was.
                                            for (; charIndex >= 0; charIndex--) {
                                                if (Character.isWhitespace(rest.charAt(charIndex))) {
                                                    breakAt = charIndex + 1;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Converts the break back to a document offset, since breakAt
                                // counts from the start of the line.
                                long breakOffset = breakAt + lineStart;
                                LayoutNode last = line.getLastChild();
                                int width = line.width;
                                LayoutNode prev;
                                // Removes every trailing segment that starts at or after the
                                // break, taking its width off the line.
                                for (; last != null && last.getStartOffset() >= breakOffset; last = prev) {
                                    prev = last.getPreviousNode();
                                    width -= last.getWidth();
                                    line.removeChild(last, true);
                                }
                                // A segment that straddles the break is shortened to end there and
                                // re-measured, and its new width replaces the old one in the line
                                // total.
                                if (last != null && last.getEndOffset() > breakOffset) {
                                    last.setEndOffset(breakOffset);
                                    int restWidth = width - last.getWidth();
                                    int round = Math.round(((CellSegment) last).measureTextWidth());
                                    last.setWidth(round);
                                    width = restWidth + round;
                                }
                                line.endOffset = breakOffset;
                                line.width = width;
                            }
                        }
                        // The last argument tells alignContent whether the line ended without
                        // overflowing.
                        line.alignContent(state, frame, bullet, contentWidth, segmentFlags, true, result != 1);
                        int lineHeight = line.getSize((byte) 1);
                        // A line that stopped with result 3 or 4 and has only its top and bottom
                        // indents as height takes no height at all.
                        if ((result == 3 || result == 4) && lineHeight == line.topIndent + line.bottomIndent) {
                            lineHeight = 0;
                        }
                        if (result == 2 && lineHeight > 0) {
                            // A line holding only blanks takes no height
                            long start = line.startOffset;
                            long end = line.endOffset;
                            long elementStart2 = element.getStartOffset();
                            // The check covers only lines that lie fully inside the element. Every
                            // character of the span except the last must be a space, tab or
                            // no-break space for the height to drop to 0.
                            if (end > start && start >= elementStart2 && end < element.getEndOffset()) {
                                String text = element.getText();
                                if (text != null) {
                                    int from = (int) (start - elementStart2);
                                    int to = (int) (end - elementStart2);
                                    if (from >= 0 && to <= text.length() && to > from) {
                                        while (true) {
                                            if (from >= to - 1) {
                                                Set<String> set4 = ConfigDefaults.debugTags;
                                                lineHeight = 0;
                                                break;
                                            }
                                            char charAt = text.charAt(from);
                                            if (charAt != ' ' && charAt != '\t' && charAt != '\u00a0') {
                                                break;
                                            }
                                            from++;
                                        }
                                    }
                                }
                            }
                        }
                        // Unless kept by keepLines or by forcing, a line that would exceed the
                        // remaining height, holds no segments, or has no width left is removed.
                        // Leaving the segment loop here makes the method return 1.
                        if (!keepLines && !forceLine && (availableHeight - lineHeight < 0 || line.child == null || remaining <= 0)) {
                            container.removeChild(line, true);
                            break;
                        }
                        Set<String> set5 = ConfigDefaults.debugTags;
                        // totalHeight and lineY grow together. totalHeight becomes the container
                        // height, while lineY places the next line.
                        totalHeight += lineHeight;
                        lineY += lineHeight;
                        availableHeight -= lineHeight;
                        offset = line.endOffset;
                        maxWidth = Math.max(maxWidth, line.getSize((byte) 0));
                        // A new line is added only while text and height both remain. Otherwise
                        // the next pass of the outer loop exits on the same conditions.
                        if (offset < endOffset && availableHeight > 0) {
                            line = (LineView) CellPool.obtain(host, element, element, 6);
                            line.startOffset = offset;
                            container.appendChild(line);
                        }
                        // Only the first line gets the bullet, the first-line indent and forcing.
                        firstLine = false;
                        forceLine = false;
                        continue lines;
                    }
                } else {
                    // A safety limit was hit: the current line is kept only if it already holds
                    // segments, and layout stops with result 1.
                    BaseNode node = line;
                    lastOffset = offset;
                    Set<String> set6 = ConfigDefaults.debugTags;
                    if (node.child == null) {
                        container.removeChild(node, true);
                    }
                }
                result = 1;
                break;
            }
            // When a later paragraph does not finish here, its space after is dropped from this
            // container, since the rest continues elsewhere.
            if (previous != null && frame.spaceAfter > 0 && (lastOffset < endOffset || result == 1 || result == 3 || result == 4)) {
                Set<String> set7 = ConfigDefaults.debugTags;
                container.bottomIndent = 0;
            }
            // For line spacing type 4, an exact line height is applied only to a finished
            // paragraph of exactly one line that is not inside a node of type 11. Every other case
            // clears exactHeight on all lines.
            if (frame.lineSpacingType == 4) {
                LayoutNode node = container.child;
                LineView firstLineView = null;
                int lineCount = 0;
                for (; node != null; node = node.getNextNode()) {
                    if (node instanceof LineView) {
                        if (lineCount == 0) {
                            firstLineView = (LineView) node;
                        }
                        lineCount++;
                    }
                }
                LayoutNode parentNode = container.parent;
                boolean inTable = parentNode != null && parentNode.getType() == 11;
                boolean finished = lastOffset >= endOffset && result != 1 && result != 3 && result != 4;
                int exactHeight;
                // Example: textHeight 30 and exactHeight 24 give an excess of 6. The line is
                // clamped to 24 and the container's total shrinks by 6. When the text is no
                // taller, only the marker is cleared.
                if (lineCount == 1 && firstLineView != null && (exactHeight = firstLineView.exactHeight) > 0 && !inTable && finished) {
                    int excess;
                    if (exactHeight > 0) {
                        excess = firstLineView.textHeight - exactHeight;
                        if (excess > 0) {
                            firstLineView.width = firstLineView.width;
                            firstLineView.height = exactHeight;
                            firstLineView.textHeight = exactHeight;
                            firstLineView.exactHeight = -1;
                        } else {
                            firstLineView.exactHeight = -1;
                            excess = 0;
                        }
                    } else {
                        excess = 0;
                    }
                    if (excess > 0) {
                        totalHeight -= excess;
                        Set<String> set8 = ConfigDefaults.debugTags;
                    }
                } else {
                    for (LayoutNode other = container.child; other != null; other = other.getNextNode()) {
                        if (other instanceof LineView) {
                            ((LineView) other).exactHeight = -1;
                        }
                    }
                    Set<String> set9 = ConfigDefaults.debugTags;
                }
            }
            emptyCheck: {
                // When frame.dropEmptyLines is set and the paragraph did not fit (result 1, end
                // not reached, not forced), a paragraph that would show only one line is removed
                // entirely. This leaves the whole paragraph for a later call.
                if (frame.dropEmptyLines && result == 1 && lastOffset < endOffset && !forceFirst) {
                    // A MutableParagraph escapes removal only when each of its children is either
                    // blank (newline, CR, zero-width space, space or tab) or carries list
                    // attribute 13, and at least one of them carries it. A child with visible
                    // text, or a null child list, goes on to the line count.
                    if (element instanceof MutableParagraph) {
                        MutableParagraph paragraph = (MutableParagraph) element;
                        NodeList children = paragraph.children;
                        boolean hasList;
                        found: {
                            notEmpty: {
                                if (children != null) {
                                    hasList = false;
                                    for (int childIndex = 0; childIndex < children.size; childIndex++) {
                                        CellData child = paragraph.getChild(childIndex);
                                        if (child != null) {
                                            CharProps props = child.getAttributes();
                                            if (props != null) {
                                                if (TextStyleManager.hasAttribute(props, (short) 13)) {
                                                    hasList = true;
                                                    continue;
                                                }
                                            }
                                            String text = child.getText();
                                            if (text != null) {
                                                for (int charIndex = 0; charIndex < text.length(); charIndex++) {
                                                    char charAt = text.charAt(charIndex);
                                                    if (charAt != '\n' && charAt != '\r' && charAt != '\u200b'
                                                            && charAt != ' ' && charAt != '\t') {
                                                        break notEmpty;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break found;
                                }
                            }
                            hasList = false;
                        }
                        if (hasList) {
                            break emptyCheck;
                        }
                    }
                    LayoutNode node = container.child;
                    // The loop counts LineView children and stops once a second line is found, so
                    // lineCount ends as 0, 1 or 2.
                    int lineCount = 0;
                    // Count the lines, stopping after the second one
                    for (; node != null && (!(node instanceof LineView) || ++lineCount <= 1); node = node.getNextNode()) {
                    }
                    // Exactly one line means the paragraph is pulled back: children are removed,
                    // the size is zeroed, and endOffset returns to startOffset, so the caller sees
                    // that nothing was consumed.
                    if (lineCount == 1) {
                        Set<String> set10 = ConfigDefaults.debugTags;
                        LayoutNode next;
                        for (LayoutNode other = container.child; other != null; other = next) {
                            next = other.getNextNode();
                            container.removeChild(other, true);
                        }
                        container.width = 0;
                        container.height = 0;
                        container.endOffset = startOffset;
                        return 1;
                    }
                }
            }
            // The container reports the widest line (or the starting width chosen from flag bit
            // 3), the summed line heights, and the offset where the content stopped.
            container.width = maxWidth;
            container.height = totalHeight;
            container.endOffset = lastOffset;
            Set<String> set11 = ConfigDefaults.debugTags;
            return result;
        }
        // No height was left and the first line was not forced, so no lines are added and 1 is
        // returned.
        return 1;
    }

    /**
     * Null or empty messages are ignored. Otherwise the message goes to the Crashlytics log, or to
     * Logcat at error level under "ad_log" while VoiceMuteChecker.voiceMuted is set. Any exception
     * from either path is printed and swallowed.
     */
    public static void logMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                if (!VoiceMuteChecker.voiceMuted) {
                    FirebaseCrashlytics.getInstance().log(message);
                } else {
                    Log.e("ad_log", message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always prints the stack trace, and additionally records the throwable in Crashlytics unless
     * VoiceMuteChecker.voiceMuted is set. A failure while reporting is printed and not rethrown.
     */
    public static void reportException(Throwable th) {
        try {
            th.printStackTrace();
            if (!VoiceMuteChecker.voiceMuted) {
                FirebaseCrashlytics.getInstance().recordException(th);
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    /**
     * Builds, without starting it, a 500 ms animator that moves the view left and right along
     * translationX by the configured distance and ends back at 0. Returns null for a null view.
     */
    public static ObjectAnimator createShakeAnimator(View view) {
        if (view != null) {
            int distance = view.getResources().getDimensionPixelOffset(R.dimen.professional_analysis_shake_animation_distance);
            float left = -distance;
            float right = distance;
            // Keyframes alternate -d and +d at fractions 0.1, then every 0.16 up to 0.9, which is
            // about 80 ms per swing within the 500 ms duration.
            return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.1f, left), Keyframe.ofFloat(0.26f, right), Keyframe.ofFloat(0.42f, left), Keyframe.ofFloat(0.58f, right), Keyframe.ofFloat(0.74f, left), Keyframe.ofFloat(0.9f, right), Keyframe.ofFloat(1.0f, 0.0f))).setDuration(500L);
        }
        return null;
    }

    /**
     * Works on Java's signed bytes. It is false for 0x80 to 0xBF, which are -128 to -65 and are
     * the UTF-8 continuation bytes, and true for ASCII bytes and for 0xC0 to 0xFF.
     */
    public static boolean isContinuationByte(byte value) {
        return value > -65;
    }

    /**
     * Ignores both id and type and returns a new ViewState on every call.
     */
    @Override
    public ViewHolder createViewHolder(int id, int type) {
        return new ViewState();
    }
}
