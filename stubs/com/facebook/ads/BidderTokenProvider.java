// Stand-in for the Meta Audience Network SDK, written from this program's calls: no bidder token, nothing goes to the network.
package com.facebook.ads;

public class BidderTokenProvider {
    /** No bidder token without the SDK. */
    public static String getBidderToken(android.content.Context a) { return null; }
}
