// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.internal.ads;

public class zzbxk {
    public void b(Object a) throws android.os.RemoteException {}
    public void f(String a) throws android.os.RemoteException {}
    public void L() throws android.os.RemoteException {}
}
