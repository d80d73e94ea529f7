// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public final class Q0_2 implements Runnable {
    public final int id;
    public final int kind;
    public final Object owner;

    public Q0_2(int id, int kind, Object owner) {
        this.id = id;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
