// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk.ad;

public class f_2 {
    public final Object a;
    public f_2(Object a) { this.a = a; }
}
