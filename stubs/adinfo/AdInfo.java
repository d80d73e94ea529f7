// Stand-in for the ad mediation library (written from app.tasks2's dispatchers): no ad loads.
package adinfo;

public class AdInfo {
    public final String network;
    public final String format;
    public final String slotId;

    public AdInfo(String network, String format, String slotId) {
        this.network = network;
        this.format = format;
        this.slotId = slotId;
    }
}
