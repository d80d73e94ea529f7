// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.model;

public class j3_2 {
}
