// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.recorder;

public class MetricsRecorder {
    public void record(com.moloco.sdk.acm.MetricsEvent a) {}
}
