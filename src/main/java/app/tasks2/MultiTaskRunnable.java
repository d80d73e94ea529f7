/*
 * Dispatches one of thirteen deferred actions chosen by kind, with two untyped argument slots that
 * run() casts back. The branches are unrelated to one another. They report a Bigo interstitial
 * load, restore a stored app check token, deliver text and change events, scroll the FAQ list to a
 * pending position, install loaded PDF text blocks, fail a pending task, and forward to static
 * AppLovin, Vungle and InMobi helpers. Callers must match argument types to the kind, or run()
 * throws ClassCastException.
 */
package app.tasks2;

import elvibex.office.viewer.filereader.pages.FaqActivity;

import adinfo.AdInfo;

import app.adapter.FaqAdapter;
import app.editor.LoadBlocksTask2;

import appcheck.AppCheckClient;
import appcheck.AppCheckToken;
import appcheck.TokenStore;

import async.PendingTask;
import async.ResultSink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mediation.FullScreenAd;

import com.applovin.impl.q8_2;
import com.applovin.impl.y1;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.J3_2;
import com.inmobi.media.kb_2;
import com.inmobi.media.s3_2;
import com.inmobi.media.ub_2;

import common.SharedState;

import events.PendingTextEvent;

import java.util.ArrayList;
import java.util.Map;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PendingPageAction;

import observers.ChangeEvent;
import observers.ChangeObserver;

import provider.ValueProvider;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object arg1, arg2;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BigoInterstitialLoader loader = (BigoInterstitialLoader) this.arg1;
                FullScreenAd.Listener listener = loader.listener;
                if (listener != null) {
                    // Tags the result with two fixed labels and the loader's slot id; only this
                    // info is passed, and the ad argument is null.
                    AdInfo adInfo = new AdInfo("BG", "I", loader.slotId);
                    listener.onAdLoaded((Context) this.arg2, null, adInfo);
                }
            }
            break;
            case 1: {
                com.vungle.ads.internal.ui.x_2 vungleUi = (com.vungle.ads.internal.ui.x_2) this.arg1;
                com.vungle.ads.internal.ui.x_2.c(vungleUi, (WebView) this.arg2);
            }
            break;
            case 2: {
                AppCheckClient appCheck = (AppCheckClient) this.arg1;
                // Throws NullPointerException right away if arg1 is null, before any preference is
                // read.
                appCheck.getClass();
                String tag = (String) TokenStore.logger.tag;
                ValueProvider<SharedPreferences> preferences = appCheck.tokenStore.preferences;
                String tokenType = preferences.get().getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
                String storedToken = preferences.get().getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
                AppCheckToken token = null;
                // Both the type and the token string must be stored; if either is missing, token
                // stays null and nothing is parsed.
                if (tokenType != null && storedToken != null) {
                    try {
                        // valueOf throws IllegalArgumentException for a type name with no matching
                        // constant, and the catch below handles that.
                        int ordinal = TokenStore.TokenType.valueOf(tokenType).ordinal();
                        // Ordinal 0 parses the stored string as a serialized token and ordinal 1
                        // as a plain token string; any further ordinal only logs an error and
                        // leaves token null.
                        if (ordinal == 0) {
                            token = AppCheckToken.fromSerialized(storedToken);
                        } else if (ordinal == 1) {
                            token = AppCheckToken.fromString(storedToken);
                        } else {
                            Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null);
                        }
                    } catch (IllegalArgumentException e) {
                        // An unknown type makes the stored pair unusable, so both keys are removed
                        // and the next read finds nothing instead of failing the same way.
                        StringBuilder sb = new StringBuilder();
                        sb.append("Failed to parse TokenType of stored token  with type [");
                        sb.append(tokenType);
                        sb.append("] with exception: ");
                        sb.append(e.getMessage());
                        Log.e(tag, sb.toString(), null);
                        preferences.get().edit().remove("com.google.firebase.appcheck.APP_CHECK_TOKEN").remove("com.google.firebase.appcheck.TOKEN_TYPE").apply();
                    }
                }
                // A missing or unparsable stored token never clears an already cached one. The
                // TaskCompletionSource is completed with null in either case, so waiters resume
                // whether or not a token was restored.
                if (token != null) {
                    appCheck.cachedToken = token;
                }
                ((TaskCompletionSource) this.arg2).setResult(null);
            }
            break;
            case 3: {
                PendingTextEvent event = (PendingTextEvent) this.arg1;
                event.getClass();
                int stateVersion = SharedState.version;
                // Hands arg2 as the text to the receiver reached through the event's callback
                // owner.
                event.callback.owner.receiver.accept((String) this.arg2);
            }
            break;
            case 4: {
                q8_2 impl = (q8_2) this.arg1;
                q8_2.f(impl, (String) this.arg2);
            }
            break;
            case 5: {
                com.applovin.impl.adview.g_2 adView = (com.applovin.impl.adview.g_2) this.arg1;
                Runnable runnable = (Runnable) this.arg2;
                y1.i(adView, runnable);
            }
            break;
            case 6: {
                // arg1 is a map entry whose key is the observer; the entry's value is not used.
                ChangeObserver observer = (ChangeObserver) ((Map.Entry) this.arg1).getKey();
                ChangeEvent event = (ChangeEvent) this.arg2;
                observer.onChange(event);
                break;
            }
            case 7: {
                s3_2 source = (s3_2) this.arg1;
                J3_2 target = (J3_2) this.arg2;
                J3_2.a(source, target);
            }
            break;
            case 8: {
                kb_2 adUnit = (kb_2) this.arg1;
                AdMetaInfo adMetaInfo = (AdMetaInfo) this.arg2;
                kb_2.b(adUnit, adMetaInfo);
            }
            break;
            case 9: {
                ub_2 media = (ub_2) this.arg1;
                ub_2.c(media, (String) this.arg2);
            }
            break;
            case 10: {
                FaqActivity.FaqLauncher faqLauncher = FaqActivity.FaqLauncher;
                int size = ((FaqAdapter) this.arg1).items.size();
                FaqActivity faqActivity = (FaqActivity) this.arg2;
                int position = faqActivity.pendingPosition;
                // Scrolls only when the pending position lies within the adapter's item count.
                // With 5 items, position 4 scrolls and position 5 is skipped. An out-of-range
                // value, including -1, leaves pendingPosition unchanged.
                if (position >= 0 && position < size) {
                    RecyclerView recyclerView = faqActivity.recyclerView;
                    RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
                    // With a missing RecyclerView or another kind of layout manager there is no
                    // scroll, but the pending position is still cleared.
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(faqActivity.pendingPosition, 0);
                    }
                    faqActivity.pendingPosition = -1;
                }
            }
            break;
            case 11: {
                LoadBlocksTask2 task = (LoadBlocksTask2) this.arg1;
                ArrayList blocks = (ArrayList) this.arg2;
                // The order matters: blocks are stored on the view first, then any queued page
                // action is replayed with its two saved values, and only then is the page redrawn.
                task.view.textBlocks = blocks;
                PendingPageAction pendingAction = task.view.pendingAction;
                if (pendingAction != null) {
                    int renderFlags = PDFPageView.renderFlags;
                    pendingAction.owner.applyPending(pendingAction.first, pendingAction.second);
                }
                task.view.pageView.invalidate();
            }
            break;
            default: {
                PendingTask task = (PendingTask) this.arg1;
                // Fails the sink with arg2 as the Throwable, then nulls it so a later run finds no
                // sink to report to; a task with no sink is only cleared.
                ResultSink sink = task.sink;
                if (sink != null) {
                    sink.fail((Throwable) this.arg2);
                }
                task.sink = null;
            }
        }
    }

    public MultiTaskRunnable(int kind, Object arg1, Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
