/*
 * Part of the native PDF engine's stand-in (see ZjPDFCore): its text editor and image calls, on
 * pdfbox-android through PageEdits. The engine keeps one edit point (a block of a page, the caret in
 * it and a selection) and one undo history for the document; undo goes back to the page's content
 * stream and blocks as they were when the edit before was recorded. Queued editor tasks run one after
 * another on the engine's worker (app.editor.TaskScheduler).
 */
package lib.pdfeditor;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import app.editor.TaskScheduler;
import app.editor.TimedTask;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class TextEditorCore {
    private static final String TAG = "TextEditorCore";

    private final TaskScheduler scheduler = new TaskScheduler();
    private final HashMap<Integer, PageEdits> pages = new HashMap<>();
    private PDDocument editedDocument;
    private final ArrayDeque<PageEdits.Snapshot> undo = new ArrayDeque<>();
    private final ArrayDeque<PageEdits.Snapshot> redo = new ArrayDeque<>();
    /** The edit point: page, block, caret (0 to the block's length) and selection [selFrom, selTo). */
    private int curPage = -1, curBlock = -1, caret, selFrom, selTo;
    /** The style new text takes (editorSetFont), null for the style of the text beside the caret. */
    private PageEdits.Style typing;
    private int selectedImage = -1;
    /** A style change was made since the last edit recorded. */
    private volatile boolean styled;

    /** The document being edited, null while none is open. */
    protected abstract PDDocument editedDocument();

    public abstract int countPages();

    /** Queues an editor task on the engine's worker. */
    public void notifyTask(TimedTask task) {
        scheduler.queue.add(task);
        scheduler.submit();
    }

    /** The page's edits, read on first use; null for a page that can't be read. */
    private synchronized PageEdits edits(int page) {
        PDDocument doc = editedDocument();
        if (doc != editedDocument) {
            pages.clear();
            undo.clear();
            redo.clear();
            curPage = curBlock = -1;
            editedDocument = doc;
        }
        if (doc == null || page < 0 || page >= countPages()) return null;
        PageEdits edits = pages.get(page);
        if (edits == null) {
            try {
                edits = new PageEdits(doc, page);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "page " + page + " can't be read for editing", e);
                return null;
            }
            pages.put(page, edits);
        }
        return edits;
    }

    private PageEdits.Block block(int page, int index) {
        PageEdits edits = edits(page);
        return edits != null && index >= 0 && index < edits.blocks.size() ? edits.blocks.get(index) : null;
    }

    private PageEdits.Block current() {
        return block(curPage, curBlock);
    }

    private void focus(int page, int index, int at) {
        curPage = page;
        curBlock = index;
        PageEdits.Block b = current();
        caret = b == null ? 0 : Math.max(0, Math.min(at, b.chars.size()));
        selFrom = selTo = caret;
        typing = null;
    }

    private synchronized void write(int page) {
        PageEdits edits = edits(page);
        if (edits == null) return;
        try {
            edits.write();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "page " + page + " can't be written", e);
        }
    }

    private static void edited(PageEdits.Block b) {
        b.dirty = true;
        PageEdits.layout(b);
    }

    // --- the page's blocks ---

    public void initTextEditorHandle(int page) {
        edits(page);
    }

    public boolean editorPageEditable(int page) {
        return edits(page) != null;
    }

    public int editorGetBlockLen(int page) {
        PageEdits edits = edits(page);
        return edits != null ? edits.blocks.size() : 0;
    }

    public RectF editorGetBlockBox(int page, int index) {
        PageEdits.Block b = block(page, index);
        return b != null ? PageEdits.box(b) : null;
    }

    public ZjPDFCore.BidiRect editorGetBlockBidiBox(int page, int index) {
        RectF box = editorGetBlockBox(page, index);
        if (box == null) return null;
        ZjPDFCore.BidiRect rect = new ZjPDFCore.BidiRect();
        rect.bbox = box;
        return rect;
    }

    /** Bit 0: the block is drawn by the page's own content and can be edited. */
    public int editorBlockFlags(int page, int index) {
        PageEdits.Block b = block(page, index);
        return b != null && b.editable ? 1 : 0;
    }

    public boolean editorIsBlockVertical(int page, int index) {
        return false;
    }

    public int editorGetBlockAlignment(int page, int index) {
        PageEdits.Block b = block(page, index);
        return b != null ? b.align : ZjPDFCore.Alignment.ALIGN_NONE.getAlign();
    }

    public void editorBlockSetAlignment(int page, int index, int align) {
        PageEdits.Block b = block(page, index);
        if (b == null || ZjPDFCore.Alignment.fromAlign(align) == null) return;
        if (b.width <= 0f) b.width = PageEdits.box(b).width();
        b.align = align;
        edited(b);
    }

    public boolean editorIsEmptyBlock(int page, int index) {
        PageEdits.Block b = block(page, index);
        return b != null && b.chars.isEmpty();
    }

    /** A new empty block with its first baseline at (x, y), in the style editorSetFont gave; it becomes the edit point. */
    public void editorMakeBlockAndSave(int page, float x, float y, int flags) {
        PageEdits edits = edits(page);
        if (edits == null) return;
        PageEdits.Block b = new PageEdits.Block();
        if (typing != null) b.style = typing.copy();
        b.left = x;
        b.top = y;
        b.dirty = true;
        edits.blocks.add(b);
        PageEdits.Style style = typing;
        focus(page, edits.blocks.size() - 1, 0);
        typing = style;
        write(page);
    }

    public void editorDeleteBlockAndSave(int page, int index) {
        PageEdits edits = edits(page);
        PageEdits.Block b = block(page, index);
        if (b == null) return;
        edits.dropped.addAll(b.ops);
        edits.blocks.remove(index);
        if (curPage == page) curBlock = -1;
        write(page);
    }

    public void editorTranslateBlockAndSave(int page, int index, float dx, float dy) {
        PageEdits.Block b = block(page, index);
        if (b == null) return;
        b.left += dx;
        b.top += dy;
        edited(b);
        write(page);
    }

    /** The block's left and top moved to left and top, its lines wrapped within right; 0 when done. */
    public int editorAdjustBlockBoundsAndSave(int page, int index, float left, float top, float right) {
        PageEdits.Block b = block(page, index);
        if (b == null || right <= left) return -1;
        RectF box = PageEdits.box(b);
        b.top += top - box.top;
        b.left = left;
        b.width = right - left;
        edited(b);
        write(page);
        return 0;
    }

    public void editorSetBlockBBox(int page, int index, float left, float top, float right, float bottom) {
        editorAdjustBlockBoundsAndSave(page, index, left, top, right);
    }

    // --- the edit point ---

    /** Makes the block the edit point (the caret and selection stay in the block already there); its lines' rects. */
    public RectF[] editorSelectBlock(int page, int index, boolean original) {
        PageEdits.Block b = block(page, index);
        if (b == null) return null;
        if (curPage != page || curBlock != index) focus(page, index, b.chars.size());
        return PageEdits.lineRects(b, 0, b.chars.size());
    }

    public ZjPDFCore.BidiRect[] editorSelectBidiBlock(int page, int index, boolean original) {
        RectF[] lines = editorSelectBlock(page, index, original);
        if (lines == null) return null;
        ZjPDFCore.BidiRect[] rects = new ZjPDFCore.BidiRect[lines.length];
        for (int i = 0; i < lines.length; i++) {
            rects[i] = new ZjPDFCore.BidiRect();
            rects[i].bbox = lines[i];
        }
        return rects;
    }

    /** Selects the block's text between the two points; the selected lines' rects. */
    public RectF[] editorSelect(int page, int index, float x1, float y1, float x2, float y2) {
        PageEdits.Block b = block(page, index);
        if (b == null) return null;
        int a = PageEdits.caretAt(b, new PointF(x1, y1));
        int z = PageEdits.caretAt(b, new PointF(x2, y2));
        focus(page, index, Math.max(a, z));
        selFrom = Math.min(a, z);
        return editorGetSelectArea();
    }

    public RectF[] editorGetSelectArea() {
        PageEdits.Block b = current();
        if (b == null || selFrom >= selTo) return null;
        return PageEdits.lineRects(b, selFrom, selTo);
    }

    /** Selects the word at the caret; its rect. */
    public RectF editorSelectWord() {
        PageEdits.Block b = current();
        if (b == null) return null;
        int from = Math.min(caret, b.chars.size()), to = from;
        while (from > 0 && Character.isLetterOrDigit(b.chars.get(from - 1).cp)) from--;
        while (to < b.chars.size() && Character.isLetterOrDigit(b.chars.get(to).cp)) to++;
        if (from == to) return null;
        selFrom = from;
        selTo = to;
        caret = to;
        RectF word = null;
        for (RectF r : PageEdits.lineRects(b, from, to)) {
            if (word == null) word = r; else word.union(r);
        }
        return word;
    }

    public String editorSelectToString() {
        PageEdits.Block b = current();
        if (b == null || selFrom >= selTo) return "";
        return b.text().substring(b.text().offsetByCodePoints(0, selFrom), b.text().offsetByCodePoints(0, selTo));
    }

    public void editorFocusLastChar(int page, int index) {
        PageEdits.Block b = block(page, index);
        if (b != null) focus(page, index, b.chars.size());
    }

    /** Puts the caret at the place of the block nearest to the point; the box of the character there. */
    public RectF locateCharFromPoint(int page, PointF point, int index) {
        return locateCharFromPoint(page, point, index, false);
    }

    /** As above; with locateOnly the caret stays where it is. */
    public RectF locateCharFromPoint(int page, PointF point, int index, boolean locateOnly) {
        PageEdits.Block b = block(page, index);
        if (b == null || point == null) return null;
        int at = PageEdits.caretAt(b, point);
        if (!locateOnly) focus(page, index, at);
        return caretBox(b, at).box;
    }

    /** The box of the character before place at (after it at the start of a line), and the side the caret is on. */
    private static ZjPDFCore.DotInfo caretBox(PageEdits.Block b, int at) {
        ZjPDFCore.DotInfo dot = new ZjPDFCore.DotInfo();
        if (b.chars.isEmpty()) {
            RectF box = PageEdits.box(b);
            dot.box = new RectF(box.left, box.top, box.left + 0.01f, box.bottom);
            dot.direction = -1;
            return dot;
        }
        if (at > 0 && b.chars.get(at - 1).cp != '\n') {
            dot.box = b.chars.get(at - 1).rect();
            dot.direction = 0;
        } else if (at < b.chars.size()) {
            dot.box = b.chars.get(at).rect();
            dot.direction = -1;
        } else {
            PageEdits.Ch last = b.chars.get(at - 1);
            float size = last.st.size;
            float base = last.base + (b.leading > 0f ? b.leading : size * 1.2f);
            dot.box = new RectF(b.left, base - size * PageEdits.ASCENT, b.left + 0.01f, base + size * PageEdits.DESCENT);
            dot.direction = -1;
        }
        return dot;
    }

    public ZjPDFCore.DotInfo editorGetDotInfo() {
        PageEdits.Block b = current();
        if (b == null) return null;
        ZjPDFCore.DotInfo dot = caretBox(b, caret);
        dot.page = curPage;
        return dot;
    }

    /** The style at the caret: of the character before it, else after it, else the block's. */
    private PageEdits.Style caretStyle(PageEdits.Block b) {
        if (typing != null) return typing;
        if (caret > 0 && caret <= b.chars.size()) return b.chars.get(caret - 1).st;
        if (!b.chars.isEmpty()) return b.chars.get(0).st;
        return b.style;
    }

    public ZjPDFCore.FontInfo editorGetFontInfo() {
        PageEdits.Block b = current();
        if (b == null) return null;
        PageEdits.Style st = caretStyle(b);
        ZjPDFCore.FontInfo info = new ZjPDFCore.FontInfo(st.size, 0xFF000000 | st.color, st.bold, st.italic, st.underline, st.strikeout);
        info.name = st.font;
        return info;
    }

    /** New text takes this font. */
    public void editorSetFont(ZjPDFCore.FontInfo font) {
        if (font == null) return;
        PageEdits.Block b = current();
        PageEdits.Style st = b != null ? caretStyle(b).copy() : new PageEdits.Style();
        if (font.name != null && !font.name.isEmpty()) {
            st.font = font.name;
            st.file = PageEdits.deviceFont(editedDocument(), font.name);
        }
        if (font.size > 0f) st.size = font.size;
        st.color = font.colorWithAlpha & 0xFFFFFF;
        st.bold = font.bold;
        st.italic = font.italic;
        st.underline = font.underline;
        st.strikeout = font.strikeout;
        typing = st;
    }

    /** The style of the selection (of the caret's character when nothing is selected). */
    public ZjPDFCore.SelectInfo editorGetSelectInfo() {
        PageEdits.Block b = current();
        if (b == null) return null;
        ZjPDFCore.SelectInfo info = new ZjPDFCore.SelectInfo();
        info.blockIndex = curBlock;
        ArrayList<PageEdits.Style> styles = new ArrayList<>();
        for (int i = selFrom; i < selTo && i < b.chars.size(); i++) {
            if (b.chars.get(i).cp != '\n') styles.add(b.chars.get(i).st);
        }
        if (styles.isEmpty()) styles.add(caretStyle(b));
        PageEdits.Style first = styles.get(0);
        info.name = first.font;
        info.color = first.color;
        info.colorWithAlpha = 0xFF000000 | first.color;
        info.minSize = Float.MAX_VALUE;
        info.bold = info.italic = info.underline = info.strikeout = true;
        for (PageEdits.Style st : styles) {
            info.minSize = Math.min(info.minSize, st.size);
            info.maxSize = Math.max(info.maxSize, st.size);
            info.bold &= st.bold;
            info.italic &= st.italic;
            info.underline &= st.underline;
            info.strikeout &= st.strikeout;
        }
        return info;
    }

    /** Gives the selection (all of the block when nothing is selected) the style of info. */
    private void applyStyle(int page, ZjPDFCore.SelectInfo info, boolean exact) {
        PageEdits.Block b = current();
        if (b == null || curPage != page || info == null) return;
        int from = selFrom < selTo ? selFrom : 0;
        int to = selFrom < selTo ? selTo : b.chars.size();
        float min = Float.MAX_VALUE;
        for (int i = from; i < to; i++) min = Math.min(min, b.chars.get(i).st.size);
        for (int i = from; i < to; i++) {
            PageEdits.Ch c = b.chars.get(i);
            PageEdits.Style st = c.st.copy();
            if (info.name != null && !info.name.isEmpty()) {
                st.font = info.name;
                st.file = PageEdits.deviceFont(editedDocument(), info.name);
            }
            if (exact || info.minSize == info.maxSize) st.size = Math.max(1f, info.maxSize);
            else st.size = Math.max(1f, st.size + info.minSize - min);
            st.color = info.colorWithAlpha != 0 ? info.colorWithAlpha & 0xFFFFFF : info.color & 0xFFFFFF;
            st.bold = info.bold;
            st.italic = info.italic;
            st.underline = info.underline;
            st.strikeout = info.strikeout;
            if (!st.same(c.st)) styled = true;
            c.st = st;
        }
        if (from == 0 && to == b.chars.size() && to > 0) b.style = b.chars.get(0).st.copy();
        edited(b);
        write(page);
    }

    public void editorSelectSetFontStyleAndSave(int page, ZjPDFCore.SelectInfo info) {
        applyStyle(page, info, false);
    }

    public void editorSelectSetFontStyleExactAndSave(int page, ZjPDFCore.SelectInfo info) {
        applyStyle(page, info, true);
    }

    public void editorSelectSetFontStyleAndDirectSave(int page, ZjPDFCore.SelectInfo info) {
        applyStyle(page, info, false);
    }

    // --- typing ---

    public void editorInsertChar(int page, int codePoint) {
        PageEdits.Block b = current();
        if (b == null || curPage != page) return;
        if (selFrom < selTo) deleteSelection(b);
        PageEdits.Style st = caretStyle(b);
        b.chars.add(caret, new PageEdits.Ch(codePoint, 0f, b.top, 0f, st));
        caret++;
        selFrom = selTo = caret;
        edited(b);
    }

    public void editorNewline(int page) {
        editorInsertChar(page, '\n');
    }

    private void deleteSelection(PageEdits.Block b) {
        int to = Math.min(selTo, b.chars.size());
        b.chars.subList(selFrom, to).clear();
        caret = selTo = selFrom;
    }

    /** Deletes the selection, or the character before the caret. */
    public void editorDeleteChar(int page) {
        PageEdits.Block b = current();
        if (b == null || curPage != page) return;
        if (selFrom < selTo) {
            deleteSelection(b);
        } else if (caret > 0) {
            b.chars.remove(--caret);
            selFrom = selTo = caret;
        } else {
            return;
        }
        edited(b);
    }

    public void editorDeleteNChars(int page, int count) {
        for (int i = 0; i < count; i++) editorDeleteChar(page);
    }

    public void editorDeleteCharAndSave(int page) {
        editorDeleteChar(page);
        write(page);
    }

    public void editorDeleteSelectChars(int page) {
        PageEdits.Block b = current();
        if (b == null || curPage != page || selFrom >= selTo) return;
        deleteSelection(b);
        edited(b);
    }

    public void editorDeleteSelectCharsAndSave(int page) {
        editorDeleteSelectChars(page);
        write(page);
    }

    /** Writes the page's edits into its content stream. */
    public void editorSaveContent(int page) {
        write(page);
    }

    // --- images ---

    /** The page's images, each as an Annotation with its box, index and matrix. */
    public Annotation[] getPageImageInfo(int page) {
        PageEdits edits = edits(page);
        if (edits == null) return null;
        ArrayList<Annotation> list = new ArrayList<>();
        for (int i = 0; i < edits.images.size(); i++) {
            PageEdits.Image image = edits.images.get(i);
            if (!image.deleted) list.add(new Annotation(PageEdits.imageRect(image), i, image.matrix));
        }
        return list.toArray(new Annotation[0]);
    }

    public int editorGetSelectImageIdx() {
        return selectedImage;
    }

    /** Puts the image file on the page, its pixels placed by the matrix values. */
    public boolean insertImgToPageByMatrix(int page, String path, float[] matrix) {
        PageEdits edits = edits(page);
        if (edits == null || path == null || matrix == null) return false;
        try {
            synchronized (this) {
                PDImageXObject x = PDImageXObject.createFromFile(path, edits.document);
                PDResources resources = edits.pdPage.getResources();
                if (resources == null) {
                    resources = new PDResources();
                    edits.pdPage.setResources(resources);
                }
                COSName name = resources.add(x);
                PageEdits.Image image = new PageEdits.Image();
                image.name = name;
                image.w = Math.max(1, x.getWidth());
                image.h = Math.max(1, x.getHeight());
                image.matrix = matrix.clone();
                image.moved = true;
                edits.images.add(image);
                selectedImage = edits.images.size() - 1;
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "image can't be inserted: " + path, e);
            return false;
        }
        write(page);
        return true;
    }

    /** Gives the image its new matrix. */
    public boolean handleImageByMatrix(int page, Annotation image, float[] matrix) {
        PageEdits edits = edits(page);
        if (edits == null || image == null || matrix == null || image.getImgIndex() >= edits.images.size()) return false;
        PageEdits.Image target = edits.images.get(image.getImgIndex());
        target.matrix = matrix.clone();
        target.moved = true;
        selectedImage = image.getImgIndex();
        write(page);
        return true;
    }

    public boolean delPageImageInfo(int page, Annotation image) {
        PageEdits edits = edits(page);
        if (edits == null || image == null || image.getImgIndex() >= edits.images.size()) return false;
        edits.images.get(image.getImgIndex()).deleted = true;
        selectedImage = -1;
        write(page);
        return true;
    }

    // --- undo ---

    /** Records the page's edit since the last one recorded: undo goes back before it. */
    public synchronized void recordEditorTextOrImageAction(int page, boolean text) {
        PageEdits edits = edits(page);
        if (edits == null) return;
        styled = false;
        try {
            undo.push(edits.recorded);
            edits.recorded = new PageEdits.Snapshot(edits);
            redo.clear();
        } catch (IOException e) {
            Log.e(TAG, "edit can't be recorded", e);
        }
    }

    public void recordEditorAddImageAction(int page) {
        recordEditorTextOrImageAction(page, false);
    }

    /** The number of edits that can be undone: those recorded, and a style change not yet recorded (the editor records it when this grew). */
    public synchronized int editorCanUndo() {
        return undo.size() + (styled ? 1 : 0);
    }

    public synchronized int editorCanRedo() {
        return redo.size();
    }

    /** Undoes the last edit recorded; the page it was on, or -1. */
    public int editorUndo() {
        return step(undo, redo);
    }

    public int editorRedo() {
        return step(redo, undo);
    }

    private synchronized int step(ArrayDeque<PageEdits.Snapshot> from, ArrayDeque<PageEdits.Snapshot> to) {
        PageEdits.Snapshot back = from.poll();
        if (back == null) return -1;
        styled = false;
        PageEdits edits = edits(back.page);
        if (edits == null) return -1;
        try {
            to.push(edits.recorded);
            edits.restore(back);
            edits.recorded = back;
        } catch (IOException e) {
            Log.e(TAG, "edit can't be undone", e);
            return -1;
        }
        if (curPage == back.page) curBlock = -1;
        selectedImage = -1;
        return back.page;
    }
}
