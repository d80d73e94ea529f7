// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm;

public class MetricsEvent {
    public final String name;
    public MetricsEvent(String name) { this.name = name; }
}
