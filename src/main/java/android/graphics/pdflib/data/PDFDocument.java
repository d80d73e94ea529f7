/*
 * Holds the state of one opened PDF: its native handle, page count, open error code, file
 * permission, file descriptor and a cache of loaded pages keyed by page index. Code outside the
 * class fills these fields through the setters. getPage loads a page through PDFLink.cLoadPDFPage
 * the first time an index is asked for and stores the result in the map, so later calls for the
 * same index return that same object without loading again.
 */
package android.graphics.pdflib.data;

import android.graphics.pdflib.core.PDFLink;
import android.os.ParcelFileDescriptor;

import h.h.b.e_2;
import h.h.b.g_2;

import java.util.HashMap;

public final class PDFDocument {
    /**
     * Open result codes: 0 to 6 are consecutive and FILE_EMPTY stands apart at 10001. setErrorCode
     * accepts any long, not only these values.
     */
    public static final long OPEN_ERROR_CODE_SUCCESS = 0;
    public static final long OPEN_ERROR_CODE_UNKNOWN = 1;
    public static final long OPEN_ERROR_CODE_FILE = 2;
    public static final long OPEN_ERROR_CODE_FORMAT = 3;
    public static final long OPEN_ERROR_CODE_PASSWORD = 4;
    public static final long OPEN_ERROR_CODE_SECURITY = 5;
    public static final long OPEN_ERROR_CODE_PAGE = 6;
    public static final long OPEN_ERROR_CODE_FILE_EMPTY = 10001;


    //The file permission of the PDFDocument.
    public  static final int PERMISSION_READ = 1;
    public static final int PERMISSION_READ_AND_WRITE = 2;

    /**
     * The companion carries no state, and its constructor ignores its argument.
     */
    public static final Companion Companion = new Companion(null);

    private ParcelFileDescriptor parcelFileDescriptor;

    //Pdf file error code.
    private long errorCode;

    //The cPointer of the PDFDocument.
    private long cPointer;

    //The page count of the PDFDocument.
    private int pageCount;

    //The file permission of the PDFDocument.
    private int filePermission = PERMISSION_READ;

    //Pages in PDFDocument.
    private HashMap<Integer, PDFPage> pdfPageMap = new HashMap<>();

    /**
     * The cache test uses containsKey rather than a null check, so if the loader once returned
     * null for an index, that null is stored and returned again without a reload. The index is not
     * checked against pageCount before loading.
     */
    public final PDFPage getPage(int index) {
        PDFPage pdfPage;
        if (this.pdfPageMap.containsKey(index)) {
            pdfPage = this.pdfPageMap.get(index);
        } else {
            PDFDocument pdfDocument = this;
            g_2.e(pdfDocument, "pdfDocument");
            pdfPage = PDFLink.cLoadPDFPage(pdfDocument, index);
            this.pdfPageMap.put(index, pdfPage);
        }
        return pdfPage;
    }

    public final long getCPointer() {
        return this.cPointer;
    }

    public final long getErrorCode() {
        return this.errorCode;
    }

    public final int getFilePermission() {
        return this.filePermission;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final ParcelFileDescriptor getParcelFileDescriptor() {
        return this.parcelFileDescriptor;
    }

    /**
     * Returns the live map rather than a copy, so a caller that edits it changes what getPage
     * finds cached.
     */
    public final HashMap<Integer, PDFPage> getPdfPageMap() {
        return this.pdfPageMap;
    }

    public final void setCPointer(long cPointer) {
        this.cPointer = cPointer;
    }

    public final void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public final void setFilePermission(int filePermission) {
        this.filePermission = filePermission;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final void setParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    /**
     * Swapping in another map drops every cached page, so getPage will load pages again for
     * indices the new map lacks.
     */
    public final void setPdfPageMap(HashMap<Integer, PDFPage> pdfPageMap) {
        g_2.e(pdfPageMap, "<set-?>");
        this.pdfPageMap = pdfPageMap;
    }

    public static final class Companion {
        public Companion(e_2 marker) {
        }
    }
}
