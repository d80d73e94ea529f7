// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class ij_2 {
    /** A page's JavaScript dialog answered: the positive button confirms, any other cancels. */
    public static void a(android.webkit.JsResult a, android.content.DialogInterface b, int c) {
        if (c == android.content.DialogInterface.BUTTON_POSITIVE) a.confirm(); else a.cancel();
    }
}
