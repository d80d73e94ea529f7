/*
 * Turns a view click into one of nine actions picked by the kind code given at construction,
 * casting the stored target to the type that action needs. Kinds 0 to 8 each expect a single
 * target type: starting an image-overlay run, saving a debug integer, selecting a tab, forwarding
 * the click to a function, several back or dismiss calls, and toggling select-all. Any other kind
 * stops and resets a PDF preview. A kind paired with a target of the wrong type throws a
 * ClassCastException on click.
 */
package app.flow;

import elvibex.office.viewer.filereader.MainActivity;
import elvibex.office.viewer.filereader.convert.PdfPagePreviewActivity;
import elvibex.office.viewer.filereader.convert.SingleImgChooseActivity;
import elvibex.office.viewer.filereader.utils.debug.DebugIapActivity;
import elvibex.office.viewer.filereader.utils.debug.SettingsStore;
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.inmobi.media.oi_2;

import lib.pdfeditor.PageTask;

import popup.PopupDialog;

import sheet.OptionSheet;

import kotlin.jvm.functions.Function1;
import strings.StringLookup;
import document.DocumentInfo;
import prefs.PreferenceStore;
import app.convert.MediaRepository;
import app.editlog.Analytics;
import app.pdf.signedit.PreviewTask;
import elvibex.office.viewer.filereader.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the onClick branch; any value outside 0 to 8 goes to the PDF-preview branch.
     */
    public final int kind;
    /**
     * Cast on each click to the type the chosen branch needs, so its runtime class must match
     * kind.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Starts the overlay only when a client and an overlay both exist and the overlay is
            // not busy; otherwise the click does nothing. The adapter wraps the callback so the
            // result reaches CallbackAdapter.onResult, which clears loading and shows a toast on
            // failure.
            case 0:
                DecorViewCallback callback = (DecorViewCallback) this.target;
                com.google.android.spw.system.j_2 client = callback.getClient();
                if (client != null) {
                    ImageOverlay imageOverlay = callback.overlay;
                    if (imageOverlay != null) {
                        CallbackAdapter adapter = new CallbackAdapter(callback);
                        // ResultDispatcher resets busy to false when a run ends, so clicks made
                        // while it is true are ignored.
                        if (!imageOverlay.busy) {
                            StringLookup.text("", "");
                            ImageOverlay.reportState();
                            imageOverlay.start(adapter, new CellOverlay(0, client));
                        }
                    }
                }
                return;
            case 1:
                int flags = DebugIapActivity.FLAGS;
                SettingsStore settings = SettingsStore.Factory.getInstance((DebugIapActivity) this.target);
                DebugIapActivity debugActivity = (DebugIapActivity) this.target;
                AppCompatEditText input = debugActivity.valueInput;
                // A null field is passed to String.valueOf as an object and becomes the text
                // "null", which, like any non-integer text, fails to parse.
                Integer parsed = kotlin.text.StringsKt.toIntOrNull(String.valueOf(input != null ? input.getText() : null));
                // Falls back to 3 when parsing fails: "abc" or an empty field stores 3, while "12"
                // stores 12.
                int value = parsed != null ? parsed : 3;
                PreferenceStore.Companion.getInstance(settings.appContext).putInt(SettingsStore.KEY_DEBUG_VALUE, value, false);
                Toast.makeText(debugActivity, StringLookup.text("", ""), 0).show();
                return;
            case 2:
                // The tab is selected first and the tabs are refreshed afterwards.
                MainActivity.selectTab((MainActivity) this.target, MainActivity.Tab.DEFAULT, 2);
                ((MainActivity) this.target).refreshTabs();
                return;
            case 3:
                // Passes the stored function and the clicked view to oi_2.a.
                oi_2.a((Function1) this.target, view);
                return;
            case 4:
                String tag = DocumentInfo.TAG;
                ((DocumentInfo) this.target).onBackPressed();
                return;
            case 5:
                ((PopupDialog) this.target).dismiss();
                return;
            case 6:
                int sheetFlags = OptionSheet.FLAGS;
                ((OptionSheet) this.target).close();
                return;
            case 7:
                ((PdfPagePreviewActivity) this.target).onBackPressed();
                return;
            case 8:
                SingleImgChooseActivity chooseActivity = (SingleImgChooseActivity) this.target;
                chooseActivity.getViewModel();
                // Reads the current select-all state before toggling. If everything was selected,
                // the icon changes to the off image; otherwise it changes to the on image.
                boolean allSelected = MediaRepository.isAllSelected();
                if (allSelected) {
                    String selectEvent = StringLookup.text("", "");
                    Analytics.logEvent(Analytics.INSTANCE, "img_select", selectEvent);
                    SingleImgChooseActivity selectedActivity = (SingleImgChooseActivity) this.target;
                    AppCompatImageView selectedIcon = selectedActivity.selectAllIcon;
                    if (selectedIcon != null) {
                        selectedIcon.setImageResource(R.drawable.ic_select_all_off);
                    }
                } else {
                    String unselectEvent = StringLookup.text("", "");
                    Analytics.logEvent(Analytics.INSTANCE, "img_select", unselectEvent);
                    SingleImgChooseActivity unselectedActivity = (SingleImgChooseActivity) this.target;
                    AppCompatImageView unselectedIcon = unselectedActivity.selectAllIcon;
                    if (unselectedIcon != null) {
                        unselectedIcon.setImageResource(R.drawable.ic_select_all_on);
                    }
                }

                chooseActivity.getViewModel();
                // Stores the negation of the value read before the branch, so each click flips the
                // state; true becomes false while the icon already shows off.
                MediaRepository.setAllSelected(!allSelected);
                return;
            default:
                // Stops any running page task and resets the toolbar. It then cancels a queued
                // preview task by removing it from the handler and nulling the field, so later
                // checks find none, and finally logs an analytics event.
                PDFPreviewActivity pdfActivity = (PDFPreviewActivity) this.target;
                PageTask pageTask = pdfActivity.pageTask;
                if (pageTask != null) {
                    pageTask.stop();
                }

                pdfActivity.resetToolbar();
                PreviewTask previewTask = pdfActivity.previewTask;
                if (previewTask != null) {
                    pdfActivity.handler.removeCallbacks(previewTask);
                    pdfActivity.previewTask = null;
                }

                Analytics.logEvent("", "", Analytics.INSTANCE, StringLookup.text("", ""), StringLookup.text("", ""));
        }
    }
}
