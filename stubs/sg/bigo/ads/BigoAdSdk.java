// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads;

public class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }
    /** No SDK, no version. */
    public static String getSDKVersionName() { return ""; }
}
