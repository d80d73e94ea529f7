// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads.api;

public class AdOptionsView extends android.view.View {
    public AdOptionsView(android.content.Context a) { super(a); }
}
