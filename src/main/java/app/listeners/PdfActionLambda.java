/*
 * Runs one of two follow-up actions, chosen by which constructor built the object. Opcode 0 ends a
 * PDF creation run: it clears the creating flag, turns the DocumentOpener service off and hides
 * the progress view. If the new file then opens, it logs funnel events for source, page size,
 * colour, layout and image count, and finishes the activity. Opcode 1 resets and refreshes the
 * editor's reader, prepares editing, clears signature state, sets edit mode 2 and refreshes the
 * bottom tools.
 */
package app.listeners;

import elvibex.office.viewer.filereader.create.CreatePdfActivity;
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity;
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.editlog.Analytics;
import app.editlog.EditModeTracker;
import app.funnel.FunnelTracker;
import app.pdf.signedit.SignEditor;
import app.ui.compat.ActivityUtils;

import kotlin.Unit;

import filedoc.open.DocumentOpener;

import kotlin.jvm.functions.Function0;

import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.ReaderView;

import S.Preferences;

import strings.StringLookup;

/** PdfActionLambda — finishes PDF creation (opcode 0) or prepares the editor for a document (opcode 1). */
public final class PdfActionLambda implements Function0 {
    /**
     * The first constructor sets this to 0 and the second to 1. invoke treats any value other than
     * 0 as the editor case.
     */
    public final int opcode;
    /**
     * Holds a CreatePdfActivity for opcode 0 and a PdfEditActivity for opcode 1, and each branch
     * casts it to match.
     */
    public final AppCompatActivity activity;
    /**
     * For opcode 0 this is the file handed to processFile. For opcode 1 it is appended to the
     * tracked event name.
     */
    public final String path;

    public PdfActionLambda(CreatePdfActivity createPdfActivity, String str) {
        this.opcode = 0;
        this.activity = createPdfActivity;
        this.path = str;
    }

    public PdfActionLambda(String str, PdfEditActivity pdfEditActivity) {
        this.opcode = 1;
        this.path = str;
        this.activity = pdfEditActivity;
    }

    @Override
    public final Object invoke() {
        String labelText;
        String str = this.path;
        AppCompatActivity appCompatActivity = this.activity;
        switch (this.opcode) {
            case 0:
                CreatePdfActivity createPdfActivity = (CreatePdfActivity) appCompatActivity;
                // The flag and the service are reset before the finished check, so they are
                // cleared even if the activity is already gone.
                createPdfActivity.isCreating = false;
                Preferences preferences = DocumentOpener.sessionState;
                DocumentOpener.setServiceEnabled(false);
                // A finished activity returns here, which skips the progress view, file processing
                // and all funnel logging.
                if (ActivityUtils.isFinished(createPdfActivity)) {
                    return Unit.INSTANCE;
                }
                FunnelTracker.logCreatePdf(StringLookup.lookup("", ""));
                View view = createPdfActivity.progressView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                // Stays empty when no image-count bucket matches. A count of 0 or any count of 101
                // or more leaves it empty and skips the last event pair.
                labelText = "";
                // Logging and finish() happen only when this returns true. On false the activity
                // stays open and the method still returns Unit.
                if (DocumentOpener.processFile(createPdfActivity, str, "", 5, false)) {
                    String str3 = createPdfActivity.getSourceLabel();
                    // Each funnel step is logged only if its label is non-empty. An empty label
                    // skips that step and every later one, but the activity still finishes.
                    if (str3.length() != 0) {
                        FunnelTracker.logCreatePdf(StringLookup.lookup("", "") + str3);
                        FunnelTracker.logEvent("core_funnel", StringLookup.lookup("", ""));
                        String str4 = createPdfActivity.getPageSizeLabel(false);
                        if (str4.length() != 0) {
                            FunnelTracker.logCreatePdf(StringLookup.lookup("", "") + str4);
                            FunnelTracker.logEvent("core_funnel", StringLookup.lookup("", ""));
                            String str5 = createPdfActivity.getColorLabel();
                            if (str5.length() != 0) {
                                FunnelTracker.logCreatePdf(StringLookup.lookup("", "") + str5);
                                FunnelTracker.logEvent("core_funnel", StringLookup.lookup("", ""));
                                String modeText;
                                String modeKey;
                                // Layout type 1 takes the first pair of lookup arguments, and any
                                // other layout takes the second.
                                if (createPdfActivity.getLayoutType() == 1) {
                                    modeText = "";
                                    modeKey = "";
                                } else {
                                    modeText = "";
                                    modeKey = "";
                                }
                                String modeLabel = StringLookup.lookup(modeText, modeKey);
                                FunnelTracker.logCreatePdf(StringLookup.lookup("", "") + modeLabel);
                                FunnelTracker.logEvent("core_funnel", StringLookup.lookup("", ""));
                                // Buckets the image count into 1, 2–10, 11–20, 21–50 and 51–100.
                                // For example, 15 fails the first two tests and takes the 11–20
                                // branch.
                                int i6 = createPdfActivity.getImageCount();
                                if (i6 == 1) {
                                    labelText = StringLookup.lookup("", "");
                                } else if (2 <= i6 && i6 < 11) {
                                    labelText = StringLookup.lookup("", "");
                                } else if (11 <= i6 && i6 < 21) {
                                    labelText = StringLookup.lookup("", "");
                                } else if (21 <= i6 && i6 < 51) {
                                    labelText = StringLookup.lookup("", "");
                                } else if (51 <= i6 && i6 < 101) {
                                    labelText = StringLookup.lookup("", "");
                                }
                                if (labelText.length() != 0) {
                                    FunnelTracker.logCreatePdf(StringLookup.lookup("", "") + labelText);
                                    FunnelTracker.logEvent("core_funnel", StringLookup.lookup("", ""));
                                }
                            }
                        }
                    }
                    // Runs whenever processFile returned true, however far the label chain got.
                    createPdfActivity.finish();
                }
                return Unit.INSTANCE;
            default:
                int i7 = Analytics.classMarker;
                // The tracked event name is a looked-up prefix followed by the document path.
                Analytics.track(StringLookup.lookup("", "").concat(str));
                PDFReaderView pDFReaderView = ((PdfEditActivity) appCompatActivity).readerView;
                // Each reader call is skipped when the activity has no reader view.
                if (pDFReaderView != null) {
                    pDFReaderView.resetState();
                }
                ReaderView readerView = ((PdfEditActivity) appCompatActivity).readerView;
                if (readerView != null) {
                    readerView.refresh();
                }
                String classTag = PdfEditActivity.classTag;
                ((PdfEditActivity) appCompatActivity).prepareEditing();
                SignEditor.companion.getClass();
                SignEditor.clear();
                EditModeTracker.setMode(2);
                PdfEditBottomView pdfEditBottomView = ((PdfEditActivity) appCompatActivity).getBottomView();
                // Returns Unit only when a bottom view exists. Without one the result is null,
                // although every earlier step has already run.
                if (pdfEditBottomView != null) {
                    pdfEditBottomView.refreshTools();
                    return Unit.INSTANCE;
                }
                return null;
        }
    }
}
