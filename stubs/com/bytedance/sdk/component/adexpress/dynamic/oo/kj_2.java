// Stand-in for the Pangle (Bytedance) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.bytedance.sdk.component.adexpress.dynamic.oo;

public class kj_2 {
    public kj_2 ork() { return this; }
    public String sf() { return ""; }
}
