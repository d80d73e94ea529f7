/*
 * Listens for Play Asset Delivery state updates and ignores any whose pack name differs from
 * packName. While the pack is in progress, it maps the status to a percentage, stores it in the
 * static AppSession.progress and passes it to callback.onProgress. On completion or failure, it
 * hands a single InstallResult to completer through resumeSafely. On completion it first
 * initializes AppSession with the stored context, and whether the result is Success depends on
 * AppSession.sessionKey afterwards.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import kotlinx.coroutines.CancellableContinuation;
import logging.Logger;
import strings.StringLookup;

/**
 * Per-pack download state machine — translates Play Asset Delivery statuses
 * into a single terminal {@link InstallResult}. Mutates
 * {@link AppSession#progress} as bytes arrive.
 */
public final class PackStateListener implements AssetPackStateUpdateListener {
    public final String packName;
    public final DynamicLoaderHelper.LoadCallback callback;
    public final Context context;
    public final CancellableContinuation<InstallResult> completer;

    public PackStateListener(String packName, DynamicLoaderHelper.LoadCallback callback, Context context, CancellableContinuation<InstallResult> completer) {
        this.packName = packName;
        this.callback = callback;
        this.context = context;
        this.completer = completer;
    }

    /**
     * Receives an asset pack state update and advances or completes the
     * pending download bookkeeping.
     */
    @Override
    public void onStateUpdate(AssetPackState stateArg) {
        AssetPackState assetPackState = (AssetPackState) stateArg;
        int status = assetPackState.status();
        Logger.log(StringLookup.d("", "") + assetPackState.name() + "," + status);
        Logger.log(StringLookup.d("", "") + assetPackState.bytesDownloaded() + "," + assetPackState.totalBytesToDownload());
        // Updates for other packs are only logged; TextUtils.equals also treats two nulls as
        // equal.
        if (TextUtils.equals(this.packName, assetPackState.name())) {
            switch (status) {
                // Status 1 sets progress to 10, the lower end of the 10 to 90 range that status 2
                // uses.
                case 1:
                    StringLookup.d("", "");
                    AppSession.progress = 10;
                    this.callback.onProgress(10);
                    return;
                case 2:
                    StringLookup.d("", "");
                    try {
                        // Scales the downloaded fraction into 10 to 90; for example, 40 of 80
                        // bytes gives 0.5 * 80 + 10 = 50. Float division by a zero total gives NaN
                        // or infinity, and the int cast turns these into 0 or Integer.MAX_VALUE
                        // instead of throwing.
                        int v1 = (int) ((float) assetPackState.bytesDownloaded() / ((float) assetPackState.totalBytesToDownload()) * 80 + 10);
                        AppSession.progress = v1;
                        this.callback.onProgress(v1);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 3:
                    StringLookup.d("", "");
                    // Status 3 jumps to 95, above the 90 ceiling of the byte-based range.
                    AppSession.progress = 95;
                    this.callback.onProgress(95);
                    return;
                case 4:
                    StringLookup.d("", "");
                    // init must run before the sessionKey check because that check decides the
                    // result: an empty key turns completion into Failure(-15).
                    AppSession.instance.init(this.context);
                    if (AppSession.sessionKey.length() > 0) {
                        ContinuationUtilsKt.resumeSafely(this.completer, InstallResult.Success.INSTANCE);
                    } else {
                        ContinuationUtilsKt.resumeSafely(this.completer, new InstallResult.Failure(-15));
                    }
                    return;
                case 6:
                    StringLookup.d("", "");
                    // Status 6 and any status without its own case complete with the pack's own
                    // errorCode.
                    ContinuationUtilsKt.resumeSafely(this.completer, new InstallResult.Failure(assetPackState.errorCode()));
                    return;
                case 7:
                    // Status 7 reports no progress and does not complete, so completer stays
                    // pending until a later update arrives.
                    StringLookup.d("", "");
                    return;
                default:
                    ContinuationUtilsKt.resumeSafely(this.completer, new InstallResult.Failure(assetPackState.errorCode()));
                    return;
            }
        }
    }
}
