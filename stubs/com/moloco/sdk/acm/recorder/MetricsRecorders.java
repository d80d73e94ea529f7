// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.recorder;

public class MetricsRecorders {
    public static final Companion Companion = new Companion();
    public static final class Companion {
        private final MetricsRecorder recorder = new MetricsRecorder();
        public MetricsRecorder getRecorder() { return recorder; }
    }
}
