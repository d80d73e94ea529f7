/*
 * Runs one of three deferred jobs chosen by kind, with four untyped argument slots that run()
 * casts back. Case 0 builds a Bigo banner view for a ChildBox loader, sizes it, attaches a load
 * listener and starts the request. Any Throwable in that sequence is reported and turned into an
 * onAdFailed call. Case 1 and the default pass their arguments to static AppLovin helpers.
 */
package app.tasks2;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.action.MultiAdapter;
import app.ui.handlers.ErrorInfo;

import mediation.BannerAd;

import java.io.File;

import sg.bigo.ads.ad.banner.BigoAdView;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAdRequest;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object arg4, arg3, arg1, arg2;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) this.arg1;
                Context context = (Context) this.arg2;
                // Bigo slot id placed into the banner request built below.
                String slotId = (String) this.arg3;
                ChildBox loader = (ChildBox) this.arg4;
                try {
                    BigoAdView bigoAdView = new BigoAdView(activity);
                    AdSize adSize = AdSize.BANNER;
                    // Width -1 is MATCH_PARENT; the height converts the banner size's dp height to
                    // pixels for this context.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, AdSize.dp2px(context, adSize.getHeight()));
                    // 17 is Gravity.CENTER, so the banner sits centred both ways in its parent
                    // FrameLayout.
                    layoutParams.gravity = 17;
                    bigoAdView.setLayoutParams(layoutParams);
                    // The listener receives the loader, context and activity so it can reach them
                    // when the load reports back.
                    bigoAdView.setAdLoadListener(new TextWatcherAdapter(loader, context, activity));
                    bigoAdView.loadAd(new BannerAdRequest.Builder().withSlotId(slotId).withAdSizes(adSize).build());
                } catch (Throwable th) {
                    MultiAdapter.reportException(th);
                    BannerAd.Listener listener = loader.listener;
                    if (listener != null) {
                        listener.onAdFailed(context, new ErrorInfo(1, loader.tag + ":loadAd exception " + th.getMessage()));
                    }
                }
            }
            break;
            case 1: {
                com.applovin.impl.j_2 impl = (com.applovin.impl.j_2) this.arg1;
                com.applovin.impl.j_2.b_2 entry = (com.applovin.impl.j_2.b_2) this.arg2;
                com.applovin.impl.j_2.a(impl, entry, (String) this.arg3, (String) this.arg4);
            }
            break;
            default: {
                com.applovin.impl.sdk.d_2 impl = (com.applovin.impl.sdk.d_2) this.arg1;
                File file = (File) this.arg2;
                com.applovin.impl.sdk.d_2.c_2 request = (com.applovin.impl.sdk.d_2.c_2) this.arg3;
                com.applovin.impl.sdk.d_2.a_2 callback = (com.applovin.impl.sdk.d_2.a_2) this.arg4;
                com.applovin.impl.sdk.d_2.b(impl, file, request, callback);
            }
        }
    }

    public DispatchRunnable(int kind, Object arg1, Object arg2, Object arg3, Object arg4) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }
}
