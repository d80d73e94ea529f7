// Stand-in for the Bigo Ads SDK, written from this program's calls: no ad loads and nothing goes to the network.
package sg.bigo.ads.api;

public class AdError {
    public final int code;
    public final String message;
    public AdError(int code, String message) { this.code = code; this.message = message; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
}
