// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads.api;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public final int width;
    public final int height;
    public AdSize(int width, int height) { this.width = width; this.height = height; }
    public int getHeight() { return height; }
    public static int dp2px(android.content.Context a, int dp) { return Math.round(dp * a.getResources().getDisplayMetrics().density); }
}
