// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class ij_2 {
    public static void a(android.webkit.JsResult a, android.content.DialogInterface b, int c) {}
}
