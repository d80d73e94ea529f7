/*
 * Implements several callback interfaces in one class, each meant for a different kind of object
 * held in the untyped target field. Each method casts target to the type it needs, so only the
 * methods that match what the constructor received may be called. The handlers cover an overlay
 * result, subscription support checks, connection callbacks that update a client under its lock,
 * signature-pen dialog actions, a storage-permission confirm, a cue list with one entry at time 0,
 * and drawing-area transforms. The no-argument constructor supplies the list the cue-list methods
 * return, and the O9_2 constructor builds a chain of providers.
 */
package app.flow;

import kotlin.text.StringsKt;

import app.color.ColorUtils;

import app.ui.handlers.SelectionHelper;

import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity;
import elvibex.office.viewer.filereader.view.sign.SignaturePad;
import elvibex.office.viewer.filereader.viewer.pdf.SignEditActivity;

import elvibex.office.viewer.filereader.R;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.internal.ads.O9_2;

import app.display.DisplayUtils;

import app.transform.CanvasTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.canvas.DrawArea;

import app.ads.AdsSource;
import app.ads.ItemListener;
import app.ads.SubscribeStatus;
import app.billing.SupportCheckListener;
import app.codes.Codes;
import app.combined.CombinedProvider;
import strings.StringLookup;
import app.iap.IapStatus;
import app.indexed.IndexedProvider;
import app.inject.CachedProvider;
import app.inject.SingletonProviders;
import logging.Logger;
import app.permission.PermissionDialogListener;
import app.signature.SignatureCallback;
import app.source.SourceProvider;
import app.timeline.CueList;
import app.typed.TypedProvider;
import app.wrapped.WrappedProvider;

public final class CallbackAdapter implements ResultCallback, SupportCheckListener, zabz, PermissionDialogListener, app.faq.DialogListener, CueList {
    /**
     * Cast by every method, so its type decides which methods are usable: an ArrayList for
     * itemsAt, a DecorViewCallback for onResult, a SignEditActivity for the pen actions.
     */
    public Object target;

    public CallbackAdapter() {
        // This list is what itemsAt returns for any time of 0 or later.
        this.target = new ArrayList();
    }

    /**
     * The build order follows the dependencies: the indexed provider feeds the ads source, and the
     * ads source and typed provider feed the combined provider. Each provider passes through
     * SingletonProviders.of before use, and the wrapped combined provider becomes target.
     */
    public CallbackAdapter(O9_2 source) {
        SourceProvider sourceProvider = new SourceProvider(source);
        CachedProvider indexed = SingletonProviders.of(new IndexedProvider(10, sourceProvider));
        CachedProvider adsSource = SingletonProviders.of(new AdsSource(sourceProvider, indexed));
        CachedProvider typed = SingletonProviders.of(new TypedProvider(7, sourceProvider));
        CachedProvider combined = SingletonProviders.of(new CombinedProvider(adsSource, typed, sourceProvider));
        this.target = SingletonProviders.of(new WrappedProvider(combined));
    }

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onSupportChecked(boolean supported) {
        // Target must be an ItemListener whose status is an IapStatus; the flag is stored first
        // and then logged.
        SubscribeStatus status = (IapStatus) ((ItemListener) this.target).status;
        status.subscribeSupported = supported;
        Logger.log("isSupportSubscribe = " + status.subscribeSupported);
    }

    /**
     * Loading is cleared before the success check, so a failed run also ends the loading state;
     * only a failure shows the no-result toast.
     */
    @Override
    public void onResult(boolean success) {
        DecorViewCallback callback = (DecorViewCallback) this.target;
        callback.setLoading(false);
        if (!success) {
            DecorViewCallback.showToast(callback, R.string.search_no_result);
        }
    }

    /**
     * Under lock l, the bundle is stored as h when h is null and merged into h otherwise; a null
     * bundle leaves an existing h unchanged. Then i is set to success and the static i routine
     * runs. j and k take the same lock, so these updates do not interleave.
     */
    @Override
    public void c(Bundle bundle) {
        com.google.android.gms.common.api.internal.a_2 client = (com.google.android.gms.common.api.internal.a_2) this.target;
        ReentrantLock lock = client.l;
        ReentrantLock unlockLock = client.l;
        // Locking before the try and unlocking in finally releases the lock even if the static
        // routine throws.
        lock.lock();

        try {
            if (client.h == null) {
                client.h = bundle;
            } else if (bundle != null) {
                client.h.putAll(bundle);
            }

            client.i = ConnectionResult.RESULT_SUCCESS;
            com.google.android.gms.common.api.internal.a_2.i((com.google.android.gms.common.api.internal.a_2) this.target);
        } finally {
            unlockLock.unlock();
        }

    }

    /**
     * Restores the pad's default pen. The colour comes from the looked-up text parsed by
     * Color.parseColor when that text is non-empty, and from the default colour resource
     * otherwise; the width comes from a dimension resource. If paint is null, only the pad fields
     * change. Strokes are cleared, the listener is told, and a SelectionHelper of kind 23 is
     * posted 300 ms later.
     */
    @Override
    public void cancel() {
        SignEditActivity activity = (SignEditActivity) this.target;
        app.dialog.DialogHandle dialog = activity.penDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        SignaturePad pad = activity.signaturePad;
        if (pad != null) {
            String penColor = StringLookup.text("", "");
            pad.penColor = penColor.isEmpty() ? activity.getColor(R.color.sign_pen_default) : Color.parseColor(penColor);
            float width = pad.getResources().getDimension(R.dimen.dialog_fit_margin);
            pad.penWidth = width;
            Paint paint = pad.paint;
            if (paint != null) {
                paint.setStrokeWidth(width);
                pad.paint.setColor(pad.penColor);
            }

            // The undone strokes are cleared and the pad redrawn only when strokes is non-null.
            ArrayList strokes = pad.strokes;
            if (strokes != null) {
                strokes.clear();
                pad.undoneStrokes.clear();
                pad.invalidate();
            }

            SignatureCallback listener = pad.listener;
            if (listener != null) {
                listener.onCleared();
            }
        }

        activity.uiHandler.postDelayed(new SelectionHelper(23, activity), 300L);
    }

    @Override
    public void close() {
        SignEditActivity activity = (SignEditActivity) this.target;
        app.dialog.DialogHandle dialog = activity.penDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * A negative time gives index 0 and any time from 0 up gives -1; for example, -5 gives 0,
     * while 0 or 100 gives -1.
     */
    @Override
    public int indexAfter(long time) {
        if (time < 0L) {
            return 0;
        }
        return -1;
    }

    /**
     * Requests the helper's storage permissions with request code 1345.
     */
    @Override
    public void onConfirm() {
        WordPPT2PdfConvertActivity activity = (WordPPT2PdfConvertActivity) this.target;
        String[] permissions = permission.StoragePermissionHelper.PERMISSIONS;
        permission.StoragePermissionHelper.request(activity, 1345, false);
    }

    /**
     * Returns the whole target list for any time at or after 0 and an empty list before 0, which
     * fits the single entry at time 0.
     */
    @Override
    public List itemsAt(long time) {
        return time >= (long) 0 ? (List) this.target : Collections.EMPTY_LIST;
    }

    /**
     * Only index 0 passes the argument check; the time returned is always 0.
     */
    @Override
    public long timeAt(int index) {
        com.google.android.exoplayer2.util.Assertions.checkArgument(index == 0);
        return 0L;
    }

    /**
     * Applies the chosen pen after dismissing the dialog, whereas cancel restores the defaults and
     * clears strokes.
     */
    @Override
    public void onComplete() {
        SignEditActivity activity = (SignEditActivity) this.target;
        app.dialog.DialogHandle dialog = activity.penDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        SignaturePad pad = activity.signaturePad;
        if (pad != null) {
            pad.applyPen();
        }

    }

    /**
     * One entry, consistent with timeAt and itemsAt.
     */
    @Override
    public int count() {
        return 1;
    }

    /**
     * Under lock l, if k is already set, or j is null, or j.n0() is false, k is cleared and the
     * cause goes to the static h routine. Otherwise k is set and d is told about the suspension.
     * With j present and n0() true, two calls in a row alternate: the first reaches d, and the
     * second finds k set and goes to h.
     */
    @Override
    public void j(int cause) {
        com.google.android.gms.common.api.internal.a_2 client = (com.google.android.gms.common.api.internal.a_2) this.target;
        ReentrantLock lock = client.l;
        ReentrantLock unlockLock = client.l;
        lock.lock();

        try {
            if (client.k || client.j == null || !client.j.n0()) {
                client.k = false;
                com.google.android.gms.common.api.internal.a_2.h((com.google.android.gms.common.api.internal.a_2) this.target, cause);
                return;
            }

            client.k = true;
            client.d.onConnectionSuspended(cause);
        } finally {
            unlockLock.unlock();
        }

    }

    /**
     * Same steps as c, except i receives the given result instead of success.
     */
    @Override
    public void k(ConnectionResult result) {
        com.google.android.gms.common.api.internal.a_2 client = (com.google.android.gms.common.api.internal.a_2) this.target;
        ReentrantLock lock = client.l;
        ReentrantLock unlockLock = client.l;
        lock.lock();

        try {
            client.i = result;
            com.google.android.gms.common.api.internal.a_2.i((com.google.android.gms.common.api.internal.a_2) this.target);
        } finally {
            unlockLock.unlock();
        }

    }

    /**
     * Subscriptions are marked unavailable only when the message contains the Codes.get(3) text,
     * matched with case sensitivity; a null message changes nothing.
     */
    @Override
    public void onSupportError(String message) {
        Logger.log("iap check SubscribeSupport error = " + message);
        ItemListener listener = (ItemListener) this.target;
        if (message != null && StringsKt.contains(message, Codes.get(3), false)) {
            ((IapStatus) listener.status).subscribeAvailable = false;
        }

    }

    /**
     * Passes the rectangle and colour to the transform's clip.
     */
    public void drawSegment(float left, float top, float right, float bottom, int colour) {
        ((DrawArea) this.target).getTransform().clip(left, top, right, bottom, colour);
    }

    @Override
    public void clearFlag() {
        ((WordPPT2PdfConvertActivity) this.target).permissionDialogShown = false;
    }

    /**
     * Shrinks each dimension by its two edge deltas and translates by the left and top deltas. For
     * example, a 100x80 area with deltas 10, 5, 20 and 5 becomes 100-(20+10)=70 by 80-(5+5)=70,
     * moved by (10, 5). A negative result throws before either the size or the transform changes.
     */
    public void resizeKeepingOrigin(float deltaX, float deltaY, float deltaWidth, float deltaHeight) {
        DrawArea selection = (DrawArea) this.target;
        CanvasTransform transform = selection.getTransform();
        long newDimensions = DisplayUtils.packSize(
                ColorUtils.getWidth(selection.getSize()) - (deltaWidth + deltaX),
                ColorUtils.getHeight(selection.getSize()) - (deltaHeight + deltaY));
        boolean widthPositive = ColorUtils.getWidth(newDimensions) >= 0.0f;
        boolean heightPositive = ColorUtils.getHeight(newDimensions) >= 0.0f;
        if (!widthPositive || !heightPositive) {
            throw new IllegalArgumentException("Width and height must be greater than or equal to zero");
        }
        selection.setSize(newDimensions);
        transform.translate(deltaX, deltaY);
    }

    /**
     * Moves the transform only; the size stays the same.
     */
    public void moveBy(float dx, float dy) {
        ((DrawArea) this.target).getTransform().translate(dx, dy);
    }

    public CallbackAdapter(int i) {}
}
