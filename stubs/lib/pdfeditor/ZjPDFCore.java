/*
 * Stand-in for the native PDF engine (its native library can't be had). It hands on to the served
 * library pdfbox-android (com.tom-roush:pdfbox-android) for opening, page count and sizes,
 * passwords, rendering a page or a patch of it to a Bitmap, text search with hit boxes, links,
 * blank-page inserts and saving. Its text editor and image calls are TextEditorCore's.
 * The editor's text boxes ({@link FreeText}) are kept here per page and written on save as FreeText
 * annotations, each with its own appearance stream. The annotate tools' annotations (ink, highlight,
 * underline, strikeout, square, circle, line and arrow, notes) go onto their pages at once, their
 * appearance streams made by the library, and are read back as {@link Annotation}s; taking one off
 * keeps it to be put back (undo).
 */
package lib.pdfeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import signature.FillEditManager;
import signature.SignatureSaveManager;

public class ZjPDFCore extends TextEditorCore {
    private final String path;
    private PDDocument document;
    private PDFRenderer renderer;
    private boolean passwordProtected;
    private long lastWriterHandle;
    private final HashMap<Long, Page> openPages = new HashMap<>();
    private final HashMap<Integer, List<FreeText>> freeTexts = new HashMap<>();
    private long lastFreeTextId;
    private PDFPageView curEditPageView;
    private final SignatureSaveManager signatureSaveManager = new SignatureSaveManager();
    private final FillEditManager fillEditManager = new FillEditManager();

    /** A new, empty document (pages come from {@link #createPage}); it has no file until saved. */
    public ZjPDFCore(Context context) {
        initLibrary(context);
        path = null;
        setDocument(new PDDocument());
    }

    /** Opens the file; a file locked with a user password opens after {@link #authenticatePassword}. */
    public ZjPDFCore(Context context, String path) throws IOException {
        initLibrary(context);
        this.path = path;
        try {
            setDocument(PDDocument.load(new File(path)));
        } catch (InvalidPasswordException e) {
            passwordProtected = true;
        }
    }

    private static void initLibrary(Context context) {
        if (!PDFBoxResourceLoader.isReady()) {
            PDFBoxResourceLoader.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    private void setDocument(PDDocument doc) {
        document = doc;
        renderer = doc != null ? new PDFRenderer(doc) : null;
    }

    @Override
    protected PDDocument editedDocument() {
        return document;
    }

    public boolean needsPassword() {
        return passwordProtected;
    }

    public boolean authenticatePassword(String password) {
        if (document != null) return true;
        try {
            setDocument(PDDocument.load(new File(path), password == null ? "" : password));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The page count, 0 while the document is still locked. */
    @Override
    public int countPages() {
        return document != null ? document.getNumberOfPages() : 0;
    }

    public int countPagesInOrganize() {
        return countPages();
    }

    public String fileFormat() {
        return "PDF";
    }

    /** The page's size in points, as it is shown (the crop box, turned by the page's rotation). */
    public PointF getPageSize(int page) {
        PDPage p = document.getPage(page);
        PDRectangle box = p.getCropBox();
        return p.getRotation() % 180 != 0 ? new PointF(box.getHeight(), box.getWidth()) : new PointF(box.getWidth(), box.getHeight());
    }

    /** Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into bm. */
    public boolean drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, Cookie cookie) {
        return drawPage(bm, page, pageW, pageH, patchX, patchY, patchW, patchH, Color.WHITE, cookie);
    }

    public boolean drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, int backgroundColor, Cookie cookie) {
        if (renderer == null || bm == null || bm.isRecycled() || page < 0 || page >= countPages()) return false;
        PointF size = getPageSize(page);
        Canvas canvas = new Canvas(bm);
        canvas.clipRect(0, 0, patchW, patchH);
        canvas.translate(-patchX, -patchY);
        // the library fills the page with this paint before drawing on it
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        try {
            synchronized (this) {
                renderer.renderPageToGraphics(page, paint, canvas, pageW / size.x, pageH / size.y);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Hit boxes of text on the page, one per match (case ignored), in points from the top left. */
    public RectF[] searchPage(int page, String text) {
        if (document == null || text == null || text.isEmpty()) return new RectF[0];
        final StringBuilder chars = new StringBuilder();
        final List<TextPosition> positions = new ArrayList<>();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String string, List<TextPosition> textPositions) {
                    for (TextPosition tp : textPositions) {
                        String unicode = tp.getUnicode();
                        for (int i = 0; i < unicode.length(); i++) {
                            chars.append(unicode.charAt(i));
                            positions.add(tp);
                        }
                    }
                    chars.append(' ');
                    positions.add(null);
                }
            };
            strip(page, stripper);
        } catch (IOException e) {
            return new RectF[0];
        }
        String haystack = chars.toString().toLowerCase(Locale.ROOT);
        String needle = text.toLowerCase(Locale.ROOT);
        ArrayList<RectF> hits = new ArrayList<>();
        for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + needle.length())) {
            RectF box = null;
            for (int i = at; i < at + needle.length(); i++) {
                TextPosition tp = positions.get(i);
                if (tp == null) continue;
                RectF r = new RectF(tp.getXDirAdj(), tp.getYDirAdj() - tp.getHeightDir(),
                        tp.getXDirAdj() + tp.getWidthDirAdj(), tp.getYDirAdj());
                if (box == null) box = r; else box.union(r);
            }
            if (box != null) hits.add(box);
        }
        return hits.toArray(new RectF[0]);
    }

    /** Runs the stripper over the page, in reading order. */
    private void strip(int page, PDFTextStripper stripper) throws IOException {
        stripper.setSortByPosition(true);
        stripper.setStartPage(page + 1);
        stripper.setEndPage(page + 1);
        synchronized (this) {
            stripper.getText(document);
        }
    }

    /** The page's characters in reading order, each with its box and line (spaces between words included). */
    public TextChar[] getPageChars(int page) {
        final ArrayList<TextChar> chars = new ArrayList<>();
        if (document == null) return new TextChar[0];
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                int line;

                @Override
                protected void writeString(String string, List<TextPosition> textPositions) {
                    for (TextPosition tp : textPositions) {
                        String unicode = tp.getUnicode();
                        float x = tp.getXDirAdj();
                        float w = tp.getWidthDirAdj() / Math.max(1, unicode.length());
                        for (int i = 0; i < unicode.length(); i++, x += w) {
                            chars.add(new TextChar(unicode.charAt(i), line, x, tp.getYDirAdj() - tp.getHeightDir(), x + w, tp.getYDirAdj()));
                        }
                    }
                }

                @Override
                protected void writeWordSeparator() {
                    if (chars.isEmpty()) return;
                    TextChar last = chars.get(chars.size() - 1);
                    chars.add(new TextChar(' ', line, last.right, last.top, last.right, last.bottom));
                }

                @Override
                protected void writeLineSeparator() {
                    line++;
                }
            };
            strip(page, stripper);
        } catch (IOException e) {
            return new TextChar[0];
        }
        return chars.toArray(new TextChar[0]);
    }

    /** The page's links, their boxes in points from the page's top left. */
    public LinkInfo[] getPageLinks(int page) {
        ArrayList<LinkInfo> links = new ArrayList<>();
        if (document == null) return new LinkInfo[0];
        try {
            PDPage p = document.getPage(page);
            PDRectangle crop = p.getCropBox();
            for (PDAnnotation annot : p.getAnnotations()) {
                if (!(annot instanceof PDAnnotationLink)) continue;
                PDAnnotationLink link = (PDAnnotationLink) annot;
                PDRectangle r = link.getRectangle();
                if (r == null) continue;
                RectF rect = new RectF(r.getLowerLeftX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getUpperRightY(),
                        r.getUpperRightX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getLowerLeftY());
                boolean highlighting = !PDAnnotationLink.HIGHLIGHT_MODE_NONE.equals(link.getHighlightMode());
                PDAction action = link.getAction();
                PDDestination dest = link.getDestination();
                if (action instanceof PDActionURI) {
                    links.add(new LinkInfo(rect, -1, ((PDActionURI) action).getURI(), highlighting));
                    continue;
                }
                if (action instanceof PDActionGoTo) dest = ((PDActionGoTo) action).getDestination();
                if (dest instanceof PDNamedDestination) {
                    dest = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                }
                if (dest instanceof PDPageDestination) {
                    PDPageDestination pageDest = (PDPageDestination) dest;
                    int target = pageDest.getPage() != null ? document.getPages().indexOf(pageDest.getPage()) : pageDest.getPageNumber();
                    links.add(new LinkInfo(rect, target, null, highlighting));
                }
            }
        } catch (IOException e) {
            // a damaged annotation list gives the links read so far
        }
        return links.toArray(new LinkInfo[0]);
    }

    /**
     * Inserts count blank pages of the rect's size (points) filled with the colour r, g, b at
     * index, or after index when mode is 1. The page style is not drawn by the served library.
     */
    public boolean insertBlankPages(Rect rect, int r, int g, int b, int index, int count, int mode, int style) {
        if (document == null || count <= 0 || rect.width() <= 0 || rect.height() <= 0) return false;
        int at = Math.max(0, Math.min(mode == 1 ? index + 1 : index, countPages()));
        try {
            for (int i = 0; i < count; i++) {
                PDPage blank = new PDPage(new PDRectangle(rect.width(), rect.height()));
                try (PDPageContentStream content = new PDPageContentStream(document, blank)) {
                    content.setNonStrokingColor(r, g, b);
                    content.addRect(0, 0, rect.width(), rect.height());
                    content.fill();
                }
                if (at + i < countPages()) {
                    document.getPages().insertBefore(blank, document.getPage(at + i));
                } else {
                    document.addPage(blank);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts a new page of width x height points at the end of the document. */
    public Page createPage(float width, float height) {
        PDPage pdPage = new PDPage(new PDRectangle(width, height));
        document.addPage(pdPage);
        Page page = new Page(pdPage, ++lastWriterHandle);
        openPages.put(page.writerHandle, page);
        return page;
    }

    /** Drops a page started by {@link #createPage} and not closed. */
    public void abandonWriter(long writerHandle) {
        Page page = openPages.remove(writerHandle);
        if (page != null) document.removePage(page.pdPage);
    }

    public void setDocSaveOptions(boolean fullSave) {
        // the served library always writes the whole file
    }

    public void prepareDoc() {
        // the served library has read the document when it was opened
    }

    public boolean save(String outputPath) throws IOException {
        return save(outputPath, null);
    }

    /**
     * Writes the document to outputPath (its own file when null), locked with password when one is given; not
     * while a page is drawn or edited (the library's streams are read by one at a time).
     */
    public synchronized boolean save(String outputPath, String password) throws IOException {
        if (document == null) return false;
        for (Page page : new ArrayList<>(openPages.values())) page.close();
        File target = new File(outputPath != null ? outputPath : path);
        if (password != null && !password.isEmpty()) {
            StandardProtectionPolicy policy = new StandardProtectionPolicy(password, password, new AccessPermission());
            policy.setEncryptionKeyLength(128);
            document.protect(policy);
        }
        List<PDAnnotation> written = writeFreeTexts();
        HashMap<PDPage, COSBase> contents = writeSignatures();
        // through a temporary file: the open document may still read from the target
        File tmp = new File(target.getPath() + ".tmp");
        try {
            document.save(tmp);
            if (!tmp.renameTo(target)) throw new IOException("cannot write " + target);
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            // the boxes stay the editor's, to be written by the next save
            for (PDPage page : document.getPages()) page.getAnnotations().removeAll(written);
            for (PDPage page : contents.keySet()) page.getCOSObject().setItem(COSName.CONTENTS, contents.get(page));
            throw e;
        }
        freeTexts.clear();
        signatureSaveManager.clear();
        return true;
    }

    // --- the editor's text boxes ---

    /** A new text box on page, its top left at (x, y); its size follows its text. */
    public FreeText addFreeText(int page, String text, int color, float size, float x, float y) {
        FreeText box = new FreeText(++lastFreeTextId, page);
        box.rect.offsetTo(x, y);
        box.set(text, color, size);
        List<FreeText> list = freeTexts.get(page);
        if (list == null) freeTexts.put(page, list = new ArrayList<>());
        list.add(box);
        return box;
    }

    /** Each page's shapes of another version's shape tool (`ShapeAnnotHelper`), kept while the document is open. */
    private final java.util.Map<Integer, List<Object>> shapeAnnotData = new java.util.HashMap<>();

    public List<Object> getPageShapeAnnotData(int page) {
        return shapeAnnotData.get(page);
    }

    public void addPageShapeAnnotDataMap(int page, List<Object> shapes) {
        shapeAnnotData.put(page, shapes);
    }

    /** The page's text boxes not yet saved, in the order they were added (the list itself). */
    public List<FreeText> getFreeTexts(int page) {
        List<FreeText> list = freeTexts.get(page);
        return list != null ? list : new ArrayList<>();
    }

    public FreeText getFreeText(int page, long id) {
        for (FreeText box : getFreeTexts(page)) {
            if (box.id == id) return box;
        }
        return null;
    }

    public boolean removeFreeText(int page, long id) {
        FreeText box = getFreeText(page, id);
        return box != null && freeTexts.get(page).remove(box);
    }

    /** The page view whose text box is being edited. */
    public PDFPageView getCurEditPDFPageView() {
        return curEditPageView;
    }

    public void updateCurEditPDFPageView(PDFPageView view) {
        curEditPageView = view;
    }

    /** Puts each text box on its page as a FreeText annotation that draws its text in Helvetica. */
    private List<PDAnnotation> writeFreeTexts() throws IOException {
        List<PDAnnotation> written = new ArrayList<>();
        for (List<FreeText> list : freeTexts.values()) {
            for (FreeText box : list) {
                PDPage page = document.getPage(box.page);
                PDRectangle crop = page.getCropBox();
                float w = box.rect.width();
                float h = box.rect.height();
                PDRectangle where = new PDRectangle(crop.getLowerLeftX() + box.rect.left, crop.getUpperRightY() - box.rect.bottom, w, h);
                float r = Color.red(box.color) / 255f;
                float g = Color.green(box.color) / 255f;
                float b = Color.blue(box.color) / 255f;
                PDAnnotationMarkup annot = new PDAnnotationMarkup();
                annot.getCOSObject().setName(COSName.SUBTYPE, PDAnnotationMarkup.SUB_TYPE_FREETEXT);
                annot.getCOSObject().setString(COSName.DA, String.format(Locale.US, "/Helv %.1f Tf %.3f %.3f %.3f rg", box.size, r, g, b));
                annot.setRectangle(where);
                annot.setContents(box.text);
                annot.setPrinted(true);
                PDAppearanceStream look = new PDAppearanceStream(document);
                look.setBBox(new PDRectangle(w, h));
                look.setResources(new PDResources());
                try (PDPageContentStream content = new PDPageContentStream(document, look)) {
                    content.setNonStrokingColor(r, g, b);
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, box.size);
                    content.newLineAtOffset(FreeText.PADDING, h - FreeText.PADDING - box.size);
                    String[] lines = box.text.split("\n", -1);
                    for (int i = 0; i < lines.length; i++) {
                        if (i > 0) content.newLineAtOffset(0, -box.size * FreeText.LINE_HEIGHT);
                        content.showText(encodable(lines[i]));
                    }
                    content.endText();
                }
                PDAppearanceDictionary appearance = new PDAppearanceDictionary();
                appearance.setNormalAppearance(look);
                annot.setAppearance(appearance);
                page.getAnnotations().add(annot);
                written.add(annot);
            }
        }
        return written;
    }

    // --- the editor's signatures ---

    public SignatureSaveManager getSignatureSaveManager() {
        return signatureSaveManager;
    }

    public FillEditManager getFillEditManager() {
        return fillEditManager;
    }

    /**
     * Stamps each signature's strokes into its page's content, as curves drawn with its pen; gives the
     * pages' contents as they were, to put back if the save fails.
     */
    private HashMap<PDPage, COSBase> writeSignatures() throws IOException {
        HashMap<PDPage, COSBase> before = new HashMap<>();
        for (SignatureSaveManager.Stamp stamp : signatureSaveManager.stamps(this::getPageSize)) {
            PDPage page = document.getPage(stamp.page);
            if (!before.containsKey(page)) before.put(page, page.getCOSObject().getItem(COSName.CONTENTS));
            PDRectangle crop = page.getCropBox();
            android.graphics.Matrix m = new android.graphics.Matrix(stamp.matrix);
            m.postScale(1, -1);
            m.postTranslate(crop.getLowerLeftX(), crop.getUpperRightY());
            float[] v = new float[9];
            m.getValues(v);
            try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                content.transform(new com.tom_roush.pdfbox.util.Matrix(v[0], v[3], v[1], v[4], v[2], v[5]));
                int color = stamp.info.penColor;
                content.setStrokingColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
                content.setLineWidth(stamp.info.penWidth);
                content.setLineCapStyle(1);
                content.setLineJoinStyle(1);
                float x = 0, y = 0;
                for (app.cache.model.SignatureModel.SignPathInfo p : stamp.info.paths) {
                    if (p.actionType == lib.zj.sign.SignPathActionInfo.ACTION_MOVE) {
                        content.moveTo(x = p.x, y = p.y);
                    } else {
                        // the quadratic curve as the cubic one PDF draws
                        content.curveTo(x + 2f / 3 * (p.x - x), y + 2f / 3 * (p.y - y),
                                p.x2 + 2f / 3 * (p.x - p.x2), p.y2 + 2f / 3 * (p.y - p.y2), x = p.x2, y = p.y2);
                    }
                }
                content.stroke();
            }
        }
        return before;
    }

    /** The text with the characters Helvetica's encoding lacks shown as '?'. */
    private static String encodable(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String c = new String(Character.toChars(cp));
            try {
                PDType1Font.HELVETICA.encode(c);
                out.append(c);
            } catch (IOException | IllegalArgumentException e) {
                out.append('?');
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    // --- the annotate tools' annotations: ink, text markups, shapes, notes ---

    /** Each annotation read or added, by its dictionary, so that it is one object while the document is open. */
    private final IdentityHashMap<COSDictionary, Annotation> annotations = new IdentityHashMap<>();
    /** The shapes added, in order; the first shapeCount of them are on their pages, the rest undone. */
    private final ArrayList<Annotation> shapes = new ArrayList<>();
    private int shapeCount;

    /** The page's annotations in their order (links and kinds the editor does not draw are UNKNOWN). */
    public synchronized Annotation[] getAnnotations(int page) {
        if (document == null || page < 0 || page >= countPages()) return new Annotation[0];
        PDPage p = document.getPage(page);
        try {
            List<PDAnnotation> list = p.getAnnotations();
            Annotation[] out = new Annotation[list.size()];
            for (int i = 0; i < out.length; i++) out[i] = wrap(page, p, list.get(i));
            return out;
        } catch (IOException e) {
            return new Annotation[0];
        }
    }

    private Annotation wrap(int page, PDPage p, PDAnnotation pd) {
        Annotation a = annotations.get(pd.getCOSObject());
        if (a != null) return a;
        String subtype = pd.getSubtype();
        Annotation.AnnotationType type = Annotation.AnnotationType.UNKNOWN;
        for (Annotation.AnnotationType t : Annotation.AnnotationType.values()) {
            if (t.name().equalsIgnoreCase(subtype)) type = t;
        }
        a = new Annotation(type, page, toPage(p, pd.getRectangle()), pd);
        try {
            if (pd.getColor() != null) a.data.put("Color", 0xFF000000 | pd.getColor().toRGB());
        } catch (IOException | RuntimeException ignored) {
            // a colour space the library can't convert: no colour
        }
        a.data.put("Contents", pd.getContents());
        if (pd instanceof PDAnnotationMarkup) {
            PDAnnotationMarkup m = (PDAnnotationMarkup) pd;
            a.data.put("ca", m.getConstantOpacity());
            PDBorderStyleDictionary border = m.getBorderStyle();
            a.data.put("Border", border != null ? border.getWidth() : 1f);
            if (type == Annotation.AnnotationType.INK) {
                float[][] ink = m.getInkList();
                PointF[][] points = new PointF[ink.length][];
                for (int i = 0; i < ink.length; i++) points[i] = toPage(p, ink[i]);
                a.data.put("Points", points);
            }
        }
        if (pd instanceof PDAnnotationTextMarkup && ((PDAnnotationTextMarkup) pd).getQuadPoints() != null) {
            a.quadPoints = toPage(p, ((PDAnnotationTextMarkup) pd).getQuadPoints());
        }
        annotations.put(pd.getCOSObject(), a);
        return a;
    }

    /** An ink annotation of the strokes (points from the page's top left), width in points, opacity 0..1. */
    public synchronized Annotation addInk(int page, List<? extends List<PointF>> strokes, int color, float width, float opacity) throws IOException {
        PDPage p = document.getPage(page);
        PDAnnotationMarkup ink = new PDAnnotationMarkup();
        ink.getCOSObject().setName(COSName.SUBTYPE, PDAnnotationMarkup.SUB_TYPE_INK);
        float[][] list = new float[strokes.size()][];
        RectF bounds = new RectF();
        for (int i = 0; i < list.length; i++) {
            List<PointF> stroke = strokes.get(i);
            list[i] = toPdf(p, stroke.toArray(new PointF[0]));
            for (PointF pt : stroke) bounds.union(pt.x, pt.y);
        }
        ink.setInkList(list);
        bounds.inset(-width, -width);
        return add(page, p, ink, bounds, color, width, opacity);
    }

    /** A highlight, underline or strikeout over the quads (four corners each, points from the page's top left). */
    public synchronized Annotation addTextMarkup(int page, Annotation.AnnotationType type, PointF[] quadPoints, int color, float opacity) throws IOException {
        PDPage p = document.getPage(page);
        PDAnnotationTextMarkup markup = new PDAnnotationTextMarkup(type == Annotation.AnnotationType.HIGHLIGHT
                ? PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT : type == Annotation.AnnotationType.UNDERLINE
                ? PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE : PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT);
        markup.setQuadPoints(toPdf(p, quadPoints));
        RectF bounds = new RectF(quadPoints[0].x, quadPoints[0].y, quadPoints[0].x, quadPoints[0].y);
        for (PointF pt : quadPoints) bounds.union(pt.x, pt.y);
        return add(page, p, markup, bounds, color, 1f, opacity);
    }

    /**
     * A square or circle in the box from start to end, or a line (an arrow when arrow) from start to
     * end; points from the page's top left. It is the newest shape: undone shapes not put back are dropped.
     */
    public synchronized Annotation addShape(int page, Annotation.AnnotationType type, PointF start, PointF end, boolean arrow,
                                            int color, float width, float opacity) throws IOException {
        PDPage p = document.getPage(page);
        RectF bounds = new RectF(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x), Math.max(start.y, end.y));
        PDAnnotationMarkup shape;
        if (type == Annotation.AnnotationType.LINE) {
            PDAnnotationLine line = new PDAnnotationLine();
            line.setLine(toPdf(p, new PointF[]{start, end}));
            if (arrow) line.setEndPointEndingStyle(PDAnnotationLine.LE_OPEN_ARROW);
            bounds.inset(-4 * width - 4, -4 * width - 4);
            shape = line;
        } else {
            shape = new PDAnnotationSquareCircle(type == Annotation.AnnotationType.CIRCLE
                    ? PDAnnotationSquareCircle.SUB_TYPE_CIRCLE : PDAnnotationSquareCircle.SUB_TYPE_SQUARE);
        }
        Annotation a = add(page, p, shape, bounds, color, width, opacity);
        while (shapes.size() > shapeCount) shapes.remove(shapes.size() - 1);
        shapes.add(a);
        shapeCount++;
        return a;
    }

    /** Puts back the next shape undone (rollback false), or takes off the newest shape on its page (true). */
    public synchronized void updateShapes(boolean rollback) {
        if (rollback && shapeCount > 0) {
            removeAnnotation(shapes.get(--shapeCount));
        } else if (!rollback && shapeCount < shapes.size()) {
            restoreAnnotation(shapes.get(shapeCount++));
        }
    }

    /** A note (a text annotation shown as an icon) at (x, y), points from the page's top left. */
    public synchronized Annotation addTextNote(int page, float x, float y, String text, int color) throws IOException {
        PDPage p = document.getPage(page);
        PDAnnotationText note = new PDAnnotationText();
        note.setName(PDAnnotationText.NAME_NOTE);
        note.setContents(text);
        return add(page, p, note, new RectF(x, y, x + NOTE_SIZE, y + NOTE_SIZE), color, 1f, 1f);
    }

    private static final float NOTE_SIZE = 20f;

    private Annotation add(int page, PDPage p, PDAnnotation pd, RectF bounds, int color, float width, float opacity) throws IOException {
        pd.setRectangle(toPdf(p, bounds));
        pd.setColor(new PDColor(new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f}, PDDeviceRGB.INSTANCE));
        pd.setPrinted(true);
        if (pd instanceof PDAnnotationMarkup) {
            PDBorderStyleDictionary border = new PDBorderStyleDictionary();
            border.setWidth(width);
            ((PDAnnotationMarkup) pd).setBorderStyle(border);
            ((PDAnnotationMarkup) pd).setConstantOpacity(opacity);
        }
        pd.constructAppearances(document);
        p.getAnnotations().add(pd);
        return wrap(page, p, pd);
    }

    /** Takes the annotation off its page (kept, to be put back); false when it is not there. */
    public synchronized boolean removeAnnotation(Annotation a) {
        if (a == null || a.isRemoved() || document == null) return false;
        try {
            List<PDAnnotation> list = document.getPage(a.page).getAnnotations();
            COSDictionary dict = ((PDAnnotation) a.pdAnnotation).getCOSObject();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCOSObject() == dict) {
                    list.remove(i);
                    a.removedAt = i;
                    return true;
                }
            }
        } catch (IOException ignored) {
            // the page's annotations can't be read: nothing taken off
        }
        return false;
    }

    /** Puts an annotation taken off back where it stood on its page. */
    public synchronized boolean restoreAnnotation(Annotation a) {
        if (a == null || !a.isRemoved() || document == null) return false;
        try {
            List<PDAnnotation> list = document.getPage(a.page).getAnnotations();
            list.add(Math.min(a.removedAt, list.size()), (PDAnnotation) a.pdAnnotation);
            a.removedAt = -1;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static RectF toPage(PDPage p, PDRectangle r) {
        PDRectangle crop = p.getCropBox();
        return new RectF(r.getLowerLeftX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getUpperRightY(),
                r.getUpperRightX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getLowerLeftY());
    }

    private static PDRectangle toPdf(PDPage p, RectF r) {
        PDRectangle crop = p.getCropBox();
        return new PDRectangle(crop.getLowerLeftX() + r.left, crop.getUpperRightY() - r.bottom, r.width(), r.height());
    }

    private static PointF[] toPage(PDPage p, float[] xy) {
        PDRectangle crop = p.getCropBox();
        PointF[] out = new PointF[xy.length / 2];
        for (int i = 0; i < out.length; i++) out[i] = new PointF(xy[2 * i] - crop.getLowerLeftX(), crop.getUpperRightY() - xy[2 * i + 1]);
        return out;
    }

    private static float[] toPdf(PDPage p, PointF[] points) {
        PDRectangle crop = p.getCropBox();
        float[] out = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            out[2 * i] = crop.getLowerLeftX() + points[i].x;
            out[2 * i + 1] = crop.getUpperRightY() - points[i].y;
        }
        return out;
    }

    public void onDestroy() {
        openPages.clear();
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
        setDocument(null);
    }

    /** Font names in a PDF carry a six-letter subset tag ("ABCDEF+Arial"); the tag is dropped. */
    public static String getBetterFontName(String name) {
        if (name == null) return "";
        return name.matches("[A-Z]{6}\\+.+") ? name.substring(7) : name;
    }

    /** Passed to drawPage; the served library renders a page in one call, so there is nothing to stop. */
    public class Cookie {
    }

    /** A page being written; {@link #close} commits it to the document. */
    public class Page {
        final PDPage pdPage;
        public long writerHandle;

        Page(PDPage pdPage, long writerHandle) {
            this.pdPage = pdPage;
            this.writerHandle = writerHandle;
        }

        public void close() {
            openPages.remove(writerHandle);
            writerHandle = 0L;
        }

        /** The page's size in points and its content, drawn on by the page recorder's operations. */
        public PDRectangle getSize() {
            return pdPage.getMediaBox();
        }

        public PDDocument getDocument() {
            return document;
        }

        public PDPageContentStream openContent() throws IOException {
            return new PDPageContentStream(document, pdPage, PDPageContentStream.AppendMode.APPEND, true, true);
        }
    }

    public enum Alignment {
        ALIGN_NONE(-1), ALIGN_LEFT(0), ALIGN_CENTER(1), ALIGN_RIGHT(2), ALIGN_JUSTIFY(3);

        private final int align;

        Alignment(int align) {
            this.align = align;
        }

        public int getAlign() {
            return align;
        }

        public static Alignment fromAlign(int align) {
            for (Alignment a : values()) {
                if (a.align == align) return a;
            }
            return null;
        }
    }

    /** The style of the selected text of a block. */
    public static class SelectInfo {
        public String name;
        public String showName;
        public float minSize;
        public float maxSize;
        public int color;
        public int colorWithAlpha;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean strikeout;
        public int blockIndex = -1;
        public boolean tempSaveFontChanged;
    }

    /** The font at the edit point. */
    public static class FontInfo {
        public String name;
        public String showName;
        public String path;
        public int index;
        public float size;
        public int color;
        public int colorWithAlpha;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean strikeout;

        public FontInfo(float size, int colorWithAlpha, boolean bold, boolean italic, boolean underline, boolean strikeout) {
            this.size = size;
            this.colorWithAlpha = colorWithAlpha;
            this.color = colorWithAlpha & 0xFFFFFF;
            this.bold = bold;
            this.italic = italic;
            this.underline = underline;
            this.strikeout = strikeout;
        }

        public FontInfo(String name, float size, boolean bold, boolean italic, boolean underline, int colorWithAlpha, boolean strikeout, boolean vertical) {
            this(size, colorWithAlpha, bold, italic, underline, strikeout);
            this.name = name;
        }
    }

    /** A text box of the editor, in points from its page's top left. */
    public static class FreeText {
        public static final float PADDING = 2f;
        public static final float LINE_HEIGHT = 1.2f;
        private static final Paint MEASURE = new Paint(Paint.ANTI_ALIAS_FLAG);

        public final long id;
        public final int page;
        public String text = "";
        public int color;
        public float size;
        public final RectF rect = new RectF();

        FreeText(long id, int page) {
            this.id = id;
            this.page = page;
        }

        /** New text, colour and size (points); the box keeps its top left and fits the text. */
        public void set(String text, int color, float size) {
            this.text = text;
            this.color = color;
            this.size = size;
            String[] lines = text.split("\n", -1);
            float width = 0f;
            synchronized (MEASURE) {
                MEASURE.setTextSize(size);
                for (String line : lines) width = Math.max(width, MEASURE.measureText(line));
            }
            rect.right = rect.left + width + 2 * PADDING;
            rect.bottom = rect.top + lines.length * size * LINE_HEIGHT + 2 * PADDING;
        }
    }

    /** A box with its text's bidi level. */
    public static class BidiRect {
        public RectF bbox;
        public int bidi;
    }

    /** The edit point: its page, the box of the character at it, bidi level and direction. */
    public static class DotInfo {
        public int page;
        public RectF box;
        public int bidi;
        public int direction;
    }
}
