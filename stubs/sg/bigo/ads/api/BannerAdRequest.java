// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads.api;

public class BannerAdRequest {
    public final String slotId;
    public final AdSize[] adSizes;
    BannerAdRequest(String slotId, AdSize[] adSizes) { this.slotId = slotId; this.adSizes = adSizes; }
    public static final class Builder {
        private String slotId;
        private AdSize[] adSizes = new AdSize[0];
        public Builder withSlotId(String a) { slotId = a; return this; }
        public Builder withAdSizes(AdSize... a) { adSizes = a; return this; }
        public BannerAdRequest build() { return new BannerAdRequest(slotId, adSizes); }
    }
}
