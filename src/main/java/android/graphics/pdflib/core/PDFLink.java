/*
 * Declares the Java side of the link_lib native library: every method here is a static native stub
 * with no Java body, so all behaviour lives in native code. Documents and pages cross the boundary
 * as PDFDocument and PDFPage objects. A document comes from opening a file descriptor or byte
 * array with a password, or from creating an empty one. Pages are then loaded by index, or
 * created, from that document.
 */
package android.graphics.pdflib.core;

import android.graphics.Bitmap;
import android.graphics.pdflib.data.PDFDocument;
import android.graphics.pdflib.data.PDFPage;
import android.graphics.pdflib.data.annot.Annot;
import android.graphics.pdflib.data.read.PDFTextObj;
import android.util.Size;

/**
 * native 方法，由 link_lib 实现
 */
public class PDFLink {

    static {
        // Runs once when the class is initialised, so the library is bound before any native
        // method can be called; if it cannot be found, loading throws UnsatisfiedLinkError and
        // nothing here is usable.
        System.loadLibrary("link_lib");
    }

    public static native int test(int width);

    public static native void test2(int width);

    public static native void test3(int contextId, int implfinalizeId);

    public static native void test4(int implId, long lockListenerId, byte[] coreFontsData, int coreFontsDataLen);

    public static native PDFDocument cCreateNewPDFDocument();

    public static native PDFPage cCreateNewPDFPage(PDFDocument pdfDoc, int startX, int startY, int lineHeight);

    public static native void cAddTextToPDFPage(PDFPage pdfPage, String fontFamily, String fontText, float fontSize, int startX, int startY);

    public static native void cAddJPGToPDFPage(PDFPage pdfPage, int jpgWidth, int jpgHeight, int pdfViewW, int pdfViewH, int width);

    public static native void cAddBitmapToPDFPage(PDFPage pdfPage, Bitmap bitmap, int width, int height, int size, int startY);

    public static native void cFinishPDFPageOperator(PDFPage page);

    public static native int[] cLoadReadModePage(PDFPage pdfPage);

    public static native void cCreateBitmapAnnot(PDFPage pdfPage, Bitmap bitmap, int left, int top, int right, int bottom, int color);

    public static native void cCreateAnnotForText(PDFPage pdfPage, int left, int top, float[] rectF);

    /**
     * Writes through a descriptor number, matching how cOpenPDFDocument reads from one.
     */
    public static native void cSavePDFDocumentToFile(PDFDocument pdfDocument, int destFd);

    /**
     * Takes a raw file descriptor number rather than a path, plus the password;
     * cOpenPDFDocumentFromMemory is the byte-array counterpart.
     */
    public static native PDFDocument cOpenPDFDocument(int fd, String password);

    public static native int cGetPageCount(PDFDocument pdfDocument);

    public static native PDFPage cLoadPDFPage(PDFDocument pdfDocument, int index);

    public static native void cRenderPDFPageToBitmap(PDFPage pdfPage, Bitmap bitmap, int startX, int startY, int drawSizeHor, int drawSizeVer, boolean annot);

    public static native void cRenderPDFPage(PDFPage pdfPage, Bitmap bitmap, int startX, int startY, int drawSizeHor, int drawSizeVer, boolean annot);

    public static native void cClosePDFDocument(PDFDocument pdfDocument);

    public static native void cClosePDFPage(PDFPage pdfPage);

    public static native Size cGetPageSizeByIndex(PDFDocument pdfDocument, int pageIndex);

    public static native Bitmap cRenderPDFImageObj(PDFPage pdfPage, int index);

    /**
     * Returns the text page as a long handle rather than an object; that value is the ptrTextPage
     * argument cGetPDFTextObj takes alongside a page and an index.
     */
    public static native long cLoadPDFTextPage(PDFPage pdfPage);

    public static native PDFTextObj cGetPDFTextObj(PDFPage pdfPage, int index, long ptrTextPage);

    public static native Annot[] cGetUserSetAnnot(PDFPage pdfPage);

    public static native void cDeleteAnnot(PDFPage pdfPage, Annot annot);

    public static native void cChangeAnnotPosition(PDFPage pdfPage, Annot annot, float left, float top);

    public static native void cChangeAnnotColor(PDFPage pdfPage, Annot annot, int color);

    /**
     * Reports the check as an int rather than a boolean; the memory variant differs only in
     * reading from a byte array instead of a descriptor.
     */
    public static native int cIsPasswordCorrect(int destFd, String password);

    public static native int cIsPasswordCorrectFromMemory(byte[] bytes, String password);

    public static native float[] cGetPDFPageTextAndRect(PDFPage pdfPage);

    public static native void cCreateTextAnnot(PDFPage pdfPage, String fontFamily, String fontText, float fontSize, int startX, int startY, int rotate);

    public static native void cCreateNoteAnnot(PDFPage pdfPage, int left, int top, int right, int bottom, String content);

    public static native PDFDocument cOpenPDFDocumentFromMemory(byte[] bytes, String password);
}
