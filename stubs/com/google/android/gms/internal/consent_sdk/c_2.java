// Stand-in for Google's User Messaging Platform (consent SDK), written from this program's calls: no consent form is shown and nothing goes to the network.
package com.google.android.gms.internal.consent_sdk;

public class c_2 {
    public Object b;
}
