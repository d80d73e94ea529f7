// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public final class x_2 implements Runnable {
    public final int kind;

    public x_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
