/*
 * Owns one native PDF core for a document. It replays recorded pages into that core, saves the
 * result to outputPath, and deletes temporary and stale files. Three revision counters track
 * progress. committedRevision is set from pendingRevision after a page renders successfully.
 * savedRevision is set from committedRevision after a successful save. When a page fails, the
 * document is saved and reopened from outputPath, and the page is rendered once more. If core
 * creation or reopening fails, pdfCore is null, and renderPage then only logs.
 */
package app.pdf.document;

import strings.StringLookup;

import app.editlog.DebugLog;

import java.io.File;
import java.util.HashMap;

import lib.common.base.activity.BaseActivity;

import lib.pdfeditor.ZjPDFCore;

import textformat.IntFormatter;

public final class PdfDocumentSession {
    public final String path;
    public final String outputPath;
    /**
     * Stays false until the first successful save. The first save writes to outputPath, and later
     * saves call save(null).
     */
    public boolean saved = false;

    public final BaseActivity context;
    public int pendingRevision;
    public int savedRevision;
    public int committedRevision;
    public ZjPDFCore pdfCore = null;
    /** When the session's document was opened (-1 none; `app/ui/handlers/ViewActionRunnable` 22 clears it). */
    public long startTime = -1L;
    /**
     * Only the values are used, as file paths. deleteTempFiles deletes each one and then empties
     * the whole map.
     */
    public final HashMap<String, String> tempFilePaths = new HashMap<>();
    public static final String TAG = StringLookup.resolve("", "");

    public PdfDocumentSession(String path, BaseActivity context, String outputPath) {
        this.path = path;
        this.context = context;
        this.outputPath = outputPath;
        pendingRevision = 0;
        // If construction throws, pdfCore stays null and every later renderPage call just logs.
        try {
            pdfCore = new ZjPDFCore(context);
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    public static void logError(String s) {
        DebugLog.logError(TAG, s);
    }

    /**
     * Temporary files are deleted before the core is destroyed. The null check makes a second call
     * skip the core.
     */
    public final void release() {
        deleteTempFiles();
        try {
            if (pdfCore != null) {
                pdfCore.onDestroy();
                pdfCore = null;
            }
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    public final void renderPage(PageRecorder page, boolean saveDoc){
        ZjPDFCore core = pdfCore;
        if (core == null) {
            logError(StringLookup.resolve("", "") + pendingRevision);
        } else {
            ZjPDFCore.Page pdfPage = core.createPage(page.scaleX,page.scaleY);

            boolean success = true;
            var operations = page.operations;
            // Stops at the first operation that reports failure, so later operations are never
            // drawn on this attempt.
            for (var i = 0;i < operations.size();i++) {
                var op = operations.get(i);
                if (!op.visitPage(pdfPage)) {
                    success = false;
                    break;
                }
            }
            if (success) {
                DebugLog.logError(PageRecorder.TAG, StringLookup.resolve("", ""));
                // The revision is committed before the page is closed. onComplete runs only after
                // close, and only when every operation succeeded.
                committedRevision = pendingRevision;
                pdfPage.close();
                for (var op : operations)
                    op.onComplete();
            } else {
                DebugLog.logError(PageRecorder.TAG, StringLookup.resolve("", ""));
                // release the page's native writer without committing the page
                long writerHandle = pdfPage.writerHandle;
                // A zero handle means no writer is held, so nothing is abandoned. The handle is
                // zeroed afterwards so it is not released twice.
                if (writerHandle != 0L) {
                    core.abandonWriter(writerHandle);
                    pdfPage.writerHandle = 0L;
                }
                // The retry passes false, so one failing page causes at most one save and one
                // extra render attempt.
                if (saveDoc) {
                    saveDocument(true);
                    renderPage(page, false);
                } else
                    logError(StringLookup.resolve("", "") + pendingRevision);
            }
        }
    }
    /**
     * Writes the document, destroys the core and, if keepOpen is set, reopens a fresh core from
     * outputPath.
     */
    public final void saveDocument(boolean keepOpen) {
        try {
            pdfCore.setDocSaveOptions(true);

        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringLookup.resolve("", ""));
            IntFormatter.appendInt(pendingRevision, "", "54EAMviz", builder);
            logError(builder.append(committedRevision).append(StringLookup.resolve("", "")).append(e.getMessage()).toString());
            return;
        }

        try {
            if (!saved) {
                pdfCore.save(outputPath,null
                        );
            } else {
                pdfCore.save(null);
            }

            // The core is dropped only after save succeeds. If save throws, the old core stays in
            // place and saved is not set.
            pdfCore.onDestroy();
            pdfCore = null;

            saved = true;
            savedRevision = committedRevision;

            // With keepOpen false, pdfCore stays null, so later renders only log until a new core
            // is created. If reopening throws, saved is already true while pdfCore is null.
            if (keepOpen) {
                pdfCore = new ZjPDFCore(context, outputPath);
                pdfCore.prepareDoc();
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringLookup.resolve("", ""));
            IntFormatter.appendInt(pendingRevision, "", "54EAMviz", builder);
            logError(builder.append(committedRevision).append(StringLookup.resolve("", "")).append(e.getMessage()).toString());
        }
    }

    /**
     * Treats path as a directory and deletes only its direct entries whose names start with the
     * resolved prefix. A failed delete is logged, and the loop moves on to the next file.
     */
    public final void deleteStaleFiles() {
        try {
            File dir = new File(path);

            if (dir.exists()) {
                File[] files = dir.listFiles();
                // listFiles returns null when path is a regular file or cannot be read, so nothing
                // is deleted in that case.
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().startsWith(StringLookup.resolve("", ""))) {
                            if (!file.delete()) {
                                logError(StringLookup.resolve("", "") + file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }

    public final void deleteTempFiles() {
        try {
            var tempPaths = tempFilePaths.values();
            for (var tempFilePath : tempPaths) {
                var file = new File(tempFilePath);
                if (!file.delete()) {
                    logError(StringLookup.resolve("", "") + tempFilePath);
                }
            }
            // Clearing the values view empties the backing map, including entries whose delete
            // failed.
            tempPaths.clear();
        } catch (Exception e) {
            logError(StringLookup.resolve("", "") + e.getMessage());
        }
    }
}
