// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad;

public class AdContentLoader {
    /** Where an ad's content stands; without the SDK it stays Initial. */
    public abstract static class State {
        public static final class Initial extends State {}
        public static final class Loading extends State {}
        public static final class Loaded extends State {}
        public static final class Fallback extends State {
            public final Object content;
            public Fallback(Object content) { this.content = content; }
        }
    }
}
