// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class J3_2 {
    public static void a(s3_2 a, J3_2 b) {}
}
