/*
 * Packs a deferred call into a Runnable: kind picks one of four branches, and the three Object
 * fields carry its arguments, which run() casts back to concrete types. Case 0 reports a Bigo
 * interstitial load failure to the loader's listener. Cases 1, 2 and the default forward their
 * arguments unchanged to static AppLovin helpers. Each builder must put the matching types in the
 * matching slots, or run() throws ClassCastException.
 */
package app.tasks2;

import android.content.Context;

import app.ui.handlers.ErrorInfo;

import mediation.FullScreenAd;

import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.x4_2;
import com.applovin.impl.y1;
import com.applovin.sdk.AppLovinAdLoadListener;

public final class CallbackRunnable implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0, 1 or 2 falls to the default branch.
     */
    public final int kind;
    public final Object arg2, arg1, arg3;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BigoInterstitialLoader loader = (BigoInterstitialLoader) this.arg1;
                FullScreenAd.Listener listener = loader.listener;
                if (listener != null) {
                    // Error code 1 with arg3 as the message text; when the loader has no listener,
                    // the failure is dropped silently.
                    ErrorInfo error = new ErrorInfo(1, (String) this.arg3);
                    listener.onAdFailed((Context) this.arg2, error);
                }
            }
            break;
            case 1: {
                AppLovinAdServiceImpl appLovinAdServiceImpl = (AppLovinAdServiceImpl) this.arg1;
                AppLovinError appLovinError = (AppLovinError) this.arg2;
                AppLovinAdLoadListener appLovinAdLoadListener = (AppLovinAdLoadListener) this.arg3;
                AppLovinAdServiceImpl.b(appLovinAdServiceImpl, appLovinError, appLovinAdLoadListener);
            }
            break;
            case 2: {
                com.applovin.impl.sdk.n sdk = (com.applovin.impl.sdk.n) this.arg1;
                com.applovin.impl.sdk.ad.b_2 ad = (com.applovin.impl.sdk.ad.b_2) this.arg3;
                Context context = (Context) this.arg2;
                com.applovin.impl.sdk.n.b(sdk, ad, context);
            }
            break;
            default: {
                y1 controller = (y1) this.arg1;
                com.applovin.impl.b_2 adEvent = (com.applovin.impl.b_2) this.arg2;
                x4_2 x4 = (x4_2) this.arg3;
                y1.a(controller, adEvent, x4);
            }
        }
    }

    /**
     * Shortcut for kind 2: arg3 holds the ad and arg2 the context, matching the casts in case 2 of
     * run().
     */
    public CallbackRunnable(com.applovin.impl.sdk.n sdk, com.applovin.impl.sdk.ad.b_2 ad, Context context) {
        this.kind = 2;
        this.arg1 = sdk;
        this.arg3 = ad;
        this.arg2 = context;
    }

    public CallbackRunnable(int kind, Object arg1, Object arg2, Object arg3) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
