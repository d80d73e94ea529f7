/*
 * Lets one OnClickListener class serve many buttons: each instance stores a kind and a target, and
 * onClick casts target to the type that kind expects and runs that screen's action, such as
 * opening search, confirming a dialog, saving a debug setting or toggling a page selection. Every
 * branch reads its state from target at click time. Any kind other than 0 to 11 runs the default
 * branch, so a target of the wrong type fails with ClassCastException on the first click.
 */
package app.dispatch;

import elvibex.office.viewer.filereader.MainActivity;
import elvibex.office.viewer.filereader.R;
import elvibex.office.viewer.filereader.convert.PdfPagePreviewActivity;
import elvibex.office.viewer.filereader.create.CreatePdfActivity;
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity;
import elvibex.office.viewer.filereader.utils.debug.DebugIapActivity;
import elvibex.office.viewer.filereader.utils.debug.SettingsStore;
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView;
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity;
import elvibex.office.viewer.filereader.viewer.wps.scroll.WPSViewerScrollHandleInter;

import app.editlog.Analytics;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialog2.EmptyBinConfirmDialog;
import kotlin.collections.CollectionsKt;
import dialog.OptionDialog;
import app.flow.GuideState;
import flow.SearchAction;
import flow.SearchHelper;
import kotlin.jvm.functions.Function1;
import app.home.HomeFragment;
import listener.OptionListener;
import dialogs.input.CodeDialog;
import elvibex.office.viewer.filereader.data.AppPrefs;
import preview.PreviewState;
import prompt.PromptDialog;
import app.convert.PageRenderState;
import app.convert.ChildBox;
import search.SearchCallback;
import strings.StringLookup;
import app.util.ToastUtils;
import prefs.PreferenceStore;

import com.inmobi.media.oi_2;

import java.util.ArrayList;

/** Click listener that runs one of several actions, chosen by {@code kind}, on {@code target}. */
public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick and must match the runtime type of target.
     */
    public final int kind;
    public final Object target;

    public ViewClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Fetched once up front because cases 4 and 5 both write preferences through it.
        PreferenceStore.Companion prefs = PreferenceStore.Companion;
        // Stays null, so a missing delay field in case 4 turns into the text "null".
        Editable editable = null;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                WPSViewerActivity wPSViewerActivity = (WPSViewerActivity) obj;
                // Clicks while the document is still loading do nothing and leave the toolbar and
                // menus as they were.
                if (!wPSViewerActivity.isLoading) {
                    wPSViewerActivity.inSearchMode = true;
                    // Entering search hides the toolbar, the menus and the scroll handle so that
                    // the search bar takes their place.
                    View toolbarView = wPSViewerActivity.getToolbar();
                    if (toolbarView != null) {
                        toolbarView.setVisibility(View.GONE);
                    }
                    wPSViewerActivity.hideMenus();
                    WPSViewerScrollHandleInter wPSViewerScrollHandleInter = wPSViewerActivity.scrollHandle;
                    if (wPSViewerScrollHandleInter != null) {
                        wPSViewerScrollHandleInter.setHidden(true);
                    }
                    GuideState guideState = wPSViewerActivity.searchState;
                    if (guideState != null) {
                        View view2 = guideState.searchBar;
                        if (view2 != null) {
                            view2.setVisibility(View.VISIBLE);
                        }
                        // The input is cleared before it takes focus and the keyboard opens, so
                        // each search starts from an empty query.
                        AppCompatEditText appCompatEditText = guideState.searchInput;
                        if (appCompatEditText != null) {
                            appCompatEditText.setText("");
                        }
                        AppCompatEditText appCompatEditText2 = guideState.searchInput;
                        if (appCompatEditText2 != null) {
                            appCompatEditText2.requestFocus();
                        }
                        AppCompatEditText appCompatEditText3 = guideState.searchInput;
                        if (appCompatEditText3 != null) {
                            guideState.keyboardHost.showKeyboard(appCompatEditText3);
                        }
                    }
                    // The event label ends with the file type name, which keeps events from
                    // different document types apart.
                    Analytics.logEvent(Analytics.INSTANCE, StringLookup.get("", ""),
                            StringLookup.get("", "") + wPSViewerActivity.getFileTypeName());
                }
                return;
            case 1:
                ((CreatePdfActivity) obj).pickImages(true);
                return;
            case 2:
                GuideState guideState2 = (GuideState) obj;
                com.google.android.spw.system.j_2 documentControl = guideState2.getDocumentControl();
                // Search starts only when a document control and a search helper both exist and no
                // search is already running; a click during a running search is dropped.
                if (documentControl != null) {
                    SearchHelper searchHelper = guideState2.searchHelper;
                    if (searchHelper != null) {
                        SearchCallback searchCallback = new SearchCallback(guideState2);
                        if (!searchHelper.isSearching) {
                            StringLookup.get("", "");
                            // Earlier search work is cancelled through the static cancelAll before
                            // a new SearchAction for this document is started.
                            SearchHelper.cancelAll();
                            searchHelper.start(searchCallback, new SearchAction(0, documentControl));
                        }
                    }
                }
                return;
            case 3:
                OptionDialog optionDialog = (OptionDialog) obj;
                OptionListener optionListener = optionDialog.listener;
                if (optionListener != null) {
                    // The listener is called before the dialog is dismissed; with no listener the
                    // click just closes the dialog.
                    optionListener.onOptionSelected();
                }
                optionDialog.dismiss();
                return;
            case 4:
                DebugBusinessActivity debugBusinessActivity = (DebugBusinessActivity) obj;
                AppCompatEditText delayInput = debugBusinessActivity.delayInput;
                // String.valueOf on a null Editable gives "null", which fails to parse and keeps
                // the 200 default; typing 500 stores 500.
                String string = String.valueOf(delayInput != null ? delayInput.getText() : editable);
                long j = 200;
                try {
                    j = Long.parseLong(string);
                } catch (Throwable th) {
                    // Keeps the default delay on invalid input.
                }
                // The delay is saved under SettingsStore.DELAY_KEY in the preference store for the
                // application context held by SettingsStore.
                PreferenceStore.putLong(prefs.getInstance(SettingsStore.Factory.getInstance(debugBusinessActivity).appContext),
                        SettingsStore.DELAY_KEY, j);
                DebugBusinessActivity.showMessage(debugBusinessActivity, StringLookup.get("", ""));
                return;
            case 5:
                int i = DebugIapActivity.launchCount;
                AppPrefs.Companion settingsCompanion = AppPrefs.Companion;
                DebugIapActivity debugIapActivity = (DebugIapActivity) obj;
                AppPrefs appSettings = settingsCompanion.getInstance(debugIapActivity);
                // The trial counters are reset both on the in-memory AppPrefs object and in the
                // stored preferences, so the two agree after the click.
                appSettings.trialCount = 0;
                appSettings.trialStartTime = 0L;
                Context context = appSettings.context;
                prefs.getInstance(context).putInt(AppPrefs.KEY_TRIAL_COUNT, 0, false);
                PreferenceStore.putLong(prefs.getInstance(context), AppPrefs.KEY_TRIAL_START_TIME, 0L);
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(debugIapActivity, StringLookup.get("", ""), 0).show();
                return;
            case 6:
                MainActivity mainActivity = (MainActivity) obj;
                HomeFragment homeFragment = mainActivity.getHomeFragment();
                // The guide is dismissed only when the home fragment exists; the switch to the
                // files tab and the tab refresh always happen.
                if (homeFragment != null) {
                    homeFragment.dismissGuide();
                }
                MainActivity.selectTab(mainActivity, MainActivity.Tab.FILES, 2);
                mainActivity.updateTabs();
                return;
            case 7:
                oi_2.b((Function1) obj, view);
                return;
            case 8:
                PromptDialog promptDialog = (PromptDialog) obj;
                // Requires callback to be set; the confirm handler runs before the dialog is
                // dismissed.
                promptDialog.callback.onConfirm();
                promptDialog.dismiss();
                return;
            case 9:
                EmptyBinConfirmDialog emptyBinConfirmDialog = (EmptyBinConfirmDialog) obj;
                ArrayList items = emptyBinConfirmDialog.items;
                // The listener receives the item list only when both the list and the listener are
                // set; the dialog is dismissed in every case.
                if (items != null) {
                    EmptyBinConfirmDialog.Callback confirmListener = emptyBinConfirmDialog.confirmListener;
                    if (confirmListener != null) {
                        confirmListener.onConfirmed(items);
                    }
                }
                emptyBinConfirmDialog.dismissDialog();
                return;
            case 10:
                PdfPagePreviewActivity pdfPagePreviewActivity = (PdfPagePreviewActivity) obj;
                // pdfToImgLogged makes this event fire only once per activity instance, however
                // often the button is pressed.
                if (!pdfPagePreviewActivity.pdfToImgLogged) {
                    Analytics.logEvent(Analytics.INSTANCE, "pdf_to_img", StringLookup.get("", ""));
                    pdfPagePreviewActivity.pdfToImgLogged = true;
                }
                PreviewState previewState = pdfPagePreviewActivity.getPreviewState();
                // getOrNull returns null for an out-of-range index, and the click then does
                // nothing.
                PageRenderState pageRenderState = (PageRenderState) CollectionsKt.getOrNull(previewState.pages, pdfPagePreviewActivity.previewItems);
                if (pageRenderState != null) {
                    // A page whose rendering flag is set is removed from the selection; otherwise
                    // it is added, unless its visible flag is set, in which case a not-found
                    // message is shown instead.
                    if (pageRenderState.rendering) {
                        Analytics.logEvent(Analytics.INSTANCE, "img_view", StringLookup.get("", ""));
                        pdfPagePreviewActivity.getPageViewModel();
                        ChildBox.remove(pageRenderState);
                    } else {
                        Analytics.logEvent(Analytics.INSTANCE, "img_view", StringLookup.get("", ""));
                        if (!pageRenderState.visible) {
                            pdfPagePreviewActivity.getPageViewModel();
                            // The list is changed in place and then passed back to setValue, which
                            // makes the LiveData notify its observers even though the list object
                            // is the same; an empty selection starts a new list.
                            androidx.lifecycle.MutableLiveData selection = ChildBox.INSTANCE.getSelectedItems();
                            ArrayList arrayList = (ArrayList) selection.getValue();
                            if (arrayList == null) {
                                arrayList = new ArrayList();
                            }
                            pageRenderState.rendering = true;
                            // rotation records the one-based order of selection: with two pages
                            // already chosen, this page gets 3.
                            pageRenderState.rotation = arrayList.size() + 1;
                            arrayList.add(pageRenderState);
                            selection.setValue(arrayList);
                        } else {
                            ToastUtils.show(pdfPagePreviewActivity, pdfPagePreviewActivity.getString(R.string.error_file_not_found), null, null, 28);
                        }
                    }
                }
                return;
            case 11:
                CodeDialog codeDialog = (CodeDialog) obj;
                // Each click flips the flag and reapplies the visibility, so two clicks bring the
                // field back to where it started.
                codeDialog.passwordVisible = !codeDialog.passwordVisible;
                codeDialog.updatePasswordVisibility();
                return;
            default:
                PdfEditBottomView pdfEditBottomView = (PdfEditBottomView) obj;
                pdfEditBottomView.selectTool(pdfEditBottomView.selectedTool, false);
                return;
        }
    }
}
