// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public final class C1_2 implements Runnable {
    /** Work the SDK posts to a thread: with no SDK there is none to do. */
    public C1_2(int kind, Object first, Object second, Object third) {}

    @Override
    public void run() {}
}
