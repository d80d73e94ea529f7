// Stand-in for a renamed Ktor client plugin's configuration builder (a Moloco SDK internal sets it up in
// app/listeners/CaseDispatchFunction 6; Ktor is not in the build): it keeps what is set.
package Eh;

public final class U_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object e;
    public int f;
}
