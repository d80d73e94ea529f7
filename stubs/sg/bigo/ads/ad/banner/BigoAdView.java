// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads.ad.banner;

public class BigoAdView extends android.widget.FrameLayout {
    private sg.bigo.ads.api.AdLoadListener<BigoAdView> listener;
    public BigoAdView(android.content.Context a) { super(a); }
    public void setAdLoadListener(sg.bigo.ads.api.AdLoadListener<BigoAdView> a) { listener = a; }
    /** No ad without the SDK: the listener hears "no fill" at once. */
    public void loadAd(sg.bigo.ads.api.BannerAdRequest a) {
        if (listener != null) listener.onError(new sg.bigo.ads.api.AdError(1001, "no fill: Bigo Ads SDK not present"));
    }
}
