// Stand-in for the ad mediation library (written from app.tasks2's dispatchers): no ad loads.
package mediation;

import android.content.Context;

import adinfo.AdInfo;
import app.ui.handlers.ErrorInfo;

public interface FullScreenAd {
    interface Listener {
        void onAdLoaded(Context context, Object ad, AdInfo info);

        void onAdFailed(Context context, ErrorInfo error);
    }
}
