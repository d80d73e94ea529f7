/*
 * Routes view clicks to one of eleven actions, chosen by the id given at construction, each
 * casting the stored owner to the type that action expects. Id and owner are final, so one
 * listener instance performs the same action on every click. An owner of the wrong type for its id
 * fails with a ClassCastException at click time, not at construction. Ids 0 through 9 have their
 * own cases, and any other id falls to the default, which treats the owner as a PdfEditBottomView.
 */
package app.callback;

import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity;
import elvibex.office.viewer.filereader.organize.scroll.FastScrollRecyclerView;
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity;
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity;
import elvibex.office.viewer.filereader.utils.debug.SettingsStore;
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView;
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.internal.CheckableImageButton;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.dialog.SortOrderPopup;
import app.dialog.rename.BusinessDialogClickListener;
import app.callbacks.UpgradeListener;
import app.upgrade.UpgradeDialog;

import billing.BillingManager;

import callbacks.OrganizeDoneAction;
import callbacks.OrganizeStartAction;

import dialogs.input.PasswordDialog;

import editbar.EditActionListener;

import lib.pdfeditor.SearchResult;
import lib.pdfeditor.SearchTask;

import search.SearchRunnable;

import sheet.OptionSheet;

import strings.StringLookup;

import app.callback.TaskRunnable;

/**
 * Click listener whose id selects the action that is run on the owner object.
 */
public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 9 reaches the default case.
     */
    public final int id;
    /**
     * Object the chosen action works on; its runtime type must match the cast made by the case for
     * id.
     */
    public final Object owner;

    public ClickActionListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        Object target = this.owner;
        switch (id) {
            case 0: {
                PDF2WordConvertActivity activity = (PDF2WordConvertActivity) target;
                // Delegates to the activity's back handling, so whatever that method does on this
                // screen also runs for this click.
                activity.onBackPressed();
                break;
            }
            case 1: {
                SortOrderPopup.onOrderClick((SortOrderPopup) target);
                break;
            }
            case 2: {
                int mode = DebugBusinessActivity.MODE;
                // Five entries for the single-choice list, each text taken from the lookup.
                final CharSequence[] lst = {StringLookup.get("", ""), StringLookup.get("", ""),
                        StringLookup.get("", ""), StringLookup.get("", ""),
                        StringLookup.get("", "")};
                SettingsStore.Factory settings = SettingsStore.Factory;
                DebugBusinessActivity activity = (DebugBusinessActivity) target;
                settings.load(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Index 0 is preselected, and the user's choice is handled by a
                // BusinessDialogClickListener bound to the same activity.
                builder.setSingleChoiceItems(lst, 0, new BusinessDialogClickListener(activity));
                builder.show();
                break;
            }
            case 3: {
                // MaterialDatePicker's own header toggle: its members are private, reached by their names
                MaterialDatePicker<?> dialog = (MaterialDatePicker<?>) target;
                try {
                    // Lookup is by exact member name. If any field or method is absent, the
                    // reflective exception is rethrown below as an IllegalStateException.
                    Field confirm = MaterialDatePicker.class.getDeclaredField("confirmButton");
                    Field toggle = MaterialDatePicker.class.getDeclaredField("headerToggleButton");
                    Field mode = MaterialDatePicker.class.getDeclaredField("inputMode");
                    Method selector = MaterialDatePicker.class.getDeclaredMethod("getDateSelector");
                    Method describe = MaterialDatePicker.class.getDeclaredMethod("updateToggleContentDescription", CheckableImageButton.class);
                    Method start = MaterialDatePicker.class.getDeclaredMethod("startPickerFragment");
                    // One setAccessible call opens all six private members before any of them is
                    // read or invoked.
                    AccessibleObject.setAccessible(new AccessibleObject[] {confirm, toggle, mode, selector, describe, start}, true);
                    CheckableImageButton headerToggle = (CheckableImageButton) toggle.get(dialog);
                    ((View) confirm.get(dialog)).setEnabled(((DateSelector<?>) selector.invoke(dialog)).isSelectionComplete());
                    headerToggle.toggle();
                    // A current value of 1 becomes 0 and any other value becomes 1; for example, 0
                    // becomes 1 and 1 becomes 0.
                    mode.setInt(dialog, mode.getInt(dialog) != 1 ? 1 : 0);
                    // The toggle's content description is refreshed after the mode changes, and
                    // startPickerFragment is invoked last, once mode and button state are set.
                    describe.invoke(dialog, headerToggle);
                    start.invoke(dialog);
                } catch (ReflectiveOperationException e) {
                    // Covers every reflective failure, including exceptions thrown inside the
                    // invoked methods, which arrive wrapped as InvocationTargetException.
                    throw new IllegalStateException(e);
                }
                break;
            }
            case 4: {
                PDFOrganizeActivity tmpThis = (PDFOrganizeActivity) target;
                // Does nothing while the activity reports it is busy, so a click during a running
                // organize step queues no second task.
                if (!tmpThis.isBusy()) {
                    // Mode 32 is set before anything is queued.
                    tmpThis.setMode(32);
                    FastScrollRecyclerView vFastScroller = tmpThis.recyclerView;
                    if (vFastScroller != null) {
                        // Fast scrolling is turned off on the list's scroller before the task
                        // starts; recyclerView may be null.
                        vFastScroller.scroller.enabled = false;
                    }
                    OrganizeStartAction runnable1 = new OrganizeStartAction(1, tmpThis);
                    OrganizeDoneAction runnable2 = new OrganizeDoneAction(1, tmpThis);
                    // taskCounter counts outstanding tasks. Only the step from 0 to 1 schedules
                    // loadingRunnable 500 ms later, so overlapping tasks share one scheduled run.
                    if (tmpThis.taskCounter.getAndIncrement() == 0) {
                        tmpThis.handler.postDelayed(tmpThis.loadingRunnable, 500);
                    }
                    // The start and done actions, both built with id 1 on this activity, are
                    // handed to a TaskRunnable with id 5 and run on the executor.
                    tmpThis.executor.execute(new TaskRunnable(5, runnable1, tmpThis, runnable2));
                }
                break;
            }
            case 5: {
                int mode = OptionSheet.MODE;
                OptionSheet dialog = (OptionSheet) target;
                dialog.close();
                break;
            }
            case 6: {
                MultipleFileSelectActivity tmpThis = (MultipleFileSelectActivity) target;
                tmpThis.confirmSelection();
                break;
            }
            case 7: {
                UpgradeDialog upgradeDialog = (UpgradeDialog) target;
                UpgradeListener callback = upgradeDialog.callback;
                // The optional upgrade callback is notified first, before the purchase flow is
                // launched on the shared BillingManager instance.
                if (callback != null) {
                    callback.onUpgrade();
                }
                BillingManager billingManager = BillingManager.getInstance();
                billingManager.launchPurchase();
                Object value = billingManager.state.value;
                // The dialog is dismissed after the purchase is launched, including when no
                // callback is set.
                upgradeDialog.dismiss();
                break;
            }
            case 8: {
                PDFPreviewActivity tmpThis = (PDFPreviewActivity) target;
                // Clears the search state: the pending and started flags on the activity, the
                // static current result and the static SearchFlags flag.
                tmpThis.searchPending = false;
                SearchResult.current = null;
                PDFPreviewActivity.SearchFlags.flag = false;
                tmpThis.searchStarted = false;
                SearchTask findResult = tmpThis.searchTask;
                // A running search task is cancelled before the search bar is hidden.
                if (findResult != null) findResult.cancel();
                tmpThis.showSearchBar(false);
                SearchRunnable filterRunnable =
                        tmpThis.pendingSearch;
                if (filterRunnable != null) {
                    // A search posted on the handler but not yet run is removed and the reference
                    // dropped, so it cannot fire after the bar closes.
                    tmpThis.handler.removeCallbacks(filterRunnable);
                    tmpThis.pendingSearch = null;
                }
                EditText editTxtSearch =
                        tmpThis.searchInput;
                Editable editable;
                // query stays empty when the input field, its text or that text's string is null.
                String query = "";
                if (editTxtSearch != null && (editable = editTxtSearch.getText()) != null) {
                    String string = editable.toString();
                    if (string != null) query = string;
                }
                // Only a non-empty query resets searchStartTime and clears the field, so closing
                // an empty search leaves the field as it is.
                if (!TextUtils.isEmpty(query)) {
                    tmpThis.searchStartTime = 0;
                    TextView tvSearch =
                            tmpThis.searchInput;
                    if (tvSearch != null) tvSearch.setText("");
                }
                break;
            }
            case 9: {
                PasswordDialog pasDlg = (PasswordDialog) target;
                // Inverts the flag and then reapplies it to the view, so each click alternates
                // between shown and hidden.
                pasDlg.passwordVisible = !pasDlg.passwordVisible;
                pasDlg.updatePasswordVisibility();
                break;
            }
            default: {
                // Any id outside 0 to 9 lands here. The owner must be a PdfEditBottomView, and a
                // null listener makes the click a no-op.
                PdfEditBottomView pdfEditBottomView = (PdfEditBottomView) target;
                EditActionListener mDocumentView = pdfEditBottomView.listener;
                if (mDocumentView != null) {
                    mDocumentView.onActionClick();
                }
                break;
            }
        }
    }
}
