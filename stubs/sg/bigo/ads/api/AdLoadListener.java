// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads.api;

public interface AdLoadListener <T> {
    void onAdLoaded(T a);
    void onError(AdError a);
}
