/*
 * Part of the native PDF engine's stand-in (see ZjPDFCore): the text and image editing of a page's
 * own content, on pdfbox-android. A page is read once into blocks of text (the text runs of its
 * content stream grouped into lines and paragraphs, each character with its place, font, size and
 * colour) and the images it draws. An edited block is taken out of the content stream (the operators
 * that drew it) and drawn again at the end of it in the device's font of its font's name (embedded) or
 * else a standard font of its style; an edited image is
 * drawn again with its new matrix. Units are points from the page's top left (its crop box).
 */
package lib.pdfeditor;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.contentstream.operator.color.SetNonStrokingColor;
import com.tom_roush.pdfbox.contentstream.operator.color.SetNonStrokingColorN;
import com.tom_roush.pdfbox.contentstream.operator.color.SetNonStrokingColorSpace;
import com.tom_roush.pdfbox.contentstream.operator.color.SetNonStrokingDeviceCMYKColor;
import com.tom_roush.pdfbox.contentstream.operator.color.SetNonStrokingDeviceGrayColor;
import com.tom_roush.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSFloat;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSString;
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser;
import com.tom_roush.pdfbox.pdfwriter.ContentStreamWriter;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;
import com.tom_roush.pdfbox.util.Matrix;

import app.fonts2.SystemFontIndex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.Set;

final class PageEdits {
    /** Share of the size above the baseline and below it in a character's box. */
    static final float ASCENT = 0.8f;
    static final float DESCENT = 0.2f;

    /** How a run of characters is drawn. */
    static final class Style {
        String font = "Helvetica";
        float size = 12f;
        int color;
        boolean bold, italic, underline, strikeout;
        /** The device's font file of that name, embedded (see deviceFont); null: a standard font. */
        PDFont file;

        Style copy() {
            Style s = new Style();
            s.font = font;
            s.file = file;
            s.size = size;
            s.color = color;
            s.bold = bold;
            s.italic = italic;
            s.underline = underline;
            s.strikeout = strikeout;
            return s;
        }

        boolean same(Style o) {
            return font.equals(o.font) && size == o.size && color == o.color && bold == o.bold && italic == o.italic
                    && underline == o.underline && strikeout == o.strikeout;
        }

        /** The font the style is drawn in once its block was edited: the device's of its name, else a standard one. */
        PDFont pdFont() {
            return file != null ? file : standardFont();
        }

        /** The standard font the style is drawn in when the device has none of its name. */
        PDType1Font standardFont() {
            String name = font.toLowerCase(Locale.ROOT);
            boolean b = bold || name.contains("bold");
            boolean i = italic || name.contains("italic") || name.contains("oblique");
            if (name.contains("courier") || name.contains("mono")) {
                return b ? (i ? PDType1Font.COURIER_BOLD_OBLIQUE : PDType1Font.COURIER_BOLD) : (i ? PDType1Font.COURIER_OBLIQUE : PDType1Font.COURIER);
            }
            if (name.contains("times") || name.contains("serif") && !name.contains("sans")) {
                return b ? (i ? PDType1Font.TIMES_BOLD_ITALIC : PDType1Font.TIMES_BOLD) : (i ? PDType1Font.TIMES_ITALIC : PDType1Font.TIMES_ROMAN);
            }
            return b ? (i ? PDType1Font.HELVETICA_BOLD_OBLIQUE : PDType1Font.HELVETICA_BOLD) : (i ? PDType1Font.HELVETICA_OBLIQUE : PDType1Font.HELVETICA);
        }
    }

    /** A character: its code point ('\n' ends a line), the left of its box, its baseline and advance. */
    static final class Ch {
        int cp;
        float x, base, w;
        Style st;

        Ch(int cp, float x, float base, float w, Style st) {
            this.cp = cp;
            this.x = x;
            this.base = base;
            this.w = w;
            this.st = st;
        }

        RectF rect() {
            return new RectF(x, base - st.size * ASCENT, x + w, base + st.size * DESCENT);
        }
    }

    /** A paragraph of text. Its first line's baseline starts at (left, top). */
    static final class Block {
        ArrayList<Ch> chars = new ArrayList<>();
        Set<Integer> ops = new HashSet<>();
        boolean editable = true, dirty;
        int align = ZjPDFCore.Alignment.ALIGN_LEFT.getAlign();
        float left, top, leading, width;
        Style style = new Style();

        Block copy() {
            Block b = new Block();
            for (Ch c : chars) b.chars.add(new Ch(c.cp, c.x, c.base, c.w, c.st.copy()));
            b.ops.addAll(ops);
            b.editable = editable;
            b.dirty = dirty;
            b.align = align;
            b.left = left;
            b.top = top;
            b.leading = leading;
            b.width = width;
            b.style = style.copy();
            return b;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            for (Ch c : chars) sb.appendCodePoint(c.cp);
            return sb.toString();
        }
    }

    /** An image the page draws: its XObject, pixel size, and the matrix from its pixels to the page. */
    static final class Image {
        int op = -1;
        COSName name;
        int w, h;
        float[] matrix;
        boolean moved, deleted;

        Image copy() {
            Image i = new Image();
            i.op = op;
            i.name = name;
            i.w = w;
            i.h = h;
            i.matrix = matrix.clone();
            i.moved = moved;
            i.deleted = deleted;
            return i;
        }
    }

    /** What undo goes back to: the page's content stream and its blocks and images. */
    static final class Snapshot {
        final int page;
        final byte[] content;
        final ArrayList<Block> blocks = new ArrayList<>();
        final ArrayList<Image> images = new ArrayList<>();
        final Set<Integer> dropped;

        Snapshot(PageEdits edits) throws IOException {
            page = edits.page;
            content = edits.contentBytes();
            dropped = new HashSet<>(edits.dropped);
            for (Block b : edits.blocks) blocks.add(b.copy());
            for (Image i : edits.images) images.add(i.copy());
        }
    }

    final PDDocument document;
    final PDPage pdPage;
    final int page;
    /** The page's content stream as read: each operator with its operands. */
    final ArrayList<List<Object>> ops = new ArrayList<>();
    ArrayList<Block> blocks = new ArrayList<>();
    ArrayList<Image> images = new ArrayList<>();
    /** The operators of the blocks deleted. */
    Set<Integer> dropped = new HashSet<>();
    /** The state undo goes back to, taken when the last edit was recorded. */
    Snapshot recorded;

    PageEdits(PDDocument document, int page) throws IOException {
        this.document = document;
        this.page = page;
        this.pdPage = document.getPage(page);
        PDFStreamParser parser = new PDFStreamParser(pdPage);
        parser.parse();
        List<Object> operands = new ArrayList<>();
        for (Object token : parser.getTokens()) {
            operands.add(token);
            if (token instanceof Operator) {
                ops.add(operands);
                operands = new ArrayList<>();
            }
        }
        new Reader().read();
        recorded = new Snapshot(this);
    }

    // --- reading ---

    /** A glyph as the page shows it, with the top-level operator that showed it (-1 inside a form). */
    private static final class Glyph {
        final TextPosition tp;
        final int op;
        final int color;

        Glyph(TextPosition tp, int op, int color) {
            this.tp = tp;
            this.op = op;
            this.color = color;
        }
    }

    /** Reads the page's glyphs and images, each with the operator of the page's content that drew it. */
    private final class Reader extends PDFTextStripper {
        final ArrayList<Glyph> glyphs = new ArrayList<>();
        int opIndex = -1;
        int formDepth;

        Reader() throws IOException {
            addOperator(new SetNonStrokingColor());
            addOperator(new SetNonStrokingColorN());
            addOperator(new SetNonStrokingColorSpace());
            addOperator(new SetNonStrokingDeviceCMYKColor());
            addOperator(new SetNonStrokingDeviceGrayColor());
            addOperator(new SetNonStrokingDeviceRGBColor());
        }

        void read() throws IOException {
            setStartPage(page + 1);
            setEndPage(page + 1);
            getText(PageEdits.this.document);
            makeBlocks(glyphs);
        }

        @Override
        protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
            if (formDepth == 0) {
                opIndex++;
                if ("Do".equals(operator.getName()) && !operands.isEmpty() && operands.get(0) instanceof COSName) {
                    PDResources res = getResources();
                    PDXObject x = res != null ? res.getXObject((COSName) operands.get(0)) : null;
                    if (x instanceof PDImageXObject) addImage((COSName) operands.get(0), (PDImageXObject) x);
                }
            }
            super.processOperator(operator, operands);
        }

        @Override
        public void showForm(PDFormXObject form) throws IOException {
            formDepth++;
            try {
                super.showForm(form);
            } finally {
                formDepth--;
            }
        }

        private void addImage(COSName name, PDImageXObject x) {
            Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
            Image image = new Image();
            image.op = opIndex;
            image.name = name;
            image.w = Math.max(1, x.getWidth());
            image.h = Math.max(1, x.getHeight());
            image.matrix = toPage(ctm, image.w, image.h);
            images.add(image);
        }

        @Override
        protected void processTextPosition(TextPosition text) {
            int color = 0;
            try {
                color = getGraphicsState().getNonStrokingColor().toRGB();
            } catch (IOException | RuntimeException ignored) {
                // a colour space the library can't turn into RGB is taken as black
            }
            glyphs.add(new Glyph(text, formDepth == 0 ? opIndex : -1, color));
        }

        @Override
        protected void writePage() {
            // the glyphs are kept in the order the content shows them
        }
    }

    private static Style styleOf(Glyph g) {
        Style s = new Style();
        PDFont font = g.tp.getFont();
        String name = font != null && font.getName() != null ? ZjPDFCore.getBetterFontName(font.getName()) : "Helvetica";
        s.font = name;
        s.size = Math.max(1f, g.tp.getFontSizeInPt());
        s.color = g.color & 0xFFFFFF;
        String lower = name.toLowerCase(Locale.ROOT);
        s.bold = lower.contains("bold") || font != null && font.getFontDescriptor() != null && font.getFontDescriptor().isForceBold();
        s.italic = lower.contains("italic") || lower.contains("oblique")
                || font != null && font.getFontDescriptor() != null && font.getFontDescriptor().isItalic();
        return s;
    }

    /**
     * Groups the glyphs (in content order) into blocks: all glyphs of one operator stay together; a run
     * continues the last block on its line or on the line below it, over the same columns.
     */
    private void makeBlocks(List<Glyph> glyphs) {
        Block block = null;
        RectF box = null;
        float lastBase = 0f, lastRight = 0f, lastSize = 0f;
        int i = 0;
        while (i < glyphs.size()) {
            int op = glyphs.get(i).op;
            int end = i;
            while (end < glyphs.size() && glyphs.get(end).op == op && (op >= 0 || end == i)) end++;
            Glyph first = glyphs.get(i);
            float size = Math.max(1f, first.tp.getFontSizeInPt());
            float base = first.tp.getYDirAdj();
            float x = first.tp.getXDirAdj();
            float runRight = x;
            for (int k = i; k < end; k++) runRight = Math.max(runRight, glyphs.get(k).tp.getXDirAdj() + glyphs.get(k).tp.getWidthDirAdj());
            boolean joins = false;
            if (block != null && block.editable == (op >= 0) && Math.abs(size - lastSize) <= size * 0.3f) {
                float dy = base - lastBase;
                boolean sameLine = Math.abs(dy) < size * 0.3f && x > lastRight - size && x - lastRight < size * 3f;
                boolean nextLine = dy >= size * 0.3f && dy <= size * 1.8f && x < box.right + size && runRight > box.left - size;
                joins = sameLine || nextLine;
            }
            if (!joins) {
                block = new Block();
                block.editable = op >= 0;
                block.style = styleOf(first);
                block.left = x;
                block.top = base;
                blocks.add(block);
                box = null;
            }
            for (int k = i; k < end; k++) {
                Glyph g = glyphs.get(k);
                float gx = g.tp.getXDirAdj(), gb = g.tp.getYDirAdj(), gw = g.tp.getWidthDirAdj();
                Style st = styleOf(g);
                if (!block.chars.isEmpty()) {
                    Ch prev = block.chars.get(block.chars.size() - 1);
                    if (gb - prev.base > st.size * 0.5f) {
                        block.chars.add(new Ch('\n', prev.x + prev.w, prev.base, 0f, prev.st));
                    } else if (gx - (prev.x + prev.w) > st.size * 0.15f && prev.cp != ' ') {
                        block.chars.add(new Ch(' ', prev.x + prev.w, prev.base, gx - (prev.x + prev.w), prev.st));
                    }
                }
                String unicode = g.tp.getUnicode();
                if (unicode == null || unicode.isEmpty()) unicode = "?";
                int n = unicode.codePointCount(0, unicode.length());
                int at = 0;
                for (int c = 0; c < n; c++) {
                    int cp = unicode.codePointAt(at);
                    at += Character.charCount(cp);
                    block.chars.add(new Ch(cp, gx + gw * c / n, gb, gw / n, st));
                }
                block.left = Math.min(block.left, gx);
                RectF r = new RectF(gx, gb - st.size * ASCENT, gx + gw, gb + st.size * DESCENT);
                if (box == null) box = r; else box.union(r);
            }
            if (op >= 0) block.ops.add(op);
            lastBase = base;
            lastRight = runRight;
            lastSize = size;
            i = end;
        }
        for (Block b : blocks) {
            int lines = 1;
            float lastLineBase = b.top;
            for (Ch c : b.chars) {
                if (c.cp == '\n') lines++;
                lastLineBase = c.base;
            }
            b.leading = lines > 1 ? (lastLineBase - b.top) / (lines - 1) : 0f;
        }
    }

    /** The matrix (as android Matrix values) from an image's pixels (y down) to the page, for the CTM that draws it. */
    float[] toPage(Matrix ctm, int w, int h) {
        PDRectangle crop = pdPage.getCropBox();
        float a = ctm.getScaleX(), b = ctm.getShearY(), c = ctm.getShearX(), d = ctm.getScaleY();
        float e = ctm.getTranslateX(), f = ctm.getTranslateY();
        return new float[]{a / w, -c / h, c + e - crop.getLowerLeftX(), -b / w, d / h, crop.getUpperRightY() - (d + f), 0f, 0f, 1f};
    }

    /** The CTM that draws an image of w x h pixels with the page matrix m. */
    float[] toCtm(float[] m, int w, int h) {
        PDRectangle crop = pdPage.getCropBox();
        float a = m[0] * w, c = -m[1] * h, b = -m[3] * w, d = m[4] * h;
        float e = m[2] - c + crop.getLowerLeftX();
        float f = crop.getUpperRightY() - m[5] - d;
        return new float[]{a, b, c, d, e, f};
    }

    /** The box on the page of the image's pixels under its matrix. */
    static RectF imageRect(Image image) {
        float[] m = image.matrix;
        float[] xs = new float[4], ys = new float[4];
        float[][] corners = {{0, 0}, {image.w, 0}, {0, image.h}, {image.w, image.h}};
        for (int k = 0; k < 4; k++) {
            xs[k] = m[0] * corners[k][0] + m[1] * corners[k][1] + m[2];
            ys[k] = m[3] * corners[k][0] + m[4] * corners[k][1] + m[5];
        }
        Arrays.sort(xs);
        Arrays.sort(ys);
        return new RectF(xs[0], ys[0], xs[3], ys[3]);
    }

    // --- the blocks' geometry ---

    /** The documents' embedded device fonts, by file. */
    private static final WeakHashMap<PDDocument, HashMap<String, PDFont>> DEVICE_FONTS = new WeakHashMap<>();

    /**
     * The font file the device has under the name (app.fonts2.SystemFontIndex), loaded into the document to be
     * embedded; null when there is none or it can't be loaded (a collection, or outlines the library can't embed).
     */
    static PDFont deviceFont(PDDocument document, String name) {
        String path = name != null ? SystemFontIndex.INSTANCE.getFontPathsByName().get(name) : null;
        if (path == null || document == null) return null;
        synchronized (DEVICE_FONTS) {
            HashMap<String, PDFont> loaded = DEVICE_FONTS.get(document);
            if (loaded == null) DEVICE_FONTS.put(document, loaded = new HashMap<>());
            if (!loaded.containsKey(path)) {
                PDFont font = null;
                try {
                    font = PDType0Font.load(document, new File(path));
                } catch (IOException | RuntimeException e) {
                    Log.w("PageEdits", "font " + path + " can't be embedded", e);
                }
                loaded.put(path, font);
            }
            return loaded.get(path);
        }
    }

    static float advance(int cp, Style st) {
        PDFont font = st.pdFont();
        try {
            return font.getStringWidth(new String(Character.toChars(cp))) / 1000f * st.size;
        } catch (IOException | IllegalArgumentException e) {
            return st.size * 0.5f;
        }
    }

    /**
     * Lays out an edited block again: its lines from (left, top) at its leading, aligned within its width
     * and wrapped at spaces when a width is set.
     */
    static void layout(Block b) {
        List<List<Ch>> lines = new ArrayList<>();
        List<Ch> line = new ArrayList<>();
        for (Ch c : b.chars) {
            c.w = c.cp == '\n' ? 0f : advance(c.cp, c.st);
            line.add(c);
            if (c.cp == '\n') {
                lines.add(line);
                line = new ArrayList<>();
            }
        }
        lines.add(line);
        if (b.width > 0f) {
            List<List<Ch>> wrapped = new ArrayList<>();
            for (List<Ch> l : lines) {
                int start = 0;
                float w = 0f;
                int lastSpace = -1;
                for (int k = 0; k < l.size(); k++) {
                    Ch c = l.get(k);
                    w += c.w;
                    if (c.cp == ' ') lastSpace = k;
                    if (w > b.width && lastSpace > start) {
                        wrapped.add(new ArrayList<>(l.subList(start, lastSpace + 1)));
                        start = lastSpace + 1;
                        w = 0f;
                        for (int j = start; j <= k; j++) w += l.get(j).w;
                        lastSpace = -1;
                    }
                }
                wrapped.add(new ArrayList<>(l.subList(start, l.size())));
            }
            lines = wrapped;
        }
        float base = b.top;
        for (int n = 0; n < lines.size(); n++) {
            List<Ch> l = lines.get(n);
            float size = b.style.size;
            float lineWidth = 0f;
            for (Ch c : l) {
                size = Math.max(size, c.st.size);
                if (c.cp != '\n') lineWidth += c.w;
            }
            if (n > 0) base += b.leading > 0f ? b.leading : size * 1.2f;
            float x = b.left;
            float room = b.width > 0f ? b.width : blockWidth(lines);
            if (b.align == ZjPDFCore.Alignment.ALIGN_CENTER.getAlign()) x += (room - lineWidth) / 2f;
            else if (b.align == ZjPDFCore.Alignment.ALIGN_RIGHT.getAlign()) x += room - lineWidth;
            for (Ch c : l) {
                c.x = x;
                c.base = base;
                x += c.w;
            }
        }
    }

    private static float blockWidth(List<List<Ch>> lines) {
        float max = 0f;
        for (List<Ch> l : lines) {
            float w = 0f;
            for (Ch c : l) w += c.w;
            max = Math.max(max, w);
        }
        return max;
    }

    /** The box of the block's characters; an empty block is a caret's width wide. */
    static RectF box(Block b) {
        RectF box = null;
        for (Ch c : b.chars) {
            RectF r = c.rect();
            if (box == null) box = r; else box.union(r);
        }
        if (box == null) {
            float s = b.style.size;
            box = new RectF(b.left, b.top - s * ASCENT, b.left + s * 0.5f, b.top + s * DESCENT);
        }
        if (b.width > 0f) box.right = Math.max(box.right, b.left + b.width);
        return box;
    }

    /** The rects of the lines that the characters from..to (exclusive) cover. */
    static RectF[] lineRects(Block b, int from, int to) {
        ArrayList<RectF> rects = new ArrayList<>();
        RectF current = null;
        float base = Float.NaN;
        for (int k = Math.max(0, from); k < Math.min(to, b.chars.size()); k++) {
            Ch c = b.chars.get(k);
            if (c.cp == '\n') continue;
            RectF r = c.rect();
            if (current == null || c.base != base) {
                current = r;
                base = c.base;
                rects.add(current);
            } else {
                current.union(r);
            }
        }
        return rects.toArray(new RectF[0]);
    }

    /** The index (0 to size) of the caret place nearest to the point. */
    static int caretAt(Block b, PointF p) {
        if (b.chars.isEmpty()) return 0;
        float bestDy = Float.MAX_VALUE;
        float lineBase = b.chars.get(0).base;
        for (Ch c : b.chars) {
            float dy = Math.abs(c.base - c.st.size * 0.3f - p.y);
            if (dy < bestDy) {
                bestDy = dy;
                lineBase = c.base;
            }
        }
        int best = -1;
        float bestDx = Float.MAX_VALUE;
        for (int k = 0; k < b.chars.size(); k++) {
            Ch c = b.chars.get(k);
            if (c.base != lineBase) continue;
            float left = Math.abs(c.x - p.x);
            if (left < bestDx) {
                bestDx = left;
                best = k;
            }
            float right = Math.abs(c.x + c.w - p.x);
            if (c.cp != '\n' && right < bestDx) {
                bestDx = right;
                best = k + 1;
            }
        }
        return best < 0 ? b.chars.size() : best;
    }

    // --- writing ---

    boolean changed() {
        if (!dropped.isEmpty()) return true;
        for (Block b : blocks) if (b.dirty) return true;
        for (Image i : images) if (i.moved || i.deleted) return true;
        return false;
    }

    /** The page's content as it is to be written: the original without what was edited, then the edits. */
    byte[] contentBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!changed()) {
            ContentStreamWriter writer = new ContentStreamWriter(out);
            for (List<Object> op : ops) writer.writeTokens(op);
            return out.toByteArray();
        }
        Set<Integer> removed = new HashSet<>(dropped);
        for (Block b : blocks) if (b.dirty) removed.addAll(b.ops);
        for (Image i : images) if ((i.moved || i.deleted) && i.op >= 0) removed.add(i.op);
        ContentStreamWriter writer = new ContentStreamWriter(out);
        writer.writeTokens(new Operator[]{Operator.getOperator("q")});
        for (int k = 0; k < ops.size(); k++) {
            List<Object> op = ops.get(k);
            if (!removed.contains(k)) {
                writer.writeTokens(op);
                continue;
            }
            String name = ((Operator) op.get(op.size() - 1)).getName();
            // the next-line text operators also move to the next line: the move stays for what follows
            if ("\"".equals(name) && op.size() >= 3) {
                writer.writeTokens(op.get(0), Operator.getOperator("Tw"), op.get(1), Operator.getOperator("Tc"), Operator.getOperator("T*"));
            } else if ("'".equals(name)) {
                writer.writeTokens(Operator.getOperator("T*"));
            }
        }
        writer.writeTokens(Operator.getOperator("Q"));
        PDResources resources = pdPage.getResources();
        if (resources == null) {
            resources = new PDResources();
            pdPage.setResources(resources);
        }
        PDRectangle crop = pdPage.getCropBox();
        for (Block b : blocks) {
            if (b.dirty) writeBlock(writer, resources, crop, b);
        }
        for (Image i : images) {
            if (!i.moved || i.deleted) continue;
            float[] ctm = toCtm(i.matrix, i.w, i.h);
            List<Object> tokens = new ArrayList<>();
            tokens.add(Operator.getOperator("q"));
            for (float v : ctm) tokens.add(new COSFloat(v));
            tokens.add(Operator.getOperator("cm"));
            tokens.add(i.name);
            tokens.add(Operator.getOperator("Do"));
            tokens.add(Operator.getOperator("Q"));
            writer.writeTokens(tokens);
        }
        return out.toByteArray();
    }

    private static void writeBlock(ContentStreamWriter writer, PDResources resources, PDRectangle crop, Block b) throws IOException {
        List<Object> t = new ArrayList<>();
        List<Object> lines = new ArrayList<>();
        t.add(Operator.getOperator("BT"));
        int k = 0;
        while (k < b.chars.size()) {
            Ch c = b.chars.get(k);
            if (c.cp == '\n') {
                k++;
                continue;
            }
            int end = k;
            StringBuilder text = new StringBuilder();
            while (end < b.chars.size() && b.chars.get(end).cp != '\n' && b.chars.get(end).base == c.base && b.chars.get(end).st.same(c.st)) {
                text.appendCodePoint(b.chars.get(end).cp);
                end++;
            }
            Ch last = b.chars.get(end - 1);
            PDFont font = c.st.pdFont();
            COSName fontName = resources.add(font);
            t.add(fontName);
            t.add(new COSFloat(c.st.size));
            t.add(Operator.getOperator("Tf"));
            addColor(t, c.st.color);
            t.add(Operator.getOperator("rg"));
            for (float v : new float[]{1, 0, 0, 1, crop.getLowerLeftX() + c.x, crop.getUpperRightY() - c.base}) t.add(new COSFloat(v));
            t.add(Operator.getOperator("Tm"));
            t.add(new COSString(encode(font, text.toString())));
            t.add(Operator.getOperator("Tj"));
            float thickness = Math.max(0.5f, c.st.size / 18f);
            float width = last.x + last.w - c.x;
            if (c.st.underline) addLine(lines, crop, c, width, c.base + c.st.size * 0.12f, thickness);
            if (c.st.strikeout) addLine(lines, crop, c, width, c.base - c.st.size * 0.28f, thickness);
            k = end;
        }
        t.add(Operator.getOperator("ET"));
        t.addAll(lines);
        writer.writeTokens(t);
    }

    private static void addColor(List<Object> t, int color) {
        t.add(new COSFloat(((color >> 16) & 0xFF) / 255f));
        t.add(new COSFloat(((color >> 8) & 0xFF) / 255f));
        t.add(new COSFloat((color & 0xFF) / 255f));
    }

    private static void addLine(List<Object> t, PDRectangle crop, Ch c, float width, float y, float thickness) {
        addColor(t, c.st.color);
        t.add(Operator.getOperator("rg"));
        for (float v : new float[]{crop.getLowerLeftX() + c.x, crop.getUpperRightY() - y - thickness / 2f, width, thickness}) t.add(new COSFloat(v));
        t.add(Operator.getOperator("re"));
        t.add(Operator.getOperator("f"));
    }

    /** The text in the font's encoding; a character the font lacks is written as '?'. */
    static byte[] encode(PDFont font, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            try {
                out.write(font.encode(new String(Character.toChars(cp))));
            } catch (IOException | IllegalArgumentException e) {
                out.write(font.encode("?"));
            }
        }
        return out.toByteArray();
    }

    /** Puts the content on the page. */
    void write() throws IOException {
        writeContent(contentBytes());
    }

    void writeContent(byte[] bytes) throws IOException {
        PDStream stream = new PDStream(document);
        try (OutputStream out = stream.createOutputStream()) {
            out.write(bytes);
        }
        pdPage.setContents(stream);
    }

    void restore(Snapshot s) throws IOException {
        blocks = new ArrayList<>();
        for (Block b : s.blocks) blocks.add(b.copy());
        images = new ArrayList<>();
        for (Image i : s.images) images.add(i.copy());
        dropped = new HashSet<>(s.dropped);
        writeContent(s.content);
    }
}
