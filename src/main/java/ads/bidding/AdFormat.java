/*
 * Holds named ad format values; each constant supplies the name string that BidRequestBuilder
 * writes as ad_format.
 */
package ads.bidding;

public final class AdFormat {

    public static final AdFormat BANNER = new AdFormat("banner");
    public static final AdFormat INTERSTITIAL = new AdFormat("interstitial");
    public static final AdFormat NATIVE_BANNER = new AdFormat("native_banner");

    public final String name;

    public AdFormat(final String name) {
        this.name = name;
    }
}
