/*
 * Builds the JSON body of a bid request from the placement, ad format, app package, Audience
 * Network bidder token, app version and advertising ID, and returns it as a string.
 */
package ads.bidding;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class BidRequestBuilder {

    public static String buildBidRequest(final Context context, final String placementId, final AdFormat format) throws JSONException {
        JSONObject request = new JSONObject();

        request.put("placement_id", placementId);
        request.put("ad_format", format.name);
        request.put("bundle", context.getPackageName());

        JSONObject buyerTokens = new JSONObject();
        String bidderToken = BidderTokenProvider.getBidderToken(context);

        buyerTokens.put("audience_network", bidderToken);
        request.put("buyer_tokens", buyerTokens);

        // The coppa and test flags are always written as 0.
        request.put("coppa", 0);

        // If the version name cannot be read, the error is only printed and the request is
        // returned without bundle_version.
        try {
            request.put("bundle_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // If reading the advertising ID fails, both ifa and dnt are left out and the rest of the
        // request is kept. dnt is 1 when limit ad tracking is on and 0 otherwise.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            request.put("ifa", adInfo.getId());
            request.put("dnt", adInfo.isLimitAdTrackingEnabled() ? 1 : 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        request.put("test", 0);

        return request.toString();
    }
}
