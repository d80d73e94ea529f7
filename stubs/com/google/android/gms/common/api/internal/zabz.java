// Stand-in for Play services base's connection callbacks (an internal interface), written from this program's calls.
package com.google.android.gms.common.api.internal;

public interface zabz {
    void c(android.os.Bundle bundle);

    void j(int cause);

    void k(com.google.android.gms.common.ConnectionResult result);
}
