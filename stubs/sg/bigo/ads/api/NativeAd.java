// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads.api;

public class NativeAd {
    public String getTitle() { return null; }
    public String getDescription() { return null; }
    public String getCallToAction() { return null; }
    public boolean hasIcon() { return false; }
    public void registerViewForInteraction(android.view.ViewGroup a, MediaView b, android.widget.ImageView c, AdOptionsView d, java.util.List<android.view.View> e) {}
}
