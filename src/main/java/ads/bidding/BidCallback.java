/*
 * Receives the result of one bid request, either an error message or a loaded payload.
 */
package ads.bidding;

import com.google.android.gms.internal.ads.jb_2;

public interface BidCallback {

    void onBidFailed(final String error);

    void onBidLoaded(final jb_2 bidPayload);
}
