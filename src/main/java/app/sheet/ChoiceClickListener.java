/*
 * Handles a tap on one row of a list adapter; the mode given at construction decides which adapter
 * type the target is cast to and what the tap does. Mode 0 moves the single selection in a
 * DeferredCell adapter and reports the old and new index. Mode 1 passes the row to the listener of
 * the owning compress-result dialog, together with that dialog's file. Any other mode starts
 * removing a signature from a SignListAdapter on a background coroutine, unless the sign view's
 * action listener refuses editing.
 */
package app.sheet;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditSignBottomView;
import elvibex.office.viewer.filereader.viewer.pdf.view.SignListListener;

import app.adapter.CompressResultAdapter;
import app.cache.model.SignatureModel;
import app.compress.dialog.CompressResultDialog;
import model.CompressItem;
import app.pdf.adapter.SignListAdapter;
import app.sign.SignItemRemover;
import app.sign.SignViewRef;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ChoiceClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. The target must be of the adapter type that branch casts to,
     * or the click throws ClassCastException.
     */
    public final int mode;

    public final RecyclerView.Adapter target;

    /**
     * Row index captured when the listener is built. It is used as the new selection, the action
     * index, or the signature to remove.
     */
    public final int position;

    public ChoiceClickListener(
            RecyclerView.Adapter adapter,
            int position,
            int mode
    ) {
        this.mode = mode;
        this.target = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int pos = this.position;
        switch (mode) {
            case 0:
                DeferredCell adapter = (DeferredCell) this.target;
                // Example: with the selection at 2, a tap on row 5 refreshes rows 2 and 5, then
                // onSelect gets (2, 5).
                int oldPos = adapter.selected;
                adapter.selected = pos;
                int size = adapter.items.size();
                // The old row is refreshed only when its index lies in 0..size-1, so an old value
                // such as -1 refreshes nothing. Tapping the row that is already selected refreshes
                // it twice.
                for (int i = 0; i < size; i++) {
                    if (i == oldPos) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                adapter.notifyItemChanged(adapter.selected);
                adapter.onSelect.invoke(oldPos, pos);
                break;
            case 1:
                CompressResultAdapter adapter2 = (CompressResultAdapter) this.target;
                CompressResultDialog dialog = adapter2.callback.owner;
                CompressItem compressItem = dialog.compressItem;
                // Nothing is reported until the dialog holds both a result item and a listener.
                // The file passed is read from that item at tap time.
                if (compressItem != null) {
                    CompressResultDialog.Listener cl = dialog.listener;
                    if (cl != null) {
                        cl.onAction(pos, compressItem.file);
                    }
                }
                break;
            default:
                SignListListener signListListener = ((SignListAdapter) this.target).signListListener;
                if (signListListener != null) {
                    PdfEditSignBottomView bottomView = signListListener.bottomView;
                    PdfEditSignBottomView.ActionListener actionListener = bottomView.actionListener;
                    // A missing action listener counts as permission to edit; only a listener
                    // whose canEdit returns false blocks the removal.
                    if (actionListener == null || actionListener.canEdit()) {
                        SignViewRef signViewRef = bottomView.signViewRef;
                        if (signViewRef != null) {
                            ArrayList<SignatureModel> tempSignatureList = signListListener.signatures;
                            Context context = signViewRef.view.getContext();
                            // Without a context the tap is dropped before any coroutine is
                            // started.
                            if (context == null)
                                return;
                            CoroutineDispatcher ioDispatcher = Dispatchers.getDefault();
                            // Removes the signature in the background
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new SignItemRemover(
                                            this.position,
                                            tempSignatureList,
                                            context,
                                            signViewRef
                                    ).removeItem(continuation));
                        }
                    }
                }
                break;
        }
    }
}
