// Stand-in for the ad mediation library's Bigo interstitial loader (written from app.tasks2's dispatchers): it loads nothing.
package app.tasks2;

import mediation.FullScreenAd;

public class BigoInterstitialLoader {
    public FullScreenAd.Listener listener;
    public String slotId;
}
