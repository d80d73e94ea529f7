package com.google.android.spw.fc.rtf;

import document.StyledDocument;

import app.fonts2.FontManager;

import app.style.AttributeSet2;
import app.style.CharProps;
import app.style.MutableParagraph;
import app.style.Paragraph;
import app.style.SectionProps;
import app.style.TextLeaf;
import app.style.TextStyleManager;

import com.google.android.spw.system.ParseReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RTFDocumentParser {

    private static final Set<String> FORMAT_WORDS = new HashSet<>(Arrays.asList(
        "b","i","ul","ulnone","uld","uldb","ulwave","uldash","strike",
        "fs","f","cf","highlight","plain","pard","ql","qc","qr","qj",
        "li","ri","fi","sb","sa","sl","slmult","ansicpg","ansi","mac","pc","pca","af","afs","dbch","loch","hich"
    ));

    private static final Set<String> SKIP_DESTINATIONS = new HashSet<>(Arrays.asList(
        "stylesheet","info","generator",
        "pict","object",
        "footnote","header","headerf","headerl","headerr",
        "footer","footerf","footerl","footerr",
        "fldinst","listtable","listoverridetable",
        "revtbl","rsidtbl","xmlnstbl","themedata","colorschememapping",
        "latentstyles","datastore",
        "bkmkstart","bkmkend","atnid","atnauthor","atndate","atnicn","atnref","annotation",
        "panose","nonshppict","shppict","do","template",
        "sp","sn","sv","shprslt","wgrffmtfilter","factoidname"));

    private static final float LINE_SPACE_MULTIPLE_UNIT_TWIPS = 240.0f;

    public enum Destination { NORMAL, SKIP, FONTTBL, COLORTBL }

    private static final int DEFAULT_PAGE_WIDTH_TWIPS = 11906;
    private static final int DEFAULT_PAGE_HEIGHT_TWIPS = 16838;
    private static final int DEFAULT_MARGIN_TB_TWIPS = 1440;
    private static final int DEFAULT_MARGIN_LR_TWIPS = 1800;

    private static final char SOFT_LINE_BREAK_CHAR = '\u000B';

    private final StyledDocument wpdoc;

    private int pageWidth  = DEFAULT_PAGE_WIDTH_TWIPS;
    private int pageHeight = DEFAULT_PAGE_HEIGHT_TWIPS;
    private int marginLeft = DEFAULT_MARGIN_LR_TWIPS, marginRight = DEFAULT_MARGIN_LR_TWIPS;
    private int marginTop  = DEFAULT_MARGIN_TB_TWIPS,  marginBottom = DEFAULT_MARGIN_TB_TWIPS;

    private long offset;

    private final Deque<CharState> groupStack = new ArrayDeque<CharState>();

    private MutableParagraph currentPara;

    private byte paraAlign = 0;
    private int paraIndentLeft, paraIndentRight, paraFirstLineIndent;
    private int paraSpaceBefore, paraSpaceAfter;

    private int paraSlValue;
    private boolean paraSlMult;

    private static final int DEFAULT_FONT_SIZE_HALF_PT = 24;

    public static final class CharState implements Cloneable {
        boolean bold, italic, strike;
        int underline = 0;
        int fontSizeHalfPt = DEFAULT_FONT_SIZE_HALF_PT;
        int fontIndex = -1;
        int colorIndex = -1;
        int highlightIndex = -1;
        Destination destination = Destination.NORMAL;
        boolean dbchActive;
        int afIndex = -1;
        int afFontSizeHalfPt = -1;
        int ucSkip = 1;

        public CharState copy() {
            try {
                return (CharState) clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private final Map<Integer, String> fontTable = new HashMap<Integer, String>();

    private int fontTblCurrentIndex = -1;
    private final StringBuilder fontTblNameBuf = new StringBuilder();
    private final ByteArrayOutputStream fontTblBytes = new ByteArrayOutputStream(64);

    private final List<Integer> colorTable = new ArrayList<Integer>();
    private int colorTblR, colorTblG, colorTblB;
    private boolean colorTblComponentSeen;

    private Charset charset = RTFCharsetTable.forName(null);

    private int ucSkip = 1;
    private int pendingUnicodeSkip;

    private static final int UNICODE_SIGNED_PARAM_WRAP = 0x10000;

    private final ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream(64);
    private final StringBuilder pendingText = new StringBuilder();
    private final StringBuilder allVisibleText = new StringBuilder();
    private final boolean collectPlainText;

    private byte[] data;
    private int pos, len;
    private final ParseReader reader;

    public RTFDocumentParser(StyledDocument wpdoc, ParseReader reader) {
        this(wpdoc, reader, false);
    }

    public RTFDocumentParser(StyledDocument wpdoc, ParseReader reader, boolean collectPlainText) {
        this.wpdoc = wpdoc;
        this.reader = reader;
        this.collectPlainText = collectPlainText;
    }

    public String getPlainText() {
        return allVisibleText.toString();
    }

    public void parse(byte[] data) {
        this.data = data;
        this.len  = data.length;
        this.pos  = 0;
        this.offset = 0L;

        groupStack.push(new CharState());
        beginParagraph();

        while (pos < len) {
            if (reader != null && reader.isAborted()) break;

            int b = data[pos++] & 0xFF;

            if      (b == '{')  handleGroupStart();
            else if (b == '}')  handleGroupEnd();
            else if (b == '\\') handleControl();
            // raw line breaks carry no meaning in RTF
            else if (b != '\r' && b != '\n') dispatchByte(b);
        }

        flushLeaf();
        endParagraph();
        buildSection();
    }

    private void handleGroupStart() {
        flushLeaf();
        CharState copy = groupStack.peek().copy();
        groupStack.push(copy);
        if (copy.destination == Destination.FONTTBL) {
            if (resolveGroupDestination() == Destination.SKIP) copy.destination = Destination.SKIP;
        } else if (copy.destination == Destination.NORMAL) {
            copy.destination = resolveGroupDestination();
            if (copy.destination == Destination.FONTTBL) {
                fontTblCurrentIndex = -1;
                fontTblNameBuf.setLength(0);
            } else if (copy.destination == Destination.COLORTBL) {
                colorTable.clear();
                colorTblR = colorTblG = colorTblB = 0;
                colorTblComponentSeen = false;
            }
        }
    }

    private void handleGroupEnd() {
        flushLeaf();
        CharState top = groupStack.peek();
        if (top.destination == Destination.FONTTBL) finishFontTblEntry();
        else if (top.destination == Destination.COLORTBL && colorTblComponentSeen) {
            finishColorTblEntry();
        }
        if (groupStack.size() > 1) groupStack.pop();
    }

    private void handleControl() {
        if (pos >= len) return;
        byte ch = data[pos];

        if (isAsciiLetter(ch)) {
            int nameStart = pos;
            while (pos < len && isAsciiLetter(data[pos])) pos++;
            String name = new String(data, nameStart, pos - nameStart, StandardCharsets.US_ASCII);

            int neg = 0;
            if (pos < len && data[pos] == '-') { neg = 1; pos++; }

            int digitStart = pos, param = 0;
            while (pos < len && data[pos] >= '0' && data[pos] <= '9') {
                param = param * 10 + (data[pos] - '0');
                pos++;
            }
            boolean hasParam = pos > digitStart;
            if (neg != 0) param = -param;
            if ("bin".equals(name) && hasParam && param > 0) {
                pos = Math.min(len, pos + param);
                return;
            }

            if (pos < len && data[pos] == ' ') pos++;

            dispatchControlWord(name, hasParam, param);

        } else if (ch == '\'') {
            pos++;
            int hi = pos < len ? hexVal(data[pos]) : 0; if (pos < len) pos++;
            int lo = pos < len ? hexVal(data[pos]) : 0; if (pos < len) pos++;
            dispatchByte(((hi << 4) | lo) & 0xFF);

        } else {
            pos++;
            applyControlSymbol((char) (ch & 0xFF));
        }
    }

    private void dispatchControlWord(String name, boolean hasParam, int param) {
        boolean parBreak  = "par".equals(name) || "row".equals(name);
        boolean pageBreak = "page".equals(name);
        boolean lineBreak = "line".equals(name);

        if (FORMAT_WORDS.contains(name) || parBreak || pageBreak || lineBreak) {
            flushLeaf();
        }

        applyControlWord(name, hasParam, param);

        CharState cur = groupStack.peek();
        if (cur.destination == Destination.NORMAL) {
            if (pageBreak) {
                endParagraph();
                beginParagraph();
                // the page break gets a paragraph of its own
                this.appendPageBreakLeaf();
                endParagraph();
                beginParagraph(); 
            } else if (parBreak) {
                endParagraph();
                beginParagraph();
            } else if (lineBreak) {
                appendSoftLineBreakLeaf();
            }
        }
    }

    private void applyControlWord(String word, boolean hasParam, int param) {
        CharState cs = groupStack.peek();

        if (cs.destination == Destination.SKIP) return;

        if (cs.destination == Destination.FONTTBL) {
            if ("f".equals(word) && hasParam) {
                finishFontTblEntry();
                fontTblCurrentIndex = param;
                fontTblNameBuf.setLength(0);
            }
            return;
        }

        if (cs.destination == Destination.COLORTBL) {
            switch (word) {
                case "red":   colorTblR = hasParam ? param : 0; colorTblComponentSeen = true; break;
                case "green": colorTblG = hasParam ? param : 0; colorTblComponentSeen = true; break;
                case "blue":  colorTblB = hasParam ? param : 0; colorTblComponentSeen = true; break;
                default: break;
            }
            return;
        }

        switch (word) {
            case "pard":
                resetParaState();
                break;

            case "plain":
                cs.bold = cs.italic = cs.strike = false;
                cs.underline = 0;
                cs.fontSizeHalfPt = DEFAULT_FONT_SIZE_HALF_PT;
                cs.fontIndex = cs.colorIndex = cs.highlightIndex = -1;
                cs.afIndex = -1;
                cs.afFontSizeHalfPt = -1;
                cs.dbchActive = false;
                break;

            case "b":        cs.bold      = !hasParam || param != 0; break;
            case "i":        cs.italic    = !hasParam || param != 0; break;
            case "strike":   cs.strike    = !hasParam || param != 0; break;
            case "ul":       cs.underline = (!hasParam || param != 0) ? 1 : 0; break;
            case "ulnone":   cs.underline = 0; break;
            case "uld":      cs.underline = 4; break;
            case "uldb":     cs.underline = 3; break;
            case "ulwave":   cs.underline = 10; break;
            case "uldash":   cs.underline = 7; break;

            case "fs": if (hasParam && param > 0) cs.fontSizeHalfPt = param; break;
            case "f":  if (hasParam) cs.fontIndex = param; break;
            case "cf": if (hasParam) cs.colorIndex = param; break;
            case "highlight": if (hasParam) cs.highlightIndex = param; break;

            case "af": if (hasParam) cs.afIndex = param; break;
            case "afs": if (hasParam && param > 0) cs.afFontSizeHalfPt = param; break;
            case "dbch": cs.dbchActive = true; break;
            case "hich":
            case "loch": cs.dbchActive = false; break;

            case "ql": paraAlign = 0; break;
            case "qc": paraAlign = 1; break;
            case "qr": paraAlign = 2; break;
            case "qj": paraAlign = 3; break;
            case "li": if (hasParam) paraIndentLeft       = param; break;
            case "ri": if (hasParam) paraIndentRight      = param; break;
            case "fi": if (hasParam) paraFirstLineIndent  = param; break;
            case "sb": if (hasParam) paraSpaceBefore      = Math.max(0, param); break;
            case "sa": if (hasParam) paraSpaceAfter       = Math.max(0, param); break;
            case "sl":
                if (hasParam) {
                    paraSlValue = param;
                }
                break;
            case "slmult":
                paraSlMult = !hasParam || param != 0;
                break;

            case "paperw": if (hasParam && param > 0) pageWidth  = param; break;
            case "paperh": if (hasParam && param > 0) pageHeight = param; break;
            case "margl":  if (hasParam && param >= 0) marginLeft   = param; break;
            case "margr":  if (hasParam && param >= 0) marginRight  = param; break;
            case "margt":  if (hasParam && param >= 0) marginTop    = param; break;
            case "margb":  if (hasParam && param >= 0) marginBottom = param; break;
            case "uc":     if (hasParam && param >= 0) cs.ucSkip    = param; break;

            case "u":
                appendUnicodeChar((char) (param < 0 ? param + UNICODE_SIGNED_PARAM_WRAP : param));
                pendingUnicodeSkip = cs.ucSkip;
                break;

            case "ansicpg": if (hasParam) { flushPendingBytesToText(); charset = RTFCharsetTable.forCodepage(param); } break;
            case "ansi":    flushPendingBytesToText(); charset = RTFCharsetTable.forName("windows-1252"); break;
            case "mac":     flushPendingBytesToText(); charset = RTFCharsetTable.forName("MacRoman"); break;
            case "pc":      flushPendingBytesToText(); charset = RTFCharsetTable.forName("Cp437"); break;
            case "pca":     flushPendingBytesToText(); charset = RTFCharsetTable.forName("Cp850"); break;
            case "emdash":   dispatchChar('—'); break;
            case "endash":   dispatchChar('–'); break;
            case "lquote":   dispatchChar('\u2018'); break;
            case "rquote":   dispatchChar('\u2019'); break;
            case "ldblquote":dispatchChar('\u201C'); break;
            case "rdblquote":dispatchChar('\u201D'); break;
            case "bullet":   dispatchChar('•'); break;
            case "tab":      dispatchChar(' '); break;
            case "cell":     dispatchChar(' '); break;
        }
    }

    private void applyControlSymbol(char sym) {
        switch (sym) {
            case '\\': dispatchByte('\\'); break;
            case '{':  dispatchByte('{');  break;
            case '}':  dispatchByte('}');  break;
            case '~':  dispatchChar('\u00A0'); break;
            case '-':  consumeIfSkipping(); break;
            case '_':  dispatchChar('-'); break;
            default: break;
        }
    }

    private void resetParaState() {
        paraAlign = 0;
        paraIndentLeft = paraIndentRight = paraFirstLineIndent = 0;
        paraSpaceBefore = paraSpaceAfter = 0;
        paraSlValue = 0;
        paraSlMult = false;
    }

    private void dispatchByte(int b) {
        if (consumeIfSkipping()) {
            return;
        }
        CharState cs = groupStack.peek();
        switch (cs.destination) {
            case SKIP:
                return;
            case FONTTBL:
                if (b == ';') finishFontTblEntry();
                else           fontTblBytes.write(b);
                return;
            case COLORTBL:
                if (b == ';') finishColorTblEntry();
                return;
            default:
                pendingBytes.write(b);
        }
    }

    private void dispatchChar(char ch) {
        if (consumeIfSkipping()) {
            return;
        }
        routeChar(ch);
    }

    private void appendUnicodeChar(char ch) {
        routeChar(ch);
    }

    private void routeChar(char ch) {
        CharState cs = groupStack.peek();
        switch (cs.destination) {
            case SKIP:
                return;
            case FONTTBL:
                if (ch == ';') finishFontTblEntry();
                else           { flushFontTblBytes(); fontTblNameBuf.append(ch); }
                return;
            case COLORTBL:
                return;
            default:
                flushPendingBytesToText();
                pendingText.append(ch);
        }
    }

    private boolean consumeIfSkipping() {
        if (pendingUnicodeSkip > 0) {
            pendingUnicodeSkip--;
            return true;
        }
        return false;
    }

    private void flushFontTblBytes() {
        if (fontTblBytes.size() == 0) return;
        fontTblNameBuf.append(new String(fontTblBytes.toByteArray(), charset));
        fontTblBytes.reset();
    }

    private void finishFontTblEntry() {
        flushFontTblBytes();
        if (fontTblCurrentIndex >= 0) {
            String name = fontTblNameBuf.toString().trim();
            if (!name.isEmpty()) fontTable.put(fontTblCurrentIndex, name);
        }
        fontTblNameBuf.setLength(0);
        fontTblCurrentIndex = -1;
    }

    private void finishColorTblEntry() {
        int argb;
        if (!colorTblComponentSeen && colorTable.isEmpty()) {
            argb = 0;
        } else {
            argb = 0xFF000000
                 | (colorTblR << 16)
                 | (colorTblG << 8)
                 |  colorTblB;
        }
        colorTable.add(Integer.valueOf(argb));
        colorTblR = colorTblG = colorTblB = 0;
        colorTblComponentSeen = false;
    }

    private void flushLeaf() {
        flushPendingBytesToText();
        if (pendingText.length() == 0) return;

        String text = pendingText.toString();
        pendingText.setLength(0);

        if (currentPara == null) return;

        TextLeaf leaf = new TextLeaf(text);
        applyCharAttributes(leaf.attributes, groupStack.peek());
        leaf.startOffset = offset;
        offset = leaf.startOffset + text.length();
        leaf.endOffset = offset;
        currentPara.appendLeaf(leaf);
        if (collectPlainText) allVisibleText.append(text);
    }

    private void endParagraph() {
        Paragraph para = currentPara;
        if (para == null) return;

        if (offset == para.startOffset) appendEmptyParaPlaceholderLeaf();
        if (collectPlainText) allVisibleText.append('\n');

        applyParaAttributes(currentPara.attributes);

        para.endOffset = offset;
        wpdoc.appendParagraph(para, 0L);

        currentPara = null;
    }

    private void beginParagraph() {
        currentPara = new MutableParagraph();
        currentPara.startOffset = offset;
    }

    private void appendEmptyParaPlaceholderLeaf() {
        appendSyntheticLeaf("\n", true);
    }

    private void appendPageBreakLeaf() {
        appendSyntheticLeaf("\u000C", false);
    }

    private void appendSoftLineBreakLeaf() {
        appendSyntheticLeaf(String.valueOf(SOFT_LINE_BREAK_CHAR), true);
        if (collectPlainText) allVisibleText.append('\n');
    }

    private void appendSyntheticLeaf(String text, boolean applyCurrentCharState) {
        TextLeaf leaf = new TextLeaf(text);
        if (applyCurrentCharState) {
            applyCharAttributes(leaf.attributes, groupStack.peek());
        }
        leaf.startOffset = offset;
        offset += text.length();
        leaf.endOffset = offset;
        currentPara.appendLeaf(leaf);
    }

    private void flushPendingBytesToText() {
        if (pendingBytes.size() == 0) return;
        pendingText.append(new String(pendingBytes.toByteArray(), charset));
        pendingBytes.reset();
    }

    private void buildSection() {
        SectionProps sp = new SectionProps();
        sp.startOffset = 0L;

        AttributeSet2 aset = sp.attributes;
        TextStyleManager.setFontWeight        (aset, pageWidth);
        TextStyleManager.setFontId            (aset, pageHeight);
        TextStyleManager.setMinHeight         (aset, marginLeft);
        TextStyleManager.setMaxHeight         (aset, marginRight);
        TextStyleManager.setMinWidth          (aset, marginTop);
        TextStyleManager.setLineSpacingEx     (aset, marginBottom);

        sp.endOffset = offset;
        wpdoc.appendSection(sp);
    }

    private void applyCharAttributes(CharProps cp, CharState cs) {
        if (cs == null) return;

        boolean useAfFont = cs.dbchActive && cs.afIndex >= 0;
        int fontIndex = useAfFont ? cs.afIndex : cs.fontIndex;
        int fontSizeHalfPt = useAfFont && cs.afFontSizeHalfPt > 0
            ? cs.afFontSizeHalfPt
            : cs.fontSizeHalfPt;

        TextStyleManager.setSizeHalfDp        (cp, (float) (fontSizeHalfPt / 2.0f));
        TextStyleManager.setEnabled           (cp, cs.bold);
        TextStyleManager.setItalic            (cp, cs.italic);
        TextStyleManager.setStrike            (cp, cs.strike);
        TextStyleManager.setLeading           (cp, cs.underline);

        if (fontIndex >= 0) {
            String fontName = fontTable.get(Integer.valueOf(fontIndex));
            if (fontName != null) {
                int fontId = FontManager.getInstance().getFontId(fontName);
                if (fontId >= 0) TextStyleManager.setIndex(cp, fontId);
            }
        }

        if (cs.colorIndex > 0 && cs.colorIndex < colorTable.size()) {
            int argb = colorTable.get(cs.colorIndex).intValue();
            if (argb != 0) {
                TextStyleManager.setColor(cp, argb);
            }
        }

        if (cs.highlightIndex > 0) {
            int bgColor = convertHighlightIndex(cs.highlightIndex);
            // -1 marks an index without a highlight colour
            if (bgColor != -1) {
                ((AttributeSet2) cp).setAttribute((short) 11, bgColor);
            }
        }
    }

    private static int convertHighlightIndex(int idx) {
        switch (idx) {
            case 1: return 0xFF000000;
            case 2: return 0xFF0000FF;
            case 3: return 0xFF00FFFF;
            case 4: return 0xFF00FF00;
            case 5: return 0xFFFF00FF;
            case 6: return 0xFFFF0000;
            case 7: return 0xFFFFFF00;
            case 9: return 0xFF000080;
            case 10: return 0xFF008080;
            case 11: return 0xFF008000;
            case 12: return 0xFF800080;
            case 13: return 0xFF800000;
            case 14: return 0xFF808000;
            case 15: return 0xFF888888;
            case 16: return 0xFFCCCCCC;
            default: return -1;
        }
    }

    private void applyParaAttributes(CharProps cp) {
        TextStyleManager.setRotation          (cp, paraAlign);
        TextStyleManager.setStyle             (cp, paraIndentLeft);
        TextStyleManager.setMarginLeft        (cp, paraIndentRight);
        TextStyleManager.setOffsetY           (cp, paraSpaceBefore);
        TextStyleManager.setOffsetX           (cp, paraSpaceAfter);

        TextStyleManager.setTagOffsetValue    (cp, paraFirstLineIndent);
        if (paraFirstLineIndent < 0) {
            int style = TextStyleManager.getStyle(cp);
            TextStyleManager.setStyle         (cp, style + paraFirstLineIndent);
        }

        float scale = 1.0f;
        int gravity = 0;
        if (paraSlMult) {
            float multipleFactor = (float) paraSlValue / LINE_SPACE_MULTIPLE_UNIT_TWIPS;
            if (multipleFactor != 1.0f) {
                if      (multipleFactor == 1.5f) { scale = 1.5f; gravity = 1; }
                else if (multipleFactor == 2.0f) { scale = 2.0f; gravity = 2; }
                else                               { scale = multipleFactor; gravity = 2; }
            }
        } else if (paraSlValue != 0) {
            if (paraSlValue >= 0) {
                scale = (float) paraSlValue;
                gravity = 3;
            } else {
                scale = (float) -paraSlValue;
                gravity = 4;
            }
        }
        TextStyleManager.setScale             (cp, scale);
        TextStyleManager.setGravity           (cp, gravity);
    }

    private Destination resolveGroupDestination() {
        int scan = pos;

        boolean starPrefix = false;
        if (scan + 1 < len && data[scan] == '\\' && data[scan + 1] == '*') {
            starPrefix = true;
            scan += 2;
            if (scan < len && data[scan] == ' ') scan++;
        }

        ControlWordPeek cwp = peekControlWordName(scan);
        if (cwp == null) {
            if (starPrefix) {
                pos = scan;
                return Destination.SKIP;
            }
            return Destination.NORMAL;
        }

        Destination dest;
        boolean consumed = true;
        switch (cwp.name) {
            case "fonttbl":   dest = Destination.FONTTBL; break;
            case "colortbl":  dest = Destination.COLORTBL; break;
            case "fldrslt":   dest = Destination.NORMAL; break;
            default: {
                if (SKIP_DESTINATIONS.contains(cwp.name) || starPrefix) {
                    dest = Destination.SKIP;
                } else {
                    dest = Destination.NORMAL;
                    consumed = false;
                }
                break;
            }
        }
        if (consumed) pos = cwp.nextPos;
        return dest;
    }

    private static int hexVal(byte b) {
        if (b >= '0' && b <= '9') return b - '0';
        if (b >= 'a' && b <= 'f') return b - 'a' + 10;
        if (b >= 'A' && b <= 'F') return b - 'A' + 10;
        return 0;
    }

    private static boolean isAsciiLetter(byte b) {
        return (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z');
    }

    private ControlWordPeek peekControlWordName(int startPos) {
        if (startPos >= len || data[startPos] != '\\') return null;
        int ns = startPos + 1, ne = ns;
        while (ne < len && isAsciiLetter(data[ne])) ne++;
        if (ne == ns) return null;
        String name = new String(data, ns, ne - ns, StandardCharsets.US_ASCII);
        if (ne < len && data[ne] == '-') ne++;
        while (ne < len && data[ne] >= '0' && data[ne] <= '9') ne++;
        if (ne < len && data[ne] == ' ') ne++;
        return new ControlWordPeek(name, ne);
    }

    public static final class ControlWordPeek {
        final String name;
        final int    nextPos;
        public ControlWordPeek(String name, int nextPos) {
            this.name = name; this.nextPos = nextPos;
        }
    }
}
