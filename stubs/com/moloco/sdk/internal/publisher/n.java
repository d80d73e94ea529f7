// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.publisher;

public class n {
    public final State t = new State();
    public static final class State {
        public Creative a;
        public Object b;
        public Object c;
    }
    public static final class Creative {
        public String creativeType;
        public String getCreativeType() { return creativeType; }
    }
}
