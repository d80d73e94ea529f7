/*
 * Handles a click for a ConfirmDialog by checking its selected files against free storage and
 * reporting the outcome to the host's warning listener. After logging an analytics event, it
 * reports exactly one of three cases, in priority order: insufficient space, an error message from
 * the host, or the chosen files. Only in the last case does the dialog move on. It then either
 * closes or sets stage 1 and passes every view captured at construction to
 * ConfirmDialog.showReceivingState.
 */
package app.dialog2;

import app.editlog.FileMetaFormatter;

import app.editlog.Analytics;

import app.cache.model.FileModel;

import app.collections.EmptyLists;

import app.lang.Pair2;

import app.storage.StorageInfo;

import strings.StringLookup;

import app.viewutil.ContextFlags;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Iterator;
import java.util.List;

public final class ClearCacheClickListener implements View.OnClickListener {
    public final ConfirmDialog host;
    public final View deleteButton;
    public final View cancelButton;
    public final AppCompatTextView sizeLabel;
    public final AppCompatTextView countLabel;
    public final View headerView;
    public final View footerView;
    public final View emptyView;
    public final View loadingView;
    public final View contentView;
    public final androidx.fragment.app.p fragmentManager;

    public ClearCacheClickListener(ConfirmDialog host, View deleteButton, View cancelButton, AppCompatTextView sizeLabel, AppCompatTextView countLabel, View headerView, View footerView, View emptyView, View loadingView, View contentView, androidx.fragment.app.p fragmentManager) {
        this.host = host;
        this.deleteButton = deleteButton;
        this.cancelButton = cancelButton;
        this.sizeLabel = sizeLabel;
        this.countLabel = countLabel;
        this.headerView = headerView;
        this.footerView = footerView;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onClick(View v) {
        Analytics.logEvent(StringLookup.get("", ""));

        ConfirmDialog host = this.host;
        Pair2 freeedupEntry = null;

        // A null selection skips the space check entirely, so the click goes straight on to the
        // error and selection steps.
        List list16 = host.selectedFiles;
        if (list16 != null) {
            Iterator iterator = ((Iterable) list16).iterator();
            // The requested total is the sum of each FileModel size; an empty list gives 0, which
            // can never exceed the free space.
            long longValue = 0L;
            while (iterator.hasNext()) longValue += ((FileModel) iterator.next()).size;

            long longValue2 = StorageInfo.getAvailableBytes();

            // Not enough free space for the selected files
            if (longValue2 < longValue) {
                String leftSpace = null;

                // Each size is formatted with the host's current context. Without a context, or
                // when formatting yields null, an empty string is used, so the listener always
                // receives non-null text.
                Context anyContext1 = host.getHostContext();
                if (anyContext1 != null) {
                    if (ContextFlags.isEnabled(anyContext1)) {
                        leftSpace = FileMetaFormatter.formatSize(anyContext1, longValue2);
                    } else {
                        leftSpace = FileMetaFormatter.formatSize(anyContext1, longValue2);
                    }
                    if (leftSpace == null) leftSpace = "";
                } else {
                    leftSpace = "";
                }

                String needSpace = null;

                Context anyContext2 = host.getHostContext();
                if (anyContext2 != null) {
                    if (ContextFlags.isEnabled(anyContext2)) {
                        needSpace = FileMetaFormatter.formatSize(anyContext2, longValue);
                    } else {
                        needSpace = FileMetaFormatter.formatSize(anyContext2, longValue);
                    }

                    if (needSpace == null) needSpace = "";
                } else {
                    needSpace = "";
                }

                // first holds the formatted free space and second the formatted total needed; for
                // 500 free bytes against 800 selected, first describes 500 and second 800.
                freeedupEntry = new Pair2<>(leftSpace, needSpace);
            }
        }

        // A non-null pair means free space fell short. With no listener set, the click then does
        // nothing more and the dialog stays as it is.
        if (freeedupEntry != null) {
            SpaceWarningListener listener = host.warningListener;
            if (listener != null)
                listener.onInsufficientSpace(host, (String) freeedupEntry.first, (String) freeedupEntry.second);
        } else {
            // Reached only when space sufficed or there is no list. A non-null error message is
            // reported with true and ends the flow before any change to the dialog.
            String text = host.getErrorMessage();
            if (text != null) {
                SpaceWarningListener listener2 = host.warningListener;
                if (listener2 != null)
                    listener2.onInvalidSelection(host, true, text);
            } else {
                SpaceWarningListener listener3 = host.warningListener;
                if (listener3 != null) {
                    // The listener hears about the selection before the dialog changes state; a
                    // null list is passed as the shared empty list rather than null.
                    List tempList = host.selectedFiles;
                    if (tempList == null) tempList = EmptyLists.EMPTY;
                    listener3.onFilesSelected(host, tempList);
                }

                List list15 = host.selectedFiles;
                if (list15 != null) {
                    List list17 = list15;
                    long totalSize = 0;
                    // Large selections switch the dialog to its progress state
                    if (list15.size() <= 50) {
                        Iterator iterator2 = ((Iterable) list17).iterator();
                        while (iterator2.hasNext()) {
                            totalSize += ((FileModel) iterator2.next()).size;
                        }

                        // The limit is 200 MiB, or 209,715,200 bytes. 20 files totalling 150 MiB
                        // close the dialog, while 20 totalling 250 MiB set stage 1 and call
                        // showReceivingState.
                        if (totalSize > 200L * 1024 * 1024) {
                            host.stage = 1;
                            ConfirmDialog.showReceivingState(host, this.deleteButton, this.cancelButton, this.sizeLabel, this.countLabel, this.headerView, this.footerView, this.emptyView, this.loadingView, this.contentView, this.fragmentManager);
                        } else {
                            host.close();
                        }
                    } else {
                        // Any list of more than 50 entries, for example 51, takes this path
                        // whatever its total size, without summing.
                        host.stage = 1;
                        ConfirmDialog.showReceivingState(host, this.deleteButton, this.cancelButton, this.sizeLabel, this.countLabel, this.headerView, this.footerView, this.emptyView, this.loadingView, this.contentView, this.fragmentManager);
                    }
                } else {
                    // With no list, the dialog closes right after the listener call.
                    host.close();
                }
            }
        }
    }
}
