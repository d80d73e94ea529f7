/*
 * A single recorded drawing step that is replayed onto a native PDF page.
 */
package app.pdf.document;

import lib.pdfeditor.ZjPDFCore;

public interface PageOperation {
    /**
     * @return 表明是否成功，false 表明渲染失败
     * **/
    boolean visitPage(ZjPDFCore.Page page);
    default void onComplete(){

    }
}
