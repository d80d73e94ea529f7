// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.services;

public class f_2 {
    public android.content.Context a;
}
