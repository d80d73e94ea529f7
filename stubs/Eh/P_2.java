// Stand-in for a renamed Ktor client plugin's config value (app/listeners/CaseDispatchFunction 6): it keeps its flag.
package Eh;

public final class P_2 {
    public final boolean a;

    public P_2(boolean a) { this.a = a; }
}
